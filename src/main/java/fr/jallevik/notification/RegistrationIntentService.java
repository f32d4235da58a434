/*
 * Registers this device for push messages with the app's server and keeps the registered id in the
 * "gcm_registered_id" preference. onHandleIntent runs on the IntentService worker thread. With no
 * saved id it registers at once. With a saved id it asks the server for the matching notification
 * record, and registers again when the lookup fails or returns another id. startRegistering
 * obtains an instance id and a token, and sendRegistrationToServer posts them, saving the id only
 * when the server reports success.
 */
package fr.jallevik.notification;

import android.app.IntentService;
import android.content.Intent;

import ch.halarious.core.HalBaseResource;

import com.google.android.gms.iid.InstanceID;

import fr.jallevik.R;
import fr.jallevik.api.ServerApiService;
import fr.jallevik.api.model.DeviceRequestBody;
import fr.jallevik.api.model.Notification;
import fr.jallevik.util.PreferenceUtil;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegistrationIntentService extends IntentService  {
    public static final String TAG = RegistrationIntentService.class.getSimpleName();

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String registeredDeviceId = PreferenceUtil.getPreferenceString(this, "gcm_registered_id");
        if (registeredDeviceId == null || registeredDeviceId.isEmpty()) {
            startRegistering();
        } else {
            // We check in server if token already set
            Notification notification = null;
            try {
                // Any exception, from the network or elsewhere, counts as "not found" and leads to
                // a fresh registration.
                notification = ServerApiService.getServerApiOAuthUser(Notification.class).getNotification(registeredDeviceId);
            } catch (Exception e) { notification = null; }

            if (notification == null || !notification.getId().equals(registeredDeviceId)) {
                // Cleared first, so that if the new registration does not succeed, the next run
                // registers again instead of checking a stale id.
                PreferenceUtil.savePreference(this, "gcm_registered_id", null);
                startRegistering();
            }
        }
    }

    private void startRegistering() {
        InstanceID instanceID = InstanceID.getInstance(this);
        try {
            // getToken does network work, which is allowed here because onHandleIntent runs off
            // the main thread; on IOException nothing is saved, so the next start tries again.
            String token = instanceID.getToken(getString(R.string.gcm_sender_id), "GCM", null);
            String id = instanceID.getId();
            sendRegistrationToServer(id, token);
        } catch (IOException e) {}
    }

    private void sendRegistrationToServer(final String id, String token) {
        DeviceRequestBody deviceRequestBody = new DeviceRequestBody(id, token);

        ServerApiService.getServerApiOAuthUser(HalBaseResource.class).createDevice(deviceRequestBody, new Callback<HalBaseResource>() {
            @Override
            public void success(HalBaseResource o, Response response) {
                // The instance id, not the token, is what gets saved and later compared with the
                // server record's id.
                PreferenceUtil.savePreference(RegistrationIntentService.this, "gcm_registered_id", id);
            }
            @Override
            public void failure(RetrofitError error) {
            }
        });
     }
}
