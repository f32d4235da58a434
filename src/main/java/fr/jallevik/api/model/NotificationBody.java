/*
 * Carries only the new on/off value. Which alert it applies to is not part of the body.
 */
package fr.jallevik.api.model;

import java.io.Serializable;

/**
 * Turns one alert (e-mail or push) on or off: {"status": ..}.
 */
public class NotificationBody implements Serializable {

    private boolean status;

    public NotificationBody(boolean status) {
        this.status = status;
    }

}
