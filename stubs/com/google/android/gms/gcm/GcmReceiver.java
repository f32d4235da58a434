// Stand-in for Google Play services' GcmReceiver (play-services-gcm 8.x): the broadcast receiver
// the manifest declares for push messages ("com.google.android.c2dm.intent.RECEIVE"). It forwards
// each message intent, with its extras, to the app's own service that has an intent filter for
// that action (the app's GcmListenerService).
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

public class GcmReceiver extends BroadcastReceiver {

    private static final String TAG = "GcmReceiver";

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(ACTION_RECEIVE);
        serviceIntent.setPackage(context.getPackageName());
        ResolveInfo service = context.getPackageManager().resolveService(serviceIntent, 0);
        if (service == null || service.serviceInfo == null) {
            Log.e(TAG, "No service of " + context.getPackageName() + " handles " + ACTION_RECEIVE);
            return;
        }
        serviceIntent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
        if (intent.getExtras() != null) {
            serviceIntent.putExtras(intent.getExtras());
        }
        // No wake lock is held here, whereas the real GcmReceiver is a WakefulBroadcastReceiver
        // that keeps the device awake until the service has started.
        context.startService(serviceIntent);
    }
}
