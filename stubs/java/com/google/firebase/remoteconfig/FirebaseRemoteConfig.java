/*
 * Stand-in for Firebase Remote Config (Google's service, which can't be reached here), with the
 * older API that the app calls. fetch() reads the published values from the properties file that
 * the system property firebase.remoteconfig.file names, and fails when there is none;
 * activateFetched() makes them active and keeps them in the app's preferences for later launches.
 */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {

    public static final String FILE_PROPERTY = "firebase.remoteconfig.file";

    private static FirebaseRemoteConfig instance;

    private final Application app;
    private final SharedPreferences active;
    private final Map<String, String> defaults = new HashMap<>();
    private Properties fetched;
    private FirebaseRemoteConfigInfo info =
            new FirebaseRemoteConfigInfo(new FirebaseRemoteConfigSettings.Builder().build());

    private FirebaseRemoteConfig(Application app) {
        this.app = app;
        active = app.getSharedPreferences("firebase_remote_config", Context.MODE_PRIVATE);
    }

    /** One instance for each running application, as Firebase keeps one per app. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || instance.app != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        info = new FirebaseRemoteConfigInfo(settings);
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return info;
    }

    public void setDefaults(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null) {
            return Tasks.forException(new IOException("No published config: " + FILE_PROPERTY + " is not set"));
        }
        Properties values = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            values.load(reader);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        fetched = values;
        return Tasks.forResult(null);
    }

    /** Makes the last fetched values active; false when nothing was fetched. */
    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        SharedPreferences.Editor editor = active.edit().clear();
        for (String key : fetched.stringPropertyNames()) {
            editor.putString(key, fetched.getProperty(key));
        }
        editor.commit();
        fetched = null;
        return true;
    }

    public String getString(String key) {
        String value = active.getString(key, defaults.get(key));
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key).trim());
    }
}
