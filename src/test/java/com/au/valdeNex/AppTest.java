package com.au.valdeNex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;

/** Base of the app's tests: the backend stand-in on the port that the remote config names. */
public abstract class AppTest {

    static Backend backend;
    Application app;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = Backend.start(8089, System.getProperty("backend.data"));
        }
    }

    @Before
    public void resetStatics() {
        app = RuntimeEnvironment.getApplication();
        GlobalConstants.configResponse = null;
        SplashActivity.showDeepLinkWebView = false;
        MainActivity.url = "https://app.northwind.example/family-app/";
        APIClient.BASE_URL = "https://app.northwind.example/";
    }

    /** Runs the main looper until the condition holds, as the backend's replies arrive. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
