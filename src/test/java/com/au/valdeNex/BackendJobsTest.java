/*
 * Checks, against the local backend, what MainActivity does with the replies to its register and
 * retrieve calls, and how the config reply builds the drawer and the bottom bar. Each test
 * prepares stored preferences or published config and launches. It then polls the main looper
 * until a visible effect appears, and asserts what was stored and what the WebView loaded.
 */
package com.au.valdeNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest extends AppTest {

    @Test
    public void registrationStoresTheReplyReportsTheTestUserAndLoadsItsPage() throws Exception {
        // A device whose privacy code was stored before its push token arrived.
        jonathanfinerty.once.Once.markDone("firstLaunch");
        // With firstLaunch already marked done and a code stored, the launch must still register,
        // and the register reply supplies the resident name and deep link while keeping the stored
        // code.
        SharedPrefHelper.setReportIDArray(app, "905117", null);

        MainActivity main = launch(new Intent(app, MainActivity.class));
        idleUntil(() -> url(main) != null);

        String userHash = SharedPrefHelper.getUserId(app);
        // The page is BASE plus family-app/ plus the user hash that registration stored.
        assertEquals(BASE + "family-app/" + userHash, url(main));
        assertEquals(16, userHash.length());
        assertEquals("905117", SharedPrefHelper.getReportIDArray(app));
        assertEquals("Test Resident", SharedPrefHelper.getResidentName(app));
        assertEquals(BASE + "mobile?reportCode=905117", SharedPrefHelper.getDeepLinkUrl(app));
        assertTrue(SharedPrefHelper.getTestUser(app));
        // The test-user flag is also written to the firebase_analytics preferences, as the string
        // "true".
        assertEquals("true", app.getSharedPreferences("firebase_analytics", Context.MODE_PRIVATE)
                .getString("isTestUser", null));
        assertFalse(SharedPrefHelper.getFbToken(app).isEmpty());
    }

    @Test
    public void aFailedRegisterCallShowsItsToastAndIsMadeAgainOnTheNextLaunch() throws Exception {
        // base_url points at a local port where the backend is not listening, so the register call
        // fails.
        publish("base_url=http://127.0.0.1:9/\n");
        launch(new Intent(app, MainActivity.class));
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something went wrong in register API..", ShadowToast.getTextOfLatestToast());

        // The config is restored before the second launch; registering there shows the earlier
        // failure did not mark registration as done.
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, PUBLISHED);
        launch(new Intent(app, MainActivity.class));
        idleUntil(() -> !SharedPrefHelper.getUserId(app).isEmpty());
        assertEquals(16, SharedPrefHelper.getUserId(app).length());
    }

    @Test
    public void aLaterLaunchRetrievesAndLoadsThePage() throws Exception {
        MainActivity main = laterLaunch("482913");
        assertEquals(BASE + "family-app/" + SharedPrefHelper.getUserId(app), url(main));
        assertEquals("Margaret Ellis", SharedPrefHelper.getResidentName(app));
    }

    @Test
    public void aRetrieveWithStatusFalseShowsTheServerMessage() throws Exception {
        // A token, a user id the backend does not know and a finished first launch make this
        // launch call retrieve, whose status-false reply message is shown as a toast.
        SharedPrefHelper.setBaseURL(app, BASE);
        SharedPrefHelper.setFbToken(app, "token");
        SharedPrefHelper.setUserId(app, "unknown-device");
        jonathanfinerty.once.Once.markDone("firstLaunch");
        launch(new Intent(app, MainActivity.class));
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This device is not registered.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theConfigBuildsTheDrawerAndTheBottomBar() throws Exception {
        MainActivity main = laterLaunch("482913");

        ExpandableListAdapter drawer = ((ExpandableListView) main.findViewById(R.id.listView)).getExpandableListAdapter();
        // The config gives six groups; group 1 has two children and group 0 has none.
        assertEquals(6, drawer.getGroupCount());
        assertEquals("Home", ((DataModel) drawer.getGroup(0)).name);
        assertEquals("Guides", ((DataModel) drawer.getGroup(1)).name);
        assertEquals(2, drawer.getChildrenCount(1));
        assertEquals("Find a home", ((DataModel) drawer.getChild(1, 1)).name);
        assertEquals(0, drawer.getChildrenCount(0));

        BottomNavigationView bottom = main.findViewById(R.id.bottom_navigation);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(3, bottom.getMenu().size());
        assertEquals("Options", bottom.getMenu().getItem(1).getTitle());
        // Items are selected by id: id 1 loads the options page in the WebView, while id 2 opens
        // the drawer instead of loading a page.
        bottom.setSelectedItemId(1);
        assertEquals(BASE + "family-app/options", url(main));
        bottom.setSelectedItemId(2);
        assertTrue(drawerOpen(main));
    }
}
