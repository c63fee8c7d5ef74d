/*
 * Serves as the launch screen. On the first run after install it resets the token, report IDs,
 * user ID and test flag. It copies the known launch-intent extras into fields, animates the logo,
 * and after 5 s starts MainActivity with those fields. In onStart it opens a Branch session for
 * the intent data; on success it stores the reportCode and referring link and sets
 * showDeepLinkWebView.
 */
package com.au.valdeNex;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import jonathanfinerty.once.Once;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    ImageView imageView;
    AlphaAnimation alpha;
    static public final String ACTION_FROM_BG = "bgAction";

    String APP_INSTALL = "AppInstall";
    /**
     * Every field starts as "", so MainActivity gets empty strings for any extra that was absent.
     */
    String title = "", message = "", userHash = "", action = "", reportIds="", targetUrl ="", silentAction = "";
    /**
     * Set to true only when Branch returns both a reportCode and a referring link. Nothing here
     * sets it back to false.
     */
    public static boolean showDeepLinkWebView = false;
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        imageView = findViewById(R.id.ivLogo);
        // Once tracks this key per install, so this block runs on the first launch after each
        // install. The null listener means no one is told about the reset report IDs.
        if (!Once.beenDone(Once.THIS_APP_INSTALL, APP_INSTALL)) {
            SharedPrefHelper.setFbToken(SplashActivity.this, "");
            SharedPrefHelper.setReportIDArray(SplashActivity.this, "", null);
            SharedPrefHelper.setUserId(SplashActivity.this, "");
            SharedPrefHelper.setTestUser(SplashActivity.this, false);
            Once.markDone(APP_INSTALL);
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            Log.d("API123456","intent extras "+getIntent().getExtras());
            for (String key : b.keySet()) {

                // Any extra at all, even a key the switch ignores, marks the launch as
                // ACTION_FROM_BG.
                action = ACTION_FROM_BG;
                switch (key) {

                    case "targetUrl":
                        targetUrl = b.getString(key);
                        break;
                    case "message":
                        message = b.getString(key);
                        break;
                    case "title":
                        // If the value is not a string, getString returns null; valueOf turns that
                        // into the text "null" here, while the other cases would store null.
                        title = String.valueOf(b.getString(key));
                        break;
                    case "userHash":
                        userHash = b.getString(key);
                        break;
                    case "reportCode":
                        reportIds = b.getString(key);
                        break;
                    case "action":
                        // The "" default also replaces a null value, so silentAction is never null
                        // when isEmpty is checked later.
                        silentAction = b.getString(key, "");
                        break;
                }
            }

        }

        alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(1000);
        imageView.setAnimation(alpha);
        // MainActivity starts after 5000ms, whatever state the Branch session below has reached,
        // unless the splash screen is closed first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                mainIntent.putExtra("targetUrl", targetUrl);
                mainIntent.putExtra("message", message);
                mainIntent.putExtra("title", title);
                mainIntent.putExtra("userHash", userHash);
                // A non-empty "action" extra overrides ACTION_FROM_BG. Extras {title, action "x"}
                // give "x", extras {title} give "bgAction", and no extras give "".
                if(!silentAction.isEmpty()){
                    action = silentAction;
                }
                mainIntent.putExtra("action", action);
                mainIntent.putExtra("reportIds", reportIds);
                startActivity(mainIntent);
                finish();
            }
        }, 5000);
        // Initialize a new PropertyValuesHolder for scaleX
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X,1.2f);
        // Initialize a new PropertyValuesHolder for scaleY
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y,1.2f);
        // Initialize a new ObjectAnimator
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(imageView,pvhX,pvhY);
        // REVERSE with INFINITE scales the logo from 1 to 1.2 over one second, then back again,
        // repeating until the activity is gone.
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setDuration(1000); // 1 second
        animator.start();
    }
    @Override
    public void onStart() {
        super.onStart();

        Branch branch = Branch.getInstance();
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    // params are the deep linked params associated with the link that the user clicked before showing up
                    Log.d("API12345", "referring params "+referringParams.toString());
                    try {
                        // getString throws when a key is missing. Both keys are read before
                        // anything is stored, so either both values are saved and the flag is set,
                        // or the exception is swallowed and nothing changes.
                        JSONObject objects = new JSONObject(referringParams.toString());
                        String reportIds = objects.getString("reportCode");
                        String deepLinkUrl = objects.getString("~referring_link");
                        SharedPrefHelper.setReportIDArray(SplashActivity.this, reportIds, null);
                        SharedPrefHelper.setDeepLinkUrl(SplashActivity.this, deepLinkUrl);
                        showDeepLinkWebView = true;
                    }catch (Exception ex){

                    }
                } else {
                    Log.d("API12345", "error message "+error.getMessage());
                }
            }
        }, this.getIntent().getData(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending 5 s runnable, so closing the splash early does not start MainActivity
        // afterwards.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets the next onStart pass the new intent's data to Branch.
        this.setIntent(intent);
    }
}
