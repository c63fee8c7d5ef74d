package com.au.valdeNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void splashResetsTheFirstRunAndStartsMainWithThePushExtras() {
        SharedPrefHelper.setFbToken(app, "old-token");
        SharedPrefHelper.setReportIDArray(app, "482913", null);
        SharedPrefHelper.setUserId(app, "old-user");
        SharedPrefHelper.setTestUser(app, true);
        Intent push = new Intent(app, SplashActivity.class)
                .putExtra("targetUrl", "http://127.0.0.1:8089/family-app/news")
                .putExtra("message", "A new option")
                .putExtra("title", "Options")
                .putExtra("userHash", "abc")
                .putExtra("action", "updateParams")
                .putExtra("reportCode", "482913");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();

        assertEquals("", SharedPrefHelper.getFbToken(app));
        assertEquals("", SharedPrefHelper.getReportIDArray(app));
        assertEquals("", SharedPrefHelper.getUserId(app));
        assertFalse(SharedPrefHelper.getTestUser(app));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/family-app/news", main.getStringExtra("targetUrl"));
        assertEquals("A new option", main.getStringExtra("message"));
        assertEquals("Options", main.getStringExtra("title"));
        assertEquals("abc", main.getStringExtra("userHash"));
        assertEquals("updateParams", main.getStringExtra("action"));
        assertEquals("482913", main.getStringExtra("reportIds"));
    }

    @Test
    public void anActionExtraThatIsNoTextLeavesTheBackgroundAction() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(app, SplashActivity.class).putExtra("action", 7)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(SplashActivity.ACTION_FROM_BG, shadowOf(splash).getNextStartedActivity().getStringExtra("action"));
    }
}
