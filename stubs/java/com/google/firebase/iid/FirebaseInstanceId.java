/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid), which needs Google Play services and an
 * initialised FirebaseApp. getToken() gives the same registration token as FirebaseMessaging.getToken().
 */
package com.google.firebase.iid;

import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return FirebaseMessaging.registrationToken();
    }
}
