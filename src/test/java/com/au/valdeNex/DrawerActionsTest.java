/*
 * Exercises the drawer after a later launch that stored code 482913. Storing 000000 rebuilds the
 * drawer as a two-entry menu. The reset group clears the code behind a confirm dialog, and the
 * other entries load in the WebView or start a browser intent.
 */
package com.au.valdeNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerActionsTest extends AppTest {

    @Test
    public void withoutAReportCodeTheDrawerShowsThePreLoggedMenu() throws Exception {
        MainActivity main = laterLaunch("482913");
        // The adapter is read right after this, with no relaunch, so storing 000000 with the
        // activity passed rebuilds the drawer at once.
        SharedPrefHelper.setReportIDArray(main, "000000", main);

        ExpandableListAdapter drawer = ((ExpandableListView) main.findViewById(R.id.listView)).getExpandableListAdapter();
        assertEquals(2, drawer.getGroupCount());
        assertEquals("Enter privacy code", ((DataModel) drawer.getGroup(0)).name);
        clickGroup(main, 0);
        assertEquals(BASE + "family-app/enter-code", url(main));
        clickGroup(main, 1);
        // This entry starts a browser intent instead of loading the WebView.
        assertEquals("https://northwind.example/about", started(main).getDataString());
    }

    @Test
    public void resetAfterItsConfirmDialogForgetsTheCodeAndLoadsTheUsersPage() throws Exception {
        MainActivity main = laterLaunch("482913");
        // Group 5 is the last of the six groups the config builds.
        clickGroup(main, 5);
        assertEquals("Reset", title(dialog(0)));
        // Confirming empties the code and name, loads the user's page and hides the bottom bar.
        dialog(DialogInterface.BUTTON_POSITIVE);

        assertEquals("", SharedPrefHelper.getReportIDArray(app));
        assertEquals("", SharedPrefHelper.getResidentName(app));
        assertEquals(BASE + "family-app/" + SharedPrefHelper.getUserId(app), url(main));
        assertFalse(bottomShown(main));
    }

    @Test
    public void entriesOpenTheirPagesInTheWebViewOrTheBrowser() throws Exception {
        MainActivity main = laterLaunch("482913");
        String userHash = SharedPrefHelper.getUserId(app);

        clickGroup(main, 2);
        assertEquals("Placement options", title(dialog(0)));
        dialog(DialogInterface.BUTTON_POSITIVE);
        // The options page loads only after asynchronous work, which is why this is the one entry
        // that waits.
        idleUntil(() -> url(main).contains("all-options"));
        assertEquals(BASE + "family-app/all-options/" + userHash, url(main));

        clickGroup(main, 0);
        assertEquals(BASE + "family-app/home", url(main));

        // Child 0 loads inside the WebView, while child 1 of the same group starts a browser
        // intent.
        clickChild(main, 1, 0);
        assertEquals("https://northwind.example/guides/fees", url(main));
        clickChild(main, 1, 1);
        Intent browser = started(main);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://northwind.example/guides/homes", browser.getDataString());

        // Group 4 also opens in the browser, with no dialog shown first.
        clickGroup(main, 4);
        assertEquals("https://northwind.example/", started(main).getDataString());
    }
}
