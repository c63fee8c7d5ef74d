/*
 * Stand-in for Branch's SDK (io.branch.sdk.android), the deep-link service that can't be reached
 * here. initSession resolves the opened link itself: its query parameters, and the link as
 * ~referring_link, go to the listener; with no link, a BranchError.
 */
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {

    private static Branch instance;

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public static Branch getInstance() {
        return instance;
    }

    public boolean initSession(BranchReferralInitListener callback, Uri data, Activity activity) {
        if (data == null) {
            callback.onInitFinished(new JSONObject(), new BranchError("No link was opened"));
            return false;
        }
        JSONObject params = new JSONObject();
        try {
            for (String name : data.getQueryParameterNames()) {
                params.put(name, data.getQueryParameter(name));
            }
            params.put("~referring_link", data.toString());
        } catch (JSONException | UnsupportedOperationException e) {
            callback.onInitFinished(new JSONObject(), new BranchError("Not a link: " + data));
            return false;
        }
        callback.onInitFinished(params, null);
        return true;
    }
}
