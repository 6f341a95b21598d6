/*
 * Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics-impl, not served). There is no
 * analytics server here: a hit is not sent anywhere.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
    }
}
