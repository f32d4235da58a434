/*
 * Both values are set once in the constructor, and the class offers no way to read or change them
 * afterwards.
 */
package fr.jallevik.api.model;

/**
 * Push registration of this device: its instance id and its push token.
 */
public class DeviceRequestBody {

    private String id;
    private String token;

    public DeviceRequestBody(String id, String token) {
        this.id = id;
        this.token = token;
    }

}
