/*
 * Stand-in for Firebase Analytics (Google's service, which can't be reached here): the user
 * properties that are set are kept in the app's preferences file "firebase_analytics".
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;

public class FirebaseAnalytics {

    private final SharedPreferences userProperties;

    private FirebaseAnalytics(Context context) {
        userProperties = context.getSharedPreferences("firebase_analytics", Context.MODE_PRIVATE);
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics(context.getApplicationContext());
    }

    public void setUserProperty(String name, String value) {
        userProperties.edit().putString(name, value).apply();
    }
}
