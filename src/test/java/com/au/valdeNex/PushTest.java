/*
 * Sends push data to MyFirebaseMessagingService as start intents and checks how MainActivity
 * reacts. An updateParams message stores its values and reopens the app at its page straight away.
 * Other messages, and notifications tapped through the splash or delivered by onNewIntent, first
 * show a dialog whose VIEW button does the reopening. One test checks that exactly one receiver
 * for OPEN_NEW_ACTIVITY is registered, and that it is not exported.
 */
package com.au.valdeNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

    private void deliver(Intent message) {
        // The message's data fields travel as extras on the start intent; idle then runs what the
        // service posted to the main looper.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message dialog's VIEW reopens MainActivity at the message's page. */
    private void assertViewReopens(MainActivity main, String title, String message, String page) {
        // Reads the dialog before clicking, then presses the positive VIEW button; main finishes,
        // and the intent it started reopens MainActivity at the page.
        AlertDialog dialog = dialog(0);
        assertEquals(title, title(dialog));
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        assertEquals(page, url(launch(started(main))));
    }

    @Test
    public void anUpdateParamsMessageStoresItsValuesAndReopensAtItsPage() throws Exception {
        MainActivity main = laterLaunch("");
        // updateParams changes stored values and reopens the app without asking.
        deliver(new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("action", "updateParams")
                .putExtra("userHash", SharedPrefHelper.getUserId(app))
                .putExtra("residentName", "Margaret Ellis")
                .putExtra("reportCode", "482913")
                .putExtra("targetUrl", BASE + "family-app/news"));

        assertEquals("Margaret Ellis", SharedPrefHelper.getResidentName(app));
        assertEquals("482913", SharedPrefHelper.getReportIDArray(app));
        assertTrue(main.isFinishing());
        MainActivity reopened = launch(started(main));
        assertEquals(BASE + "family-app/news", url(reopened));
    }

    @Test
    public void otherMessagesAskBeforeReopeningAtTheirPage() throws Exception {
        MainActivity main = laterLaunch("");
        deliver(new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("gcm.notification.title", "New option")
                .putExtra("gcm.notification.body", "A room is free at Elm House")
                .putExtra("targetUrl", BASE + "family-app/options"));
        assertViewReopens(main, "New option", "A room is free at Elm House", BASE + "family-app/options");
    }

    @Test
    public void aTappedNotificationEndsInTheSameDialog() throws Exception {
        // A tapped notification reaches the splash with title, message and targetUrl extras, which
        // it passes on to MainActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)
                .putExtra("title", "New option")
                .putExtra("message", "A room is free")
                .putExtra("targetUrl", BASE + "family-app/options")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        MainActivity main = launch(started(splash));
        assertViewReopens(main, "New option", "A room is free", BASE + "family-app/options");

        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        // newIntent delivers the OPEN click action to an activity that is already running, instead
        // of creating a new one.
        again.newIntent(new Intent().putExtra("click_action", "OPEN").putExtra("title", "Update")
                .putExtra("message", "Fees changed").putExtra("targetUrl", BASE + "family-app/fees"));
        assertViewReopens(again.get(), "Update", "Fees changed", BASE + "family-app/fees");
    }

    @Test
    public void theMessageReceiverTakesBroadcastsFromThisAppAlone() {
        launch(new Intent(app, MainActivity.class));
        int receivers = 0;
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            // Only receivers whose filter has OPEN_NEW_ACTIVITY are counted; each must carry
            // RECEIVER_NOT_EXPORTED, and exactly one is expected.
            if (registered.intentFilter.hasAction("OPEN_NEW_ACTIVITY")) {
                receivers++;
                assertTrue((registered.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
            }
        }
        assertEquals(1, receivers);
    }

    @Test
    public void aReopenWithUserAndReportExtrasStoresBothAndBuildsTheConfigMenus() throws Exception {
        // A stored token and a finished first launch keep this launch from registering, so the
        // user and report extras are stored directly.
        SharedPrefHelper.setFbToken(app, "token");
        jonathanfinerty.once.Once.markDone("firstLaunch");
        MainActivity main = launch(new Intent(app, MainActivity.class).putExtra("url", BASE + "family-app/news")
                .putExtra("userHash", "user-1").putExtra("reportIds", "482913"));
        assertEquals("user-1", SharedPrefHelper.getUserId(app));
        assertEquals("482913", SharedPrefHelper.getReportIDArray(app));
        // The bottom bar shows up only after the config reply, so it is awaited.
        idleUntil(() -> bottomShown(main));
        assertTrue(bottomShown(main));
        assertEquals(BASE + "family-app/news", url(main));
    }
}
