/*
 * Static wrappers over FirebaseMessaging topics; logout unsubscribes from the topic named by the
 * stored user id.
 */
package net.pellemex.utilities;

import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseHelper {

    public static void Register(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    public static void Unsubscribe(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }
}
