/*
 * Static getters and setters over one private preferences file named by FILERECORD. Each setter
 * writes one key; each getter returns the stored value, or "" (false for the test flag) when the
 * key is absent. Most setters use apply. clear and setReportIDArray use commit, and
 * setReportIDArray also notifies an optional listener. The BASEURL key is shared by three
 * setter/getter pairs.
 */
package com.au.valdeNex;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedPrefHelper {
    /**
     * The name of the preferences file that every method here reads and writes.
     */
    public static final String FILERECORD = "FILE";
    public static final String FB_TOKEN = "fb_token";
    public static final String REPORT_IDS = "reportIDs";
    public static final String USER_ID = "userID";
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String MOBILE_NUMBER = "mobileNo";
    public static final String BASEURL = "baseURL";
    public static final String EMAIL_ADDRESS = "emailAddress";
    public static final String CONFIG = "CONFIG";
    public static final String TESTUSER = "test_user";
    public static final String DEEP_LINK_URL = "deepLinkUrl";
    public static final String RESIDENT_NAME = "residentName";

    public static void setFbToken(Context context, String token) {


        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);

        //Creating editor to store values to shared preferences
        SharedPreferences.Editor editor = preferences.edit();

        //Adding values to editor
        editor.putString(FB_TOKEN, token);
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getter called right after already sees the new value.
        editor.apply();
    }

    public static String getFbToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);
        // An absent key returns "", so an unset token cannot be told apart from an empty one
        // stored on purpose.
        return (preferences.getString(FB_TOKEN, ""));
    }

    public static void setFirstName(Context context, String firstName) {


        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);

        //Creating editor to store values to shared preferences
        SharedPreferences.Editor editor = preferences.edit();

        //Adding values to editor
        editor.putString(FIRST_NAME, firstName);
        editor.apply();
    }

    /**
     * Removes every key in the file, including names, token, user ID, report IDs and the base URL.
     * commit blocks until the write finishes.
     */
    public static void clear(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);

        //Creating editor to store values to shared preferences
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    public static String getFirstName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);
        return (preferences.getString(FIRST_NAME, ""));
    }

    public static void setLastName(Context context, String lastName) {


        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);

        //Creating editor to store values to shared preferences
        SharedPreferences.Editor editor = preferences.edit();

        //Adding values to editor
        editor.putString(LAST_NAME, lastName);
        editor.apply();
    }

    public static String getLastName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);
        return (preferences.getString(LAST_NAME, ""));
    }

    public static void setResidentName(Context context, String name) {
        // The name is written to the debug log before it is stored.
        Log.d("API123","set resident name "+name);
        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);

        //Creating editor to store values to shared preferences
        SharedPreferences.Editor editor = preferences.edit();

        //Adding values to editor
        editor.putString(RESIDENT_NAME, name);
        editor.apply();
    }

    public static String getResidentName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);
        return (preferences.getString(RESIDENT_NAME, ""));
    }



    public static void setDeepLinkUrl(Context context, String url) {


        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);

        //Creating editor to store values to shared preferences
        SharedPreferences.Editor editor = preferences.edit();

        //Adding values to editor
        editor.putString(DEEP_LINK_URL, url);
        editor.apply();
    }

    public static String getDeepLinkUrl(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);
        return (preferences.getString(DEEP_LINK_URL, ""));
    }





    /**
     * The returned value includes the tag prefix, since ProfileActivity saves the prefix together
     * with the number.
     */
    public static String getMobileNumber(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);
        return (preferences.getString(MOBILE_NUMBER, ""));
    }

    public static void setMobileNumber(Context context, String number) {


        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);

        //Creating editor to store values to shared preferences
        SharedPreferences.Editor editor = preferences.edit();

        //Adding values to editor
        editor.putString(MOBILE_NUMBER, number);
        editor.apply();
    }

    /**
     * Writes the BASEURL key, which setShareLink and setStoringUrl also write.
     */
    public static void setBaseURL(Context context, String url) {


        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);

        //Creating editor to store values to shared preferences
        SharedPreferences.Editor editor = preferences.edit();

        //Adding values to editor
        editor.putString(BASEURL, url);
        editor.apply();
    }

    public static String getBaseURL(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);
        return (preferences.getString(BASEURL, ""));
    }

    /**
     * Uses the same BASEURL key as setBaseURL and setStoringUrl, so the three setters overwrite
     * one shared value.
     */
    public static void setShareLink(Context context, String url) {


        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);

        //Creating editor to store values to shared preferences
        SharedPreferences.Editor editor = preferences.edit();

        //Adding values to editor
        editor.putString(BASEURL, url);
        editor.apply();
    }

    /**
     * Returns whatever any of the three BASEURL setters last wrote. After setBaseURL(a) and then
     * setStoringUrl(b), this returns b.
     */
    public static String getShareLink(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);
        return (preferences.getString(BASEURL, ""));
    }

    public static void setStoringUrl(Context context, String url) {


        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);

        //Creating editor to store values to shared preferences
        SharedPreferences.Editor editor = preferences.edit();

        //Adding values to editor
        editor.putString(BASEURL, url);
        editor.apply();
    }

    /**
     * Reads the shared BASEURL key, so it matches getBaseURL and getShareLink.
     */
    public static String getStoringUrl(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);
        return (preferences.getString(BASEURL, ""));
    }

    public static void setEmailAddress(Context context, String address) {


        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);

        //Creating editor to store values to shared preferences
        SharedPreferences.Editor editor = preferences.edit();

        //Adding values to editor
        editor.putString(EMAIL_ADDRESS, address);
        editor.apply();
    }

    public static String getEmailAddress(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);
        return (preferences.getString(EMAIL_ADDRESS, ""));
    }

    public static void setUserId(Context context, String userId) {


        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);

        //Creating editor to store values to shared preferences
        SharedPreferences.Editor editor = preferences.edit();

        //Adding values to editor
        editor.putString(USER_ID, userId);
        editor.apply();
    }

    public static String getUserId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);
        return (preferences.getString(USER_ID, ""));
    }

    /**
     * Stored as a boolean, not a string. getTestUser returns false when the key is absent.
     */
    public static void setTestUser(Context context, boolean testUser) {


        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);

        //Creating editor to store values to shared preferences
        SharedPreferences.Editor editor = preferences.edit();

        //Adding values to editor
        editor.putBoolean(TESTUSER, testUser);
        editor.apply();
    }

    public static boolean getTestUser(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);
        return (preferences.getBoolean(TESTUSER, false));
    }
    /**
     * commit finishes the write before the listener runs, so a listener that calls
     * getReportIDArray sees the new value. A null listener means no one is notified.
     */
    public static void setReportIDArray(Context context, String reportIDs, MenuChangeListener listener) {
        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(REPORT_IDS, reportIDs);
        editor.commit();
        if(listener != null)
        listener.triggerChange();
    }
    /**
     * Returns the string as stored, or "" when it was never set or after clear.
     */
    public static String getReportIDArray(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILERECORD, Context.MODE_PRIVATE);
        return (preferences.getString(REPORT_IDS, ""));
    }
}
