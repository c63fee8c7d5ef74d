/*
 * Covers two items of the navigation menu. The profile item starts ProfileActivity for a result;
 * saving stores trimmed names and a prefixed mobile, and the returned result makes MainActivity
 * reload its page. The property item starts a browser intent.
 */
package com.au.valdeNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NavigationMenuTest extends AppTest {

    @Test
    public void theSavedProfileIsStoredAndMainThenRetrieves() throws Exception {
        // An empty code means laterLaunch waits only for a loaded page, which is kept to compare
        // after the result.
        MainActivity main = laterLaunch("");
        String page = url(main);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        // The profile is started for a result with request code 101.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ProfileActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(101, forResult.requestCode);

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, forResult.intent).setup().get();
        ((EditText) profile.findViewById(R.id.etFirstName)).setText(" Anna ");
        ((EditText) profile.findViewById(R.id.etLastName)).setText("Ellis");
        ((EditText) profile.findViewById(R.id.etMobileNumber)).setText("412345678");
        // On save, the names are trimmed and the mobile is stored with +61 in front.
        profile.findViewById(R.id.btnUpdateProfile).performClick();

        assertEquals("Anna", SharedPrefHelper.getFirstName(app));
        assertEquals("Ellis", SharedPrefHelper.getLastName(app));
        assertEquals("+61412345678", SharedPrefHelper.getMobileNumber(app));
        assertTrue(profile.isFinishing());

        // Built without an intent, the field shows the digits without the prefix, and saving again
        // stores +61412345678, not a doubled prefix.
        ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("412345678", ((EditText) again.findViewById(R.id.etMobileNumber)).getText().toString());
        again.findViewById(R.id.btnUpdateProfile).performClick();
        assertEquals("+61412345678", SharedPrefHelper.getMobileNumber(app));

        ((WebView) main.findViewById(R.id.webView)).loadUrl("about:blank");
        // The WebView was first pointed at about:blank, so the wait below passes only if
        // delivering the result reloads the earlier page.
        shadowOf(main).receiveResult(forResult.intent, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        idleUntil(() -> page.equals(url(main)));
        assertEquals(page, url(main));
    }

    @Test
    public void propertySolutionsOpensTheBrowser() {
        MainActivity main = launch(new Intent(app, MainActivity.class));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_property, 0);
        Intent browser = started(main);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://northwind.example/property/", browser.getDataString());
    }
}
