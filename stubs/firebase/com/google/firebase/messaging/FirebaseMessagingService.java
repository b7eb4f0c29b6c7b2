/*
 * Stand-in for Firebase Cloud Messaging's service class. The real client can't start without the
 * project's Firebase credentials, which the code does not hold, and its push server can't be had,
 * so messages reach the app only when something hands them to onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
