/*
 * Stand-in for com.google.firebase.FirebaseApp (firebase-common). The real Firebase needs Google Play services
 * and the google-services values, which this build does not have; only the members the app calls.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp defaultApp;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }
}
