/*
 * Runs the app end to end under Robolectric against a local backend on port 8089, twice: once from
 * the package's launcher intent and once from a VIEW link aimed at the splash activity. launch
 * drives SplashActivity through its delay, follows the intent it started into MainActivity and
 * keeps running the main looper while backend replies come in. show prints what that MainActivity
 * displays, and write renders its window into a PNG. Only the second launch is captured, both
 * before and after the drawer is opened.
 */
package com.au.valdeNex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import backend.Backend;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, as the README says: the backend stand-in on 127.0.0.1:8089,
 * then the launcher activity, through the 5 s splash into MainActivity; then again from the deep
 * link (system property link, a resident's privacy code by default). After each start it prints
 * what the screen shows, and writes target/screen.png and target/drawer.png of the last one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before either launch so the calls the activities make during setup find it
        // listening; the finally block stops it even when a launch throws, which frees the port.
        Backend backend = Backend.start(8089, System.getProperty("backend.data"));
        try {
            // The intent comes from the package manager's launcher entry for the package, and
            // launch builds SplashActivity from it.
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.au.valdeNex");
            show("Started from the launcher", launch(launcher));
            // Unless the link system property is set, the URL carries a reportCode query
            // parameter.
            Intent link = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(System.getProperty("link", "http://northwind.example/mobile?reportCode=482913")));
            // setClassName returns the same intent, so link itself now names the splash component,
            // and getData below still reads the link's URI.
            MainActivity main = launch(link.setClassName("com.au.valdeNex", SplashActivity.class.getName()));
            show("Opened from " + link.getData(), main);
            // FileOutputStream throws if the target directory does not exist.
            write(main, "target/screen.png");
            DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
            // END is the same edge AppTest.drawerOpen checks; that call is used only to let the
            // drawer settle before the capture, and its result is ignored.
            drawer.openDrawer(GravityCompat.END);
            AppTest.drawerOpen(main);
            write(main, "target/drawer.png");
        } finally {
            backend.stop();
        }
    }

    /**
     * Advances the splash, takes the activity it started and builds MainActivity from that intent,
     * then spends about 2 s of real time letting backend replies be handled.
     */
    private static MainActivity launch(Intent intent) throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // idleFor moves Robolectric's simulated clock, so the 5 s splash delay fires at once
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // 40 rounds of 50 ms is 2 s: the sleep gives network threads time to finish, and idle runs
        // the callbacks they posted to the main looper.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return main;
    }

    private static void show(String heading, MainActivity main) {
        System.out.println("== " + heading);
        WebView webView = main.findViewById(R.id.webView);
        System.out.println("WebView: " + shadowOf(webView).getLastLoadedUrl());
        // The latest toast is shared by the whole test, so after the second launch this can still
        // be one the first launch showed; it is null if none has appeared.
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        ExpandableListAdapter list = ((ExpandableListView) main.findViewById(R.id.listView)).getExpandableListAdapter();
        // The null check sits in the loop condition, so nothing is printed while the list has no
        // adapter; groups and children are cast to DataModel.
        for (int group = 0; list != null && group < list.getGroupCount(); group++) {
            System.out.println("Drawer: " + ((DataModel) list.getGroup(group)).name);
            for (int child = 0; child < list.getChildrenCount(group); child++) {
                System.out.println("Drawer:   " + ((DataModel) list.getChild(group, child)).name);
            }
        }
        BottomNavigationView bottom = main.findViewById(R.id.bottom_navigation);
        Menu menu = bottom.getMenu();
        // The visibility check is part of the loop condition, so a hidden bar prints no titles.
        for (int i = 0; bottom.getVisibility() == View.VISIBLE && i < menu.size(); i++) {
            System.out.println("Bottom bar: " + menu.getItem(i).getTitle());
        }
    }

    private static void write(MainActivity main, String file) throws IOException {
        View decor = main.getWindow().getDecorView();
        // Width and height come from layout, and createBitmap throws if either is zero, so the
        // activity must have been laid out first.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels are drawn because the class runs in NATIVE graphics mode.
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file);
    }
}
