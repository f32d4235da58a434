/*
 * Notification fixed to the id "push": the constructor stores it, getId returns the constant, and
 * setId ignores its argument.
 */
package fr.jallevik.api.model;

public class NotificationPush extends Notification {

    public static final String ID = "push";

    public NotificationPush(boolean status) {
        super.setId(ID);
        super.setStatus(status);
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public void setId(String id) {
        super.setId(ID);
    }

}
