/*
 * Base of the Robolectric tests: it keeps one backend for the JVM, resets the app's static state
 * before each test and undoes publish after it. The helpers drive the main looper, which
 * Robolectric runs only on demand. launch builds MainActivity without waiting, and idleUntil then
 * polls until a visible effect of a backend reply appears. laterLaunch combines the two into a
 * second launch with a report code stored. The click, dialog and lookup helpers read or act on the
 * views and shadows of an already built activity. request builds a WebResourceRequest for calling
 * a WebViewClient directly.
 */
package com.au.valdeNex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import backend.Backend;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the app's tests: the backend stand-in on the port that stubs/remote-config.properties
 * names, and the app's static state reset before each test.
 */
public abstract class AppTest {

    /**
     * Read when the class loads, before any test calls publish, so it holds the value the build
     * set; restorePublishedConfig puts it back.
     */
    static final String PUBLISHED = System.getProperty(FirebaseRemoteConfig.FILE_PROPERTY);
    /**
     * Uses the same port the backend is started on; tests build expected URLs from it.
     */
    static final String BASE = "http://127.0.0.1:8089/";
    static Backend backend;
    Application app;

    @BeforeClass
    public static void startBackend() throws IOException {
        if (backend == null) {
            backend = Backend.start(8089, System.getProperty("backend.data"));
        }
    }

    @Before
    public void resetStatics() {
        app = RuntimeEnvironment.getApplication();
        // The values are reset to the production host so that a test only sees the local BASE
        // after published config has been applied, which LaunchTest checks.
        GlobalConstants.configResponse = null;
        SplashActivity.showDeepLinkWebView = false;
        MainActivity.url = "https://app.northwind.example/family-app/";
        APIClient.BASE_URL = "https://app.northwind.example/";
    }

    @After
    public void restorePublishedConfig() {
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, PUBLISHED);
    }

    /** Publishes other remote-config values for the launches that follow. */
    static void publish(String properties) throws IOException {
        // The file is removed when the JVM exits; its path, not its contents, goes into the system
        // property.
        File file = File.createTempFile("remote-config", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), properties.getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.getPath());
    }

    /** Runs the main looper until the condition holds, as the backend's replies arrive. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s of real time. After that the method gives up
        // without failing, so a timeout shows up as the caller's next assertion failing. A
        // condition that already holds costs no sleep.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A final idle runs whatever the reply that met the condition posted after it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    MainActivity launch(Intent intent) {
        // No looper idling happens here, so callers that need backend replies follow with
        // idleUntil.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** A launch after the device registered on its first one, with this report code stored. */
    MainActivity laterLaunch(String reportCode) throws InterruptedException {
        // The first launch registers the device; a non-empty user id means the register reply has
        // been stored.
        launch(new Intent(app, MainActivity.class));
        idleUntil(() -> !SharedPrefHelper.getUserId(app).isEmpty());
        // The code is stored between the two launches, so the second launch starts with it.
        SharedPrefHelper.setReportIDArray(app, reportCode, null);
        MainActivity main = launch(new Intent(app, MainActivity.class));
        // With an empty code only a loaded page is awaited; with a code, the bottom bar must also
        // have become visible.
        idleUntil(() -> url(main) != null && (reportCode.isEmpty() || bottomShown(main)));
        return main;
    }

    /** Lets the drawer finish moving, and tells whether it is open. */
    static boolean drawerOpen(MainActivity main) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // 30 steps of 20 ms is 600 ms of simulated time; computeScroll moves the drawer's scroller
        // on at each step, so isDrawerOpen reads the settled state.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(GravityCompat.END);
    }

    static void clickGroup(MainActivity main, int group) {
        // Packed positions name a group, or a group and child; getFlatListPosition turns one into
        // a row index in the list as it is currently expanded.
        click(main, ExpandableListView.getPackedPositionForGroup(group));
    }

    static void clickChild(MainActivity main, int group, int child) {
        ((ExpandableListView) main.findViewById(R.id.listView)).expandGroup(group);
        click(main, ExpandableListView.getPackedPositionForChild(group, child));
    }

    private static void click(MainActivity main, long packedPosition) {
        ExpandableListView list = main.findViewById(R.id.listView);
        // A new, unattached View is passed as the clicked row; the flat position selects the
        // entry, and the id passed is 0.
        list.performItemClick(new View(main), list.getFlatListPosition(packedPosition), 0);
        // Runs what the click handler posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on screen, after clicking its button of the given kind (0: none). */
    static AlertDialog dialog(int clickButton) {
        // DialogInterface button constants are all non-zero (-1, -2, -3), so 0 safely means "don't
        // click". The cast expects the latest dialog to be an androidx AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (clickButton != 0) {
            dialog.getButton(clickButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dialog;
    }

    static String title(AlertDialog dialog) {
        // The title view id comes from the appcompat library, whose layout the androidx
        // AlertDialog uses.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    static boolean bottomShown(MainActivity main) {
        return main.findViewById(R.id.bottom_navigation).getVisibility() == View.VISIBLE;
    }

    static String url(Activity activity) {
        // Stays null until the WebView has been asked to load a URL, and idleUntil conditions rely
        // on that.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    static WebViewClient webClient(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getWebViewClient();
    }

    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A main-frame request for the url, as the WebView hands it to its client. */
    static WebResourceRequest request(String url) {
        // The proxy returns the parsed URL from getUrl and true from every boolean method, so
        // isForMainFrame, isRedirect and hasGesture are all true. Every other method, such as
        // getMethod or getRequestHeaders, returns null.
        return (WebResourceRequest) Proxy.newProxyInstance(AppTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url)
                        : method.getReturnType() == boolean.class ? Boolean.TRUE : null);
    }
}
