// Stand-in for Google Play services' GcmListenerService (play-services-gcm 8.x): the app's push
// message service. A message arrives as an Intent started on the service (GcmReceiver forwards it)
// whose extras are the message's data, plus "from", the sender. Each message goes to
// onMessageReceived(from, data) on a worker thread, one at a time; the service stops itself once
// the last started message is handled.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GcmListenerService extends Service {

    private static final String EXTRA_FROM = "from";

    private ExecutorService worker;

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelfResult(startId);
            return START_NOT_STICKY;
        }
        final Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        // Every intent reaches onMessageReceived, whereas the real service reads the message_type
        // extra and sends deleted, sent and send-error events to onDeletedMessages, onMessageSent
        // and onSendError.
        final String from = data.getString(EXTRA_FROM);
        data.remove(EXTRA_FROM);

        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    onMessageReceived(from, data);
                } finally {
                    stopSelfResult(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (worker != null) {
            worker.shutdown();
            worker = null;
        }
        super.onDestroy();
    }

    /**
     * Called on a worker thread for each message.
     *
     * @param from the sender
     * @param data the message's data
     */
    public void onMessageReceived(String from, Bundle data) {
    }
}
