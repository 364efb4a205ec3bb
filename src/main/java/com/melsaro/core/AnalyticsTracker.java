/*
 * Sends analytics events and screen names to Firebase Analytics through one shared instance. The
 * Firebase client is created on first use from the application context. Event parameters are
 * turned into a Bundle of string values before sending.
 */
package com.melsaro.core;

import android.app.Activity;
import android.os.Bundle;

import com.melsaro.app3arabilib.core.AppContext;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.MapUtils;

import java.util.Map;

public class AnalyticsTracker {
    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private static AnalyticsTracker instance = new AnalyticsTracker();
    private FirebaseAnalytics firebaseAnalytics;

    private AnalyticsTracker() {

    }

    /**
     * Returns an empty Bundle for a null or empty map; otherwise stores every entry as a string
     * through toString, so each value must be non-null.
     */
    private Bundle toBundle(Map<String, Object> params) {
        Bundle result = new Bundle();
        if (MapUtils.isEmpty(params)) {
            return result;
        }

        for (String key : params.keySet()) {
            // Numbers are sent as text too, e.g. a score of 12 is stored as "12".
            result.putString(key, params.get(key).toString());
        }

        return result;
    }

    /**
     * Created lazily, so AppContext.getApp() must already be available on the first call.
     */
    private FirebaseAnalytics getFirebaseAnalytics() {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getApp());
        }
        return firebaseAnalytics;
    }

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    /**
     * A null or empty params map still sends the event, with an empty Bundle.
     */
    public void logEvent(String event, Map<String, Object> params) {
        Bundle bundle = new Bundle();
        if (!MapUtils.isEmpty(params)) {
            bundle = toBundle(params);
        }


        getFirebaseAnalytics().logEvent(event, bundle);


    }

    public void setCurrentScreen(Activity activity, String screenName) {
        // Null leaves the screen class override unset and passes only the given name.
        getFirebaseAnalytics().setCurrentScreen(activity, screenName, null);
    }
}
