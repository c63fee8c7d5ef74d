/*
 * Checks what the launch does with remote config and deep links. Published values end up in the
 * preferences and in APIClient.BASE_URL. A forced update hides the main layout and offers the
 * store on the following launch. A link with a reportCode is stored by the splash, and
 * MainActivity then retrieves that report's page.
 */
package com.au.valdeNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTest {

    @Test
    public void thePublishedValuesAreApplied() throws Exception {
        MainActivity main = launch(new Intent(app, MainActivity.class));
        idleUntil(() -> url(main) != null);
        // A normal launch leaves the layout visible and shows no dialog.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll).getVisibility());
        assertEquals(BASE, SharedPrefHelper.getBaseURL(app));
        assertEquals(BASE, APIClient.BASE_URL);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRequiredUpdateOffersTheStoreOnTheNextLaunch() throws Exception {
        // The first launch only hides the layout; the update dialog appears on the second launch.
        publish("force_update_required_android=true\ndebug_mode=false\n");
        MainActivity first = launch(new Intent(app, MainActivity.class));
        assertEquals(View.GONE, first.findViewById(R.id.ll).getVisibility());

        MainActivity next = launch(new Intent(app, MainActivity.class));
        assertEquals("New version available", title(dialog(0)));
        dialog(DialogInterface.BUTTON_POSITIVE);
        Intent store = started(next);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.au.valdeNex", store.getDataString());
    }

    @Test
    public void aDeepLinkWithAReportCodeIsStoredAndMainRetrievesItsPage() throws Exception {
        // A link without a reportCode comes first, so the device registers and the splash leaves
        // the flag false.
        Intent plainLink = new Intent(Intent.ACTION_VIEW, Uri.parse("http://northwind.example/mobile"));
        SplashActivity first = splash(plainLink);
        assertEquals(false, SplashActivity.showDeepLinkWebView);
        // Advancing the simulated clock 5 s fires the splash's delayed start, which started then
        // returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        launch(started(first));
        idleUntil(() -> !SharedPrefHelper.getUserId(app).isEmpty());

        Uri link = Uri.parse("http://northwind.example/mobile?reportCode=482913");
        SplashActivity splash = splash(new Intent(Intent.ACTION_VIEW, link));
        // The code and link are stored during the splash's setup, before its delay.
        assertEquals("482913", SharedPrefHelper.getReportIDArray(app));
        assertEquals(link.toString(), SharedPrefHelper.getDeepLinkUrl(app));
        assertEquals(true, SplashActivity.showDeepLinkWebView);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        MainActivity main = launch(started(splash));
        idleUntil(() -> url(main) != null);
        assertEquals("Margaret Ellis", SharedPrefHelper.getResidentName(app));
        assertEquals(BASE + "family-app/" + SharedPrefHelper.getUserId(app), url(main));
        // MainActivity clears the flag once it has loaded the report's page.
        assertEquals(false, SplashActivity.showDeepLinkWebView);
    }

    private SplashActivity splash(Intent link) {
        // setClass returns the same intent, now explicit for the splash.
        return Robolectric.buildActivity(SplashActivity.class, link.setClass(app, SplashActivity.class)).setup().get();
    }
}
