/*
 * Carries no data: subscribers only react to the event arriving.
 */
package fr.jallevik.bus;

/**
 * Posted when the profile-built CV may have changed, so the CV list reloads.
 */
public class OnCustomCvChanged {

    public OnCustomCvChanged() {
    }

}
