/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging). The real one needs Google
 * Play services and an initialised FirebaseApp. getToken() answers with this install's registration token (made
 * once per process, shared with FirebaseInstanceId); subscribeToTopic() keeps the topic.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private static String token;

    private final Set<String> topics = new LinkedHashSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public static synchronized String registrationToken() {
        if (token == null) {
            // Shaped like a real FCM token ("<id>:APA91b..." of some 150 characters): pages cut AES keys from it.
            String hex = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "")
                    + UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
            token = hex.substring(0, 22) + ":APA91b" + hex.substring(22);
        }
        return token;
    }

    public Task<String> getToken() {
        return Tasks.forResult(registrationToken());
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (topics) {
            topics.add(topic);
        }
        return Tasks.forResult(null);
    }
}
