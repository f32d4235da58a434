package fr.jallevik.api.model;

/**
 * Turns one alert (e-mail or push) on or off: {"status": ..}.
 */
public class NotificationBody {

    private boolean status;

    public NotificationBody(boolean status) {
        this.status = status;
    }

}
