/*
 * Decides from Firebase Remote Config whether the user must update, and if so passes the store url
 * and message to a listener. Callers chain with(context).onUpdateNeeded(listener).check(), which
 * builds an instance and runs the check at once. check only reads the values the Remote Config
 * singleton currently holds. New server values therefore count only after a fetch and activate
 * have run elsewhere.
 */
package com.au.valdeNex;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class ForceUpdateChecker {

    public static final String KEY_UPDATE_REQUIRED = "force_update_required_android";
    public static final String KEY_UPDATE_URL = "force_update_android_store_url";
    public static final String KEY_UPDATE_MSG = "force_update_android_message";
    private static final String TAG = "ForceUpdateChecker";
    private Context context;

    private OnUpdateNeededListener onUpdateNeededListener;

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl, String msg);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public ForceUpdateChecker(Context context, OnUpdateNeededListener onUpdateNeededListener) {
        this.context = context;
        this.onUpdateNeededListener = onUpdateNeededListener;
    }

    /**
     * With no value set for the key, getBoolean yields false and nothing happens. A null listener
     * also makes a required update silent.
     */
    public void check() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        if (remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)) {
            String updateUrl = remoteConfig.getString(KEY_UPDATE_URL);
            String message = remoteConfig.getString(KEY_UPDATE_MSG);

            if (onUpdateNeededListener != null) {
                onUpdateNeededListener.onUpdateNeeded(updateUrl, message);
            }
        }
    }

    public static class Builder {

        private Context context;
        private OnUpdateNeededListener onUpdateNeededListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
            this.onUpdateNeededListener = onUpdateNeededListener;
            return this;
        }

        public ForceUpdateChecker build() {
            return new ForceUpdateChecker(context, onUpdateNeededListener);
        }

        /**
         * Returns the checker so the caller can keep it and run check again later.
         */
        public ForceUpdateChecker check() {
            ForceUpdateChecker forceUpdateChecker = build();
            forceUpdateChecker.check();

            return forceUpdateChecker;
        }
    }
}
