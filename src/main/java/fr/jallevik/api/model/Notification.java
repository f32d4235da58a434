/*
 * Mutable alert setting that pairs a string id with an on/off status. Unlike NotificationBody it
 * also carries the id, and the status defaults to false.
 */
package fr.jallevik.api.model;

/**
 * An alert setting: id "email" or "push", or a push-registered device id.
 */
public class Notification extends HalBaseModel {

    private String id;
    private boolean status;

    public Notification() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

}
