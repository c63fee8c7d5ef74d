package com.au.valdeNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest extends AppTest {

    @Test
    public void appLinksGoToTheirAppsAndALoadErrorIsShown() throws Exception {
        MainActivity main = laterLaunch("");
        WebView webView = main.findViewById(R.id.webView);
        WebViewClient client = webClient(main);

        client.shouldOverrideUrlLoading(webView, request("mailto:care@northwind.example"));
        Intent mail = started(main);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:care@northwind.example", mail.getDataString());
        client.shouldOverrideUrlLoading(webView, request("tel:0400111222"));
        assertEquals(Intent.ACTION_DIAL, started(main).getAction());
        client.shouldOverrideUrlLoading(webView, request("sms:0400111222"));
        assertEquals(Intent.ACTION_VIEW, started(main).getAction());

        client.onReceivedError(webView, request(BASE + "family-app/missing"), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        assertEquals("Error in loading the URL", ShadowToast.getTextOfLatestToast());
        TextView error = main.findViewById(R.id.textView);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Error in loading the URL", error.getText().toString());
    }

    @Test
    public void privacyCodeLinksStoreOrResetTheCode() throws Exception {
        MainActivity main = laterLaunch("");
        String userHash = SharedPrefHelper.getUserId(app);
        WebView webView = main.findViewById(R.id.webView);
        String link = BASE + "family-app/all-options/482913/" + userHash;

        webClient(main).shouldOverrideUrlLoading(webView, request(link));
        assertEquals("482913", SharedPrefHelper.getReportIDArray(app));
        idleUntil(() -> !SharedPrefHelper.getResidentName(app).isEmpty());
        assertEquals("Margaret Ellis", SharedPrefHelper.getResidentName(app));
        assertEquals(link, url(main));

        webClient(main).shouldOverrideUrlLoading(webView, request(BASE + "family-app/reset-privacy-code"));
        assertEquals("", SharedPrefHelper.getReportIDArray(app));
        assertEquals("", SharedPrefHelper.getResidentName(app));
    }

    @Test
    public void smsShareUsesTheTemplateElseTheDefaultText() throws Exception {
        MainActivity main = laterLaunch("482913");
        clickGroup(main, 3);
        Intent sms = started(main);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("Hi - Northwind Placements is helping Margaret Ellis find aged care.\nPrivacy code: 482913",
                sms.getStringExtra("sms_body"));

        publish("storePrivacyCode=family-app/all-options\nresetPrivacyCode=family-app/reset-privacy-code\n"
                + "triggerSMS=/family-app/share-app-link\n");
        MainActivity plain = launch(new Intent(app, MainActivity.class));
        webClient(plain).shouldOverrideUrlLoading(plain.findViewById(R.id.webView),
                request(BASE + "family-app/share-app-link"));
        String body = started(plain).getStringExtra("sms_body");
        assertTrue(body.startsWith("Hi – Northwind Placements is assisting me"));
        assertTrue(body.contains("options for Margaret Ellis.\n\n"));
        assertTrue(body.endsWith("app:\nhttp://northwind.example/mobile?reportCode=482913"));
    }

    @Test
    public void theBridgeTogglesTheDrawerWithTheResidentAndCode() throws Exception {
        MainActivity main = laterLaunch("482913");
        MainActivity.WebAppInterface bridge = (MainActivity.WebAppInterface)
                shadowOf((WebView) main.findViewById(R.id.webView)).getJavascriptInterface("Android");
        callFromThePage(bridge);
        assertTrue(drawerOpen(main));
        assertEquals("Margaret Ellis", ((TextView) main.findViewById(R.id.tvHeaderName)).getText().toString());
        assertEquals("482913", ((TextView) main.findViewById(R.id.tvCode)).getText().toString());
        callFromThePage(bridge);
        assertFalse(drawerOpen(main));
    }

    /** Calls the bridge as the WebView does, on a thread of its own. */
    private static void callFromThePage(MainActivity.WebAppInterface bridge) throws InterruptedException {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread page = new Thread(bridge::onBlah);
        page.setUncaughtExceptionHandler((thread, e) -> failure.set(e));
        page.start();
        page.join();
        assertNull(failure.get());
    }

    @Test
    public void theUrlSheetLoadsAnEntryWithHttpsAndOnlyClosesOnABlankOne() throws Exception {
        MainActivity main = laterLaunch("");
        String page = url(main);

        assertEquals(page, enterInSheet(main, "   "));
        assertEquals("https://northwind.example/page", enterInSheet(main, "northwind.example/page"));
    }

    private String enterInSheet(MainActivity main, String entry) {
        main.findViewById(R.id.btnWeb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().getFragments().get(0);
        ((EditText) sheet.getDialog().findViewById(R.id.etEmailPhone)).setText(entry);
        sheet.getDialog().findViewById(R.id.bnRestorePass).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().getFragments().isEmpty());
        return url(main);
    }

    @Test
    public void backGoesBackInTheWebViewElseClosesTheScreen() throws Exception {
        MainActivity main = laterLaunch("");
        WebView webView = main.findViewById(R.id.webView);
        // The pages that the WebView went through.
        shadowOf(webView).pushEntryToHistory(url(main));
        shadowOf(webView).pushEntryToHistory(BASE + "family-app/home");

        main.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
