/*
 * Holds the notifications of a HAL list response from its embedded "notification" entries; a new
 * instance starts with an empty list, not null.
 */
package fr.jallevik.api.model;

import ch.halarious.core.HalEmbedded;

import java.util.ArrayList;
import java.util.List;

public class Notifications extends HalBaseListModel {

    @HalEmbedded(name = "notification")
    private List<Notification> notificationList;

    public Notifications() {
        notificationList = new ArrayList<>();
    }

    public List<Notification> getNotificationList() {
        return notificationList;
    }

}
