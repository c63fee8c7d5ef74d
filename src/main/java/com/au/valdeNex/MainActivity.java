/*
 * Shows the app's web content in a WebView and builds native navigation around it: a right-hand
 * drawer with an expandable menu and a bottom navigation bar. On creation it starts a Remote
 * Config fetch (URL patterns, SMS template, base URL, debug flag) and a Firebase instance ID token
 * request; the token leads to a register call, and stored state or launch extras lead to a
 * retrieve call. Both API responses save report codes, user id and resident name through
 * SharedPrefHelper and choose the page to load. The WebViewClient checks each navigated URL
 * against the configured patterns to save or clear report codes or to open an SMS share. When a
 * report code is stored and differs from magicNumber, the server config fills both menus;
 * otherwise the drawer is built from a Remote Config JSON menu. Broadcasts and intents that carry
 * extras can update the stored values, or offer a dialog that restarts the activity on a new URL.
 */
package com.au.valdeNex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import info.androidhive.fontawesome.FontDrawable;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jonathanfinerty.once.Once;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the drawer's item listener, as the MenuChangeListener whose triggerChange rebuilds the
 * menus, and as ForceUpdateChecker's callback target for update prompts.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        MenuChangeListener, ForceUpdateChecker.OnUpdateNeededListener {
    /**
     * Created in onCreate after the btnWeb click listener is attached; the listener reads this
     * field only when clicked, so it is set by then.
     */
    BottomSheetDialogFragment passwordResetDialogFragmnet;
    /**
     * Holds this activity; passed to SharedPrefHelper.setReportIDArray wherever a new or cleared
     * report code should be reported back as a menu change.
     */
    MenuChangeListener menuChangeListener;

    /**
     * Static, so the value outlives any one activity instance; onCreate replaces it with a "url"
     * intent extra, and handleExit may prefix it with a scheme before loading it.
     */
    public static String url = "https://app.northwind.example/family-app/";
    /**
     * Latest Firebase instance ID token, set in getFBToken just before callRegisterAPI runs.
     */
    String token ="";
    APIInterface apiInterface;
    Toolbar toolbar;
    BottomNavigationView bottomNavigation;
    DrawerLayout drawer;
    /**
     * Assigned at the start of fetchFirebaseValues, which runs in onCreate before any menu or
     * config reader can use it.
     */
    FirebaseRemoteConfig firebaseRemoteConfig;
    /**
     * Read from the "debug_mode" Remote Config key; it only controls whether the ll layout is
     * visible.
     */
    boolean isDebugMode = false;
    LinearLayout ll;
    DrawerLayout drawerLayout;

    /**
     * tvHeaderName and tvCode are filled from stored prefs each time the JavaScript bridge opens
     * the drawer.
     */
    TextView tvFooterAppVersion,tvHeaderName,tvCode;

    ProgressBar progressBar;
    WebView webView;
    ListView listView;
   ExpandableListView expandableListView;

    ImageButton btnRefresh;
    TextView textView;

    /**
     * The three patterns below serve as Remote Config defaults and are replaced by the fetched
     * values in parseFirebaseValues; shouldOverrideUrlLoading tests them with String.contains.
     */
    String storePrivacyCodeUrlPattern  = "family-app/all-options";
    String resetPrivacyCodeUrlPattern = "family-app/reset-privacy-code";
    String shareLink = "/family-app/share-app-link";

    /**
     * Set true by populateReportMenu and false by populatePreLoggedMenu, so it records which
     * drawer menu was built last.
     */
    boolean  isReportMenuVisible = false;

    /**
     * An empty value means the built-in SMS text is used; otherwise the text is a template with
     * {reportCode}, {residentName} and literal backslash-n sequences.
     */
    String smsFromConfig = "";


    /**
     * Ignores broadcasts without extras, because triggerDialog reads every value from getExtras()
     * and would fail on null.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                triggerDialog(intent,true);
            }
        }
    };
    /**
     * Registered in onResume under this action, so only broadcasts using the same action string
     * reach mReceiver.
     */
    IntentFilter mIntentFilter = new IntentFilter("OPEN_NEW_ACTIVITY");
    /**
     * Guards onResume so the receiver is registered once per instance; it is never reset, so later
     * resumes skip registration.
     */
    boolean receiverRegistered = false;

    /**
     * Rebuilds the bottom bar from the cached config's mainMenu. Each item's id is its index in
     * that list, and both the selection listener here and the drawer's group click rely on that
     * mapping. Does nothing while no config is cached.
     */
    private void updateBottomMenu(boolean showError) {
        if (GlobalConstants.configResponse == null){
            return;
        }
        // Removes the previous items, so ids 0..n-1 again map to the new mainMenu positions.
        bottomNavigation.getMenu().clear();
        // add menu items to navigation
      Menu menu =  bottomNavigation.getMenu();
      // Unchecked items use the platform dark gray and the checked item uses
      // GlobalConstants.menuColor; Color.parseColor throws IllegalArgumentException if that string
      // is not a valid colour.
      ColorStateList colorStates = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        ContextCompat.getColor(MainActivity.this, android.R.color.darker_gray),
                        Color.parseColor(GlobalConstants.menuColor)
                }
        );

        bottomNavigation.setItemTextColor(colorStates);
        bottomNavigation.getMenu().clear();
        List<MenuElementObject> mainMenu = GlobalConstants.configResponse.data.menus.mainMenu;
        for (int i= 0;i<mainMenu.size();i++) {
          String title = mainMenu.get(i).title;

            // Turns a web-style icon class into a string resource name, for example "fas fa-home"
            // becomes "fas fa_home" and then "fa_home". Every dash is replaced and every "fas " is
            // removed, not just the first.
            String faIcon = mainMenu.get(i).faIcon.replace('-','_');
            String processedFAName = faIcon.replace("fas ","");

            // getIdentifier returns 0 when no string resource has that name, which triggers the
            // "_solid" retry below.
            int faId = getResources().getIdentifier(processedFAName, "string", getPackageName());

            Log.d("API1234","faId "+faId +" fa name "+processedFAName);
            Log.d("API123","menuTitle "+title);
            // Second attempt with a "_solid" suffix, for example "fa_home_solid"; if that also
            // misses, faId stays 0 and FontDrawable receives 0 as its resource id.
            if (faId == 0){
                faId = getResources().getIdentifier(processedFAName+"_solid", "string", getPackageName());
            }


            // The same ColorStateList tints the icon, so icon and label change colour together
            // when the item is checked.
            FontDrawable drawable = new FontDrawable(MainActivity.this, faId, true, false);
            drawable.setTextColor(colorStates);
            // The item id is the loop index i, and order is left at Menu.NONE, so items appear in
            // list order.
            menu.add(Menu.NONE, i, Menu.NONE, title).setIcon(drawable);
        }

        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Looks up by id in the mainMenu list captured when the bar was built, not in
                // whatever config is cached at click time.
                MenuElementObject mainMenuObject = mainMenu.get(item.getItemId());
                 String linkName =   mainMenuObject.linkName;
                Log.d("API123",mainMenuObject.linkName);
                Log.d("API123",  mainMenuObject.showInBrowser+"");
                String baseUrl = APIClient.BASE_URL;
                // Drops the slash after "com.au" so a targetUrl that starts with "/" joins
                // cleanly, for example base "...com.au/" plus "/family-app/x" gives
                // "...com.au/family-app/x". If the base does not contain "com.au/", it is used
                // unchanged.
                baseUrl = baseUrl.replace("com.au/","com.au");
                switch (linkName){
                    // The "slide_menu" link toggles the right-hand drawer instead of loading a
                    // page; every other linkName loads base plus targetUrl in the WebView.
                    case "slide_menu":
                        if (drawer.isDrawerOpen(GravityCompat.END)) {
                            drawer.closeDrawer(GravityCompat.END);
                        } else {
                            drawer.openDrawer(GravityCompat.END);
                        }
                        break;
                    default:
                        webView.loadUrl(baseUrl+mainMenuObject.targetUrl);
                }

                // Returning true lets the bar show the tapped item as selected.
                return true;
            }

        });
         bottomNavigation.setVisibility(View.VISIBLE);
    }

    /**
     * Set by callRegisterAPI when a register request goes out. The next callRetrieve clears it and
     * is skipped, unless that call carries the fixed link string passed from the privacy-code
     * branch of shouldOverrideUrlLoading.
     */
    boolean  registerCalled = false;
    /**
     * A stored report code equal to this value is treated like no report code in
     * parseFirebaseValues and triggerChange.
     */
    String magicNumber = "000000";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Starts the force-update check; this activity receives onUpdateNeeded if the checker
        // decides an update is required.
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // FirebaseAnalytics
        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(this);

        menuChangeListener = this;
        // Clears every stored pref on the first launch of this install only; Once records the
        // "firstLaunch" tag, so later launches skip the clear.
        if(!Once.beenDone(Once.THIS_APP_INSTALL,"firstLaunch")){
            SharedPrefHelper.clear(MainActivity.this);
            Once.markDone("firstLaunch");
        }
        drawerLayout = findViewById(R.id.drawer_layout);
        // A transparent scrim leaves the web content fully visible while the drawer is open.
        drawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent)); // make it transparent

        NavigationView navView = findViewById(R.id.nav_view);
        navView.setNavigationItemSelectedListener(this);
        // renderMenuIcons reads resIds[i] for each item without a submenu, so this array needs an
        // entry for each such position in the nav_view menu; two are passed here.
        renderMenuIcons(navView.getMenu(), new int[]{R.string.fa_user, R.string.fa_building}, true, false);
        if (navView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // Hands the insets back unchanged, in place of the view's default inset handling.
            navView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsets onApplyWindowInsets(@NonNull View v, @NonNull WindowInsets insets) {
                    return insets;
                }
            });
        }

        expandableListView = findViewById(R.id.listView);
        intDrawerLayout();

        // hide/unhide depending on firebase remote config var
        ll = findViewById(R.id.ll);

        tvFooterAppVersion = findViewById(R.id.tvFooterAppVersion);
        tvHeaderName = findViewById(R.id.tvHeaderName);
        tvCode = findViewById(R.id.tvCode);

        // This hard-coded version matches the "1.1.9" sent in the register and retrieve requests;
        // change all of them together.
        tvFooterAppVersion.setText( "Version. 1.1.9");

        // The fetch completes asynchronously and then calls parseFirebaseValues, which toggles ll,
        // so ll must already be found above.
        fetchFirebaseValues();

        webView = findViewById(R.id.webView);
        // With multiple windows enabled, links that open a new window (target=_blank or
        // window.open) go to onCreateWindow below instead of loading in place.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setTextZoom(100);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                // The hit test extra is the URL under the user's last touch. If it is present, it
                // opens in an external app; returning false tells the WebView that no new window
                // was created. A window opened without a tapped link has a null extra, and nothing
                // opens.
                final WebView.HitTestResult hitTestResult = view.getHitTestResult();
                String data = hitTestResult.getExtra();

                if(data != null) {
                    Log.d("API12345","data is "+data);
                    Context context = view.getContext();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                    context.startActivity(browserIntent);
                } else {
                    Log.d("API12345","data is null");
                }
                return false;
            }
        });
        // Exposes WebAppInterface to page scripts as the global object "Android"; the script
        // injected in onPageFinished calls Android.onBlah().
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
       // A flag left by SplashActivity is consumed once, by resetting it before the retrieve call.
       // Otherwise a "url" extra is loaded directly after saving the accompanying userHash and
       // reportIds. The report codes are saved with a null listener, so no menu change is
       // signalled there.
       if (SplashActivity.showDeepLinkWebView){
           SplashActivity.showDeepLinkWebView = false;
           callRetrieve(false,"");
       }else {
           boolean hasUrl = true;
           if (getIntent().getExtras() != null && getIntent().getExtras().getString("url") != null) {
               url = getIntent().getExtras().getString("url");
               String userHash = getIntent().getExtras().getString("userHash");
               if (userHash != null) {
                   SharedPrefHelper.setUserId(MainActivity.this, userHash);
               }
               String reportIds = getIntent().getExtras().getString("reportIds");
               if (reportIds != null) {
                   SharedPrefHelper.setReportIDArray(MainActivity.this, reportIds, null);
               }
               loadWebView();
           }else {
               hasUrl = false;
           }
           // Without a launch URL, a stored Firebase token (set once the device has registered) is
           // enough to ask the server which page to show.
           if (!hasUrl && !SharedPrefHelper.getFbToken(MainActivity.this).isEmpty()){
               // call the retrieve API...
               callRetrieve(false,"");
           }
       }

        progressBar = findViewById(R.id.progressBar);
        btnRefresh = findViewById(R.id.btnRefresh);
        textView = findViewById(R.id.textView);

        ImageButton imageButton = findViewById(R.id.btnWeb);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the password-restoring bottom sheet, using the fragment's own tag.
                passwordResetDialogFragmnet.show(getSupportFragmentManager(),passwordResetDialogFragmnet.getTag());
            }
        });
        passwordResetDialogFragmnet = new PasswordRestoringDialogFragment();
        // Attaches the WebViewClient and settings and also assigns bottomNavigation, which the
        // next line uses.
        initWebView();
        bottomNavigation.setVisibility(View.GONE);

        // Asynchronous; callRegisterAPI then registers only if no token was stored yet.
        getFBToken();

        // An "action" extra from the launch intent goes through the same handling as a broadcast:
        // stored values may be updated, or a dialog offered for the target URL.
        if (getIntent().getExtras() != null) {
            String action = getIntent().getExtras().getString("action");
            if (action != null && !action.isEmpty()){
                Log.d("API12345","dialog triggered here... fuckked");
                triggerDialog(getIntent(),false);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 is the request code used when onNavigationItemSelected opens ProfileActivity; an OK
        // result with the boolean extra "endpoint" set to true triggers a fresh retrieve.
        if (requestCode == 101){
            if (resultCode == Activity.RESULT_OK) {

                if (data.getExtras() != null){
                    if (data.getBooleanExtra("endpoint",false)){
                        callRetrieve(false,"");
                    }
                }
            }
        }

    }

    /**
     * Converts submenu entries into DataModel rows that keep the alert fields. Unlike the bottom
     * bar, faIcon is looked up exactly as given, so an unknown name gives icon id 0.
     */
    private List<DataModel> buildNestedMenu(List<MenuElementObject> subMenuList) throws JSONException {
        List<DataModel> list = new ArrayList<>();
        for (int i = 0;i<subMenuList.size();i++ ){
            MenuElementObject  subMenu = subMenuList.get(i);
            String alertMessage = subMenu.alertMessage;
            String alertTitle = subMenu.alertTitle;
            boolean showAlertDialog = subMenu.showAlertDialog;

            String menuTitle = subMenu.title;
            String faIcon =  subMenu .faIcon;
            String linkName =  subMenu.linkName;
            String targetUrl =  subMenu.targetUrl;
            boolean showInBrowser =  subMenu.showInBrowser;

            int faId = getResources().getIdentifier(faIcon, "string", getPackageName());

            list.add(new DataModel(faId,menuTitle,linkName,targetUrl,showInBrowser,showAlertDialog,alertTitle,alertMessage));
        }
        return list;
    }

    /**
     * Builds the drawer from the JSON array in the "pre_logged_menu" Remote Config key. Each
     * element needs title, fa_icon, linkName, targetUrl, showInBrowser and a subMenu array; if any
     * is missing, JSONException aborts the whole build in the catch, and the previous adapter
     * stays.
     */
    private void populatePreLoggedMenu(){

        isReportMenuVisible = false;
        final List<DataModel> headerMenu;
        // Left empty in this method, so no group here has children in the adapter.
        final TreeMap<DataModel, List<DataModel>>
                nestedMenuMap = new TreeMap<>();

        Log.d("API12345","prelogged menu");

        try {

            String preLoggedMenu = firebaseRemoteConfig.getString("pre_logged_menu");

            Log.d("API12345","prelogged menu "+preLoggedMenu);
            JSONArray ar = new JSONArray(preLoggedMenu);
            headerMenu = new ArrayList<>();

            for (int i = 0;i<ar.length();i++){
             JSONObject sample =  ar.getJSONObject(i);
             String menuTitle = sample.getString("title");
                String faIcon =sample.getString("fa_icon");
                String linkName =sample.getString("linkName");
                String targetUrl =sample.getString("targetUrl");
                boolean showInBrowser = sample.getBoolean("showInBrowser");

                // The value is discarded, but the call still throws if an element lacks a
                // "subMenu" array.
                sample.getJSONArray("subMenu");

                int faId = getResources().getIdentifier(faIcon, "string", getPackageName());

                    headerMenu.add(new DataModel(faId,menuTitle,linkName,targetUrl,showInBrowser));
            }

            final ExpandableListAdapter expandableListAdapter =
                    new ExpandableListAdapter(this, headerMenu, nestedMenuMap,
                            R.layout.listview_row_item);
            expandableListView.setAdapter(expandableListAdapter);

            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                    // Only headers not flagged isGroup act on click; showInBrowser sends the URL
                    // to an external app, otherwise it loads in the WebView as given, without a
                    // base prefix. Empty URLs only close the drawer.
                    if (!headerMenu.get(groupPosition).isGroup) {
                        if (drawer.isDrawerOpen(GravityCompat.END)) {
                            drawer.closeDrawer(GravityCompat.END);
                        }

                        String url =  headerMenu.get(groupPosition).url;
                        // lauch URL

                        if ( headerMenu.get(groupPosition).showInBrowser){
                            if (!url.isEmpty()){
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                                startActivity(browserIntent);
                            }
                        }else {
                            // load url in webview...
                            if(!url.isEmpty()){
                                webView.loadUrl( headerMenu.get(groupPosition).url);
                            }
                        }
                    }
                    // Returning false lets ExpandableListView perform its default expand or
                    // collapse as well.
                    return false;
                }
            });

            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition,
                                            long id) {
                    List<DataModel> nestedList = nestedMenuMap.get(
                            headerMenu.get(groupPosition));

                    // Guards against headers with no child list in the map, for which get returns
                    // null.
                    if (nestedList != null && nestedList.size() > 0) {
                        DataModel model =
                                nestedList.get(childPosition);
                        Log.d("API123456","nested menu "+model.name+" "+model.url);

                        if (drawer.isDrawerOpen(GravityCompat.END)) {
                            drawer.closeDrawer(GravityCompat.END);
                        }
                        // lauch URL
                        String url = model.url;
                        if (model.showInBrowser){
                            if (!url.isEmpty()){
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                                startActivity(browserIntent);
                            }
                        }else {
                            // load url in webview...
                            if(!url.isEmpty()){
                                webView.loadUrl(model.url);
                            }
                        }

                    }
                    return false;
                }
            });

        }catch (Exception  e){
            Log.d("API123","e.get "+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Uses the config cached in GlobalConstants when there is one; otherwise it fetches it for the
     * stored report codes. A non-2xx reply has a null body: populateReportMenu then fails inside
     * its own try and logs, and updateBottomMenu returns early because the cache is still null.
     */
    private void getConfigAndPopulateMenu(){

         if (GlobalConstants.configResponse == null){
             createApiInterface();
             String reportIds = SharedPrefHelper.getReportIDArray(MainActivity.this);
             apiInterface.getConfig(reportIds).enqueue(new Callback<ConfigResponse>() {
                 @Override
                 public void onResponse(Call<ConfigResponse> call, Response<ConfigResponse> response) {
                     ConfigResponse configResponse = response.body();
                     // Cached before both menus are built, because updateBottomMenu and the
                     // drawer's group-click handler read it from GlobalConstants.
                     GlobalConstants.configResponse = configResponse;
                     populateReportMenu(configResponse);
                     updateBottomMenu(false);
                 }

                 @Override
                 public void onFailure(Call<ConfigResponse> call, Throwable t) {
                     t.getLocalizedMessage();
                     Toast.makeText(MainActivity.this.getApplicationContext(), "Config API failed "+t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                 }
             });
         }else {
             populateReportMenu(GlobalConstants.configResponse);
             updateBottomMenu(false);
         }
    }

    /**
     * Builds the drawer from the config's slidingMenu. A header with no submenu maps to null in
     * nestedMenuMap; one with children is flagged isGroup, so tapping it only expands. A null
     * subMenu or a null response throws inside the try, and the drawer keeps its previous adapter.
     */
    private void populateReportMenu(ConfigResponse response){
        Log.d("API12345","populateReportMenu");
        isReportMenuVisible = true;
        // A TreeMap orders its keys by DataModel's natural ordering, so two headers that compare
        // as equal would share one entry.
        final TreeMap<DataModel, List<DataModel>>
                nestedMenuMap = new TreeMap<>();
        try {
            Log.d("API12345","report menu ");
            final List<DataModel> finalHeaderMenu = new ArrayList<>();
            for (int i = 0;i<response.data.menus.slidingMenu.size();i++ ){
                MenuElementObject  menuElement = response.data.menus.slidingMenu.get(i);

                String alertMessage = menuElement.alertMessage;
                String alertTitle = menuElement.alertTitle;
                boolean showAlertDialog = menuElement.showAlertDialog;

                String menuTitle = menuElement.title;
                String faIcon =  menuElement.faIcon;
                String linkName =  menuElement.linkName;
                String targetUrl =  menuElement.targetUrl;
                boolean showInBrowser =  menuElement.showInBrowser;
                List<MenuElementObject> subMenu = menuElement.subMenu;
                int faId = getResources().getIdentifier(faIcon, "string", getPackageName());
                DataModel headerModel = new DataModel(faId,menuTitle,linkName,targetUrl,showInBrowser,showAlertDialog,alertTitle,alertMessage);
                if (subMenu.size() == 0){
                    nestedMenuMap.put(headerModel, null);
                }else {
                    headerModel.isGroup = true;
                 List<DataModel> childList=     buildNestedMenu(subMenu);
                    nestedMenuMap.put(headerModel, childList);
                }
                finalHeaderMenu.add(headerModel);
            }
            final ExpandableListAdapter expandableListAdapter =
                    new ExpandableListAdapter(this, finalHeaderMenu, nestedMenuMap,
                            R.layout.listview_row_item);
            expandableListView.setAdapter(expandableListAdapter);
            // On tapping a non-group header: first select the matching bottom-bar item if there is
            // one, then act by the entry's type. showInBrowser opens externally, link "SMS" shares
            // by SMS, link "RESET" clears the report code, and anything else loads base URL plus
            // path, or runs a retrieve when the path is empty.
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                    if (!finalHeaderMenu.get(groupPosition).isGroup) {
                        if (drawer.isDrawerOpen(GravityCompat.END)) {
                            drawer.closeDrawer(GravityCompat.END);
                        }

                        try {
                            // if menu is present in main bar
                            if (GlobalConstants.configResponse != null){
                                List<MenuElementObject> mainMenu = GlobalConstants.configResponse.data.menus.mainMenu;
                                for (int i=0;i<mainMenu.size();i++){
                                    MenuElementObject menuElement = mainMenu.get(i);
                                    String url = finalHeaderMenu.get(groupPosition).url;
                                    // Matches when the header URL contains a bottom-bar target,
                                    // for example header "/family-app/reports/7" with target
                                    // "/family-app/reports" selects that index. The isEmpty test
                                    // matters because contains("") is always true.
                                    if (url.contains(menuElement.targetUrl) && !menuElement.targetUrl.isEmpty()){
                                        Log.d("API12345","match url in bottom menu found");
                                        final int index = i;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // setSelectedItemId goes through the bottom bar's
                                                // own selection listener, so that item's action runs
                                                // too.
                                                bottomNavigation.setSelectedItemId(index);
                                            }
                                        });

                                        break;
                                    }
                                }
                            }
                        }catch (Exception e){
                            Log.d("API12345","Error:"+e.getMessage());
                        }


                            // lauch URL
                            if ( finalHeaderMenu.get(groupPosition).showInBrowser){
                                String url =  finalHeaderMenu.get(groupPosition).url;
                                if (!url.isEmpty()){
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                                    startActivity(browserIntent);
                                }
                            }
                            else if (finalHeaderMenu.get(groupPosition).link.equalsIgnoreCase("SMS")){
                               launchSMS();

                            } else if (finalHeaderMenu.get(groupPosition).link.equalsIgnoreCase("RESET")) {

                                DataModel model = finalHeaderMenu.get(groupPosition);

                                // The confirmation dialog is shown only if the flag is set and the
                                // title or the message has text; otherwise the reset happens at
                                // once.
                                if (model.showAlertDialog && (!model.alertTitle.isEmpty() || !model.alertMessage.isEmpty())){
                                    AlertDialog.Builder adb=new AlertDialog.Builder(MainActivity.this);
                                    adb.setIcon(R.drawable.logo_transparent);
                                    adb.setTitle(model.alertTitle);
                                    adb.setMessage(model.alertMessage);
                                    adb.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // The confirmed reset clears the report code
                                            // (signalling the menu listener), clears the resident
                                            // name, hides the bottom bar, and drops the cached
                                            // config so the next build fetches it again. It then
                                            // loads stored base plus "family-app/" plus user id,
                                            // for example base ".../" and user "u1" give
                                            // ".../family-app/u1".
                                            SharedPrefHelper.setReportIDArray(MainActivity.this,"",menuChangeListener);
                                            SharedPrefHelper.setResidentName(MainActivity.this,"");
                                            String baseURl =  SharedPrefHelper.getBaseURL(MainActivity.this);
                                            bottomNavigation.setVisibility(View.GONE);
                                            GlobalConstants.configResponse = null;
                                            if (!baseURl.isEmpty()) {
                                                baseURl = baseURl+ "family-app/" +SharedPrefHelper.getUserId(MainActivity.this);
                                                webView.loadUrl(baseURl);
                                            }
                                        }
                                    });
                                    adb.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }});
                                    adb.show();
                                }else {
                                    // Unlike the confirmed path, this branch leaves the bottom bar
                                    // visible and the cached config in place.
                                    SharedPrefHelper.setReportIDArray(MainActivity.this,"",menuChangeListener);
                                    SharedPrefHelper.setResidentName(MainActivity.this,"");
                                    String baseURl =  SharedPrefHelper.getBaseURL(MainActivity.this);
                                    if (!baseURl.isEmpty()) {
                                        baseURl = baseURl+ "family-app/" +SharedPrefHelper.getUserId(MainActivity.this);
                                        webView.loadUrl(baseURl);
                                    }
                                }

                            }else {
                                // load url in webview, showing the alert first if there is one

                            DataModel model = finalHeaderMenu.get(groupPosition);

                            if (model.showAlertDialog && (!model.alertTitle.isEmpty() || !model.alertMessage.isEmpty())){
                                 AlertDialog.Builder adb=new AlertDialog.Builder(MainActivity.this);
                                adb.setIcon(R.drawable.logo_transparent);
                                adb.setTitle(model.alertTitle);
                                adb.setMessage(model.alertMessage);
                                adb.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // An empty URL means the server chooses the page:
                                        // callRetrieve sends the entry's link and loads the
                                        // returned targetUrl.
                                        if(model.url.isEmpty()){
                                            callRetrieve(false,model.link);
                                        }else {
                                            String baseUrl = (SharedPrefHelper.getBaseURL(MainActivity.this));
                                            // Same "com.au/" trimming as the bottom bar, so the
                                            // menu path is expected to begin with "/".
                                            baseUrl = baseUrl.replace("com.au/","com.au");
                                            webView.loadUrl(baseUrl+model.url);
                                        }
                                    }
                                });
                                adb.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }});
                                 adb.show();
                            } else
                            if( finalHeaderMenu.get(groupPosition).url.isEmpty()){
                                callRetrieve(false,finalHeaderMenu.get(groupPosition).link);
                            }else {
                                String url =(SharedPrefHelper.getBaseURL(MainActivity.this));
                                url = url.replace("com.au/","com.au");
                                url = url+ finalHeaderMenu.get(groupPosition).url;
                                webView.loadUrl(url);
                            }
                        }
                    }
                    return false;
                }
            });

            // Child rows follow the same dispatch as headers, with two differences: non-empty
            // child URLs load as given, without the base URL prefix, and a confirmed reset here
            // leaves the resident name stored.
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition,
                                            long id) {

                    if (nestedMenuMap.get( finalHeaderMenu.get(groupPosition)) != null){
                        List<DataModel> nestedList = nestedMenuMap.get(
                                finalHeaderMenu.get(groupPosition));
                            DataModel model =
                                    nestedList.get(childPosition);

                            if (drawer.isDrawerOpen(GravityCompat.END)) {
                                drawer.closeDrawer(GravityCompat.END);
                            }
                            // lauch URL
                            if (model.showInBrowser){
                                String url = model.url;
                                if (!url.isEmpty()){
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                                    startActivity(browserIntent);
                                }
                            }else if(model.link.equalsIgnoreCase("SMS")){
                                String reportCode = SharedPrefHelper.getReportIDArray(MainActivity.this);
                                String resident = SharedPrefHelper.getResidentName(MainActivity.this);
                                String smsBody = "";

                                // The built-in text puts the resident name after the first line
                                // and ends with a download link carrying the report code. A config
                                // template is filled instead, for example "Code {reportCode}\nFor
                                // {residentName}" with codes "R1" and "Jo" gives "Code R1", a
                                // newline, then "For Jo". The last replace turns the two
                                // characters backslash and n into a real line break.
                                if (smsFromConfig.isEmpty()){
                                     String lineOne = "Hi – Northwind Placements is assisting me to shortlist and find matching aged care placement options for ";

                                    String lineTwo = ".\n\n"+"Their service is 100% free of charge.";
                                    String lineThree = "\n\n"+ "It would be good to have you as part of this process.";
                                    smsBody = lineOne+resident+lineTwo+lineThree;

                                    String deepLink = "http://northwind.example/mobile?reportCode="+reportCode;
                                    if (!deepLink.isEmpty()) {
                                        String footer = "Please follow this link to download their free app:"+"\n" + deepLink;
                                        smsBody = smsBody + footer;
                                    }
                                }else {
                                    smsBody = smsFromConfig.replace("{reportCode}",reportCode);
                                    smsBody = smsBody.replace("{residentName}",resident);
                                    smsBody = smsBody.replace("\\n","\n");
                                }
                                // "smsto:" with no recipient lets the user pick one in the
                                // messaging app, and "sms_body" pre-fills the message.
                                final Uri uri = Uri.parse("smsto:");
                                final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                                intent.putExtra("sms_body", smsBody);

                                startActivity(intent);
                            } else if (model.link.equalsIgnoreCase("RESET")) {
                                // The RESET child takes the same confirm-or-reset route as the
                                // header, including hiding the bottom bar and dropping the cached
                                // config on both branches.
                                Log.d("API12345","reset");
                                if (model.showAlertDialog && (!model.alertTitle.isEmpty() || !model.alertMessage.isEmpty())){
                                    Log.d("API12345","reset. dialog..");
                                    AlertDialog.Builder adb=new AlertDialog.Builder(MainActivity.this);
                                    adb.setIcon(R.drawable.logo_transparent);
                                    adb.setTitle(model.alertTitle);
                                    adb.setMessage(model.alertMessage);
                                    adb.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            SharedPrefHelper.setReportIDArray(MainActivity.this,"",menuChangeListener);
                                            String baseURl =  SharedPrefHelper.getBaseURL(MainActivity.this);
                                            bottomNavigation.setVisibility(View.GONE);
                                            GlobalConstants.configResponse = null;
                                            if (!baseURl.isEmpty()) {
                                                baseURl = baseURl+ "family-app/" +SharedPrefHelper.getUserId(MainActivity.this);
                                                webView.loadUrl(baseURl);
                                            }
                                        }
                                    });
                                    adb.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }});
                                    adb.show();
                                }else {
                                    Log.d("API12345","reset...");
                                    SharedPrefHelper.setReportIDArray(MainActivity.this,"",menuChangeListener);
                                    String baseURl =  SharedPrefHelper.getBaseURL(MainActivity.this);
                                    bottomNavigation.setVisibility(View.GONE);
                                    GlobalConstants.configResponse = null;
                                    if (!baseURl.isEmpty()){
                                        baseURl = baseURl+"family-app/"+SharedPrefHelper.getUserId(MainActivity.this);
                                        webView.loadUrl(baseURl);
                                    }


                                }


                            } else {
                                // load url in webview...
                                if (model.showAlertDialog && (!model.alertTitle.isEmpty() || !model.alertMessage.isEmpty())){
                                    AlertDialog.Builder adb=new AlertDialog.Builder(MainActivity.this);
                                    adb.setIcon(R.drawable.logo_transparent);
                                    adb.setTitle(model.alertTitle);
                                    adb.setMessage(model.alertMessage);
                                    adb.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if(model.url.isEmpty()){
                                                callRetrieve(false,model.link);
                                            }else {
                                                webView.loadUrl(model.url);
                                            }
                                        }
                                    });
                                    adb.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }});
                                    adb.show();
                                }else if(model.url.isEmpty()){
                                    callRetrieve(false,model.link);
                                }else {
                                    webView.loadUrl(model.url);
                                }
                            }


                    }
                    return false;
                }
            });


        }catch (Exception  e){
            Log.d("API12345","report menu error "+e.getLocalizedMessage());
        }
    }

    /**
     * Starts a Branch session with the launching intent's data on every start; the callback only
     * logs the referring parameters or the error.
     */
    @Override
    public void onStart() {
        super.onStart();

        Branch.getInstance().initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    Log.d("API12345","referring params "+referringParams.toString());
                } else {
                    Log.d("API12345","error message "+error.getMessage());
                }
            }
        }, this.getIntent().getData(),this);
    }
    /**
     * Registers defaults so getString returns them when the fetch fails or a key is absent. A
     * cache expiration of 0 asks the server on every fetch instead of reusing a cached result.
     * parseFirebaseValues runs after every completion, using the newly activated values on success
     * or the previous or default ones on failure.
     */
    public void fetchFirebaseValues(){
        // get value from firebase remote config
         firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();
        firebaseRemoteConfig.setConfigSettings(configSettings);
        final Map<String, Object> defaults = new HashMap<>();
        defaults.put("force_update_android_message","Please update this app to continue using it.");
        defaults.put("force_update_required_android",false);
        defaults.put("force_update_android_store_url","https://play.google.com/store/apps/details?id=com.au.valdeNex");
        defaults.put("storePrivacyCode",storePrivacyCodeUrlPattern);
        defaults.put("resetPrivacyCode",resetPrivacyCodeUrlPattern);
        defaults.put("triggerSMS",shareLink);

        firebaseRemoteConfig.setDefaults(defaults);
        // Zero seconds means any earlier cached fetch is treated as expired.
        final int cacheExpiration = 0;

        firebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled();

        firebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // Fetched values take effect only once activated; before this, getters still
                    // return the older or default values.
                    firebaseRemoteConfig.activateFetched();

                }
                parseFirebaseValues();
            }
        });
    }
    /**
     * Loads the static url, which onCreate set from the "url" extra just before calling this.
     */
    private void loadWebView() {
        Log.d("API12345","load Webview url "+url);
        webView.loadUrl(url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras, then handles
        // only intents that carry "click_action".
        setIntent(intent);
        checkIntent(intent);
    }
    public void checkIntent(Intent checkedIntent) {

        if (checkedIntent.hasExtra("click_action")) {
            Log.d("API12345","check intent click action is there ");
            triggerDialog(checkedIntent,false);
        }
    }

    /**
     * Copies the Remote Config values into fields and stores base_url in prefs for
     * createApiInterface. base_url has no default, so an absent key stores an empty string, and
     * createApiInterface then keeps the current client base. A usable report code then triggers
     * the server menu build.
     */
    private void parseFirebaseValues() {
        isDebugMode = firebaseRemoteConfig.getBoolean("debug_mode");
        smsFromConfig = firebaseRemoteConfig.getString("sms_body");


        // Keys without a fetched value return the defaults registered in fetchFirebaseValues,
        // which are these fields' starting values.
        storePrivacyCodeUrlPattern =  firebaseRemoteConfig.getString("storePrivacyCode");
        resetPrivacyCodeUrlPattern = firebaseRemoteConfig.getString("resetPrivacyCode");
        shareLink = firebaseRemoteConfig.getString("triggerSMS");
        String base_url =  firebaseRemoteConfig.getString("base_url");
        SharedPrefHelper.setBaseURL(MainActivity.this,base_url);
        Log.d("API123","base url set from config is "+base_url);
        if(isDebugMode){
            ll.setVisibility(View.VISIBLE);
        }else {
            ll.setVisibility(View.GONE);
        }

        // Skipped when the stored report code is empty or equals magicNumber, so the drawer keeps
        // whatever was built before.
        if (!TextUtils.isEmpty(SharedPrefHelper.getReportIDArray(MainActivity.this)) && !SharedPrefHelper.getReportIDArray(MainActivity.this).equals(magicNumber)){
            getConfigAndPopulateMenu();
        }

    }
    /**
     * Requests the instance ID token asynchronously; on success it keeps the token and passes it
     * to callRegisterAPI. A failure is only logged, so no registration is attempted on this
     * launch.
     */
    private void getFBToken(){
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("API123", "getInstanceId failed", task.getException());
                            return;
                        }


                        // Get new Instance ID token
                        token = task.getResult().getToken();

                        callRegisterAPI(token);
                        Log.d("API123", "FB Token retrieved is "+token);
                    }
                });
    }

    /**
     * Builds the share text from the stored report code and resident name, using the config
     * template if one was fetched and the built-in text otherwise, and opens the SMS composer.
     */
    private void launchSMS() {
        String reportCode = SharedPrefHelper.getReportIDArray(MainActivity.this);
        String resident = SharedPrefHelper.getResidentName(MainActivity.this);
        String smsBody = "";

        if (smsFromConfig.isEmpty()){
            String lineOne = "Hi – Northwind Placements is assisting me to shortlist and find matching aged care placement options for ";

            String lineTwo = ".\n\n"+"Their service is 100% free of charge.";
            String lineThree = "\n\n"+ "It would be good to have you as part of this process.";
            smsBody = lineOne+resident+lineTwo+lineThree;

            String deepLink = "http://northwind.example/mobile?reportCode="+reportCode;
            if (!deepLink.isEmpty()) {
                String footer = "Please follow this link to download their free app:"+"\n" + deepLink;
                smsBody = smsBody + footer;
            }
        }else {
            smsBody = smsFromConfig.replace("{reportCode}",reportCode);
            smsBody = smsBody.replace("{residentName}",resident);
            smsBody = smsBody.replace("\\n","\n");
        }
        final Uri uri = Uri.parse("smsto:");
        final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", smsBody);
        startActivity(intent);
    }

    public void handleExit(){
        Log.d("API12345","handle");
        if (!url.contains("https")) {
            url = "https://" + url;
        }

        webView.loadUrl(url);
    }





    /**
     * Besides configuring the WebView, assigns bottomNavigation, which onCreate uses right after
     * this call.
     */
    private void initWebView() {
       bottomNavigation = findViewById(R.id.bottom_navigation);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shows the spinner and rebuilds the options menu at the start of each page load;
                // onPageFinished and onReceivedError hide the spinner again.
                progressBar.setVisibility(View.VISIBLE);
                invalidateOptionsMenu();
                Log.d("API12345", "onPageStarted" + url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Log.d("API12345","intercepted.. "+request.getUrl());
                   return super.shouldInterceptRequest(view, request);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Handle mailto: and tel: links without main webview
                    Uri uri = request.getUrl();
                    if (uri.toString().startsWith("mailto:")){
                        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, uri);
                        startActivity(mailIntent);
                    } else if (uri.toString().startsWith("tel:")){
                        Intent telIntent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(telIntent);
                    }
                    else if (uri.toString().startsWith("smsto:") || uri.toString().startsWith("sms:") || uri.toString().startsWith("mms:") || uri.toString().startsWith("mmsto:")){

                        Intent telIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(telIntent);
                    }else {


                        String storePrivacyCode = storePrivacyCodeUrlPattern;
                        String url = uri.toString();
                        Log.d("API12345","url is ... "+url);

                        if (url.contains(storePrivacyCode)){
                            // String.split treats the pattern as a regular expression. For example
                            // ".../family-app/all-options/R1/U9" splits into a prefix and
                            // "/R1/U9", and splitting that on "/" gives "", "R1", "U9". The report
                            // code R1 and user U9 are saved, and a retrieve runs that refreshes
                            // prefs without loading a page.
                            String[]  firstSplittedArray =  url.split(storePrivacyCode);
                            if (firstSplittedArray.length>1){
                                String subString = firstSplittedArray[1];
                                String[] secondSplittedArray = subString.split("/");
                                if (secondSplittedArray.length>2){
                                    SharedPrefHelper.setReportIDArray(MainActivity.this,secondSplittedArray[1],menuChangeListener);
                                    SharedPrefHelper.setUserId(MainActivity.this,secondSplittedArray[2]);
                                    Log.d("API12345","saved report code "+SharedPrefHelper.getReportIDArray(MainActivity.this));
                                    // Passes true so the retrieve response does not load its
                                    // target page, and passes the fixed link string that lets this
                                    // call through the registerCalled guard.
                                    callRetrieve(true,"CMON FUCK YOU");


                                }
                            }
                        }
                        else if (url.contains(resetPrivacyCodeUrlPattern)){
                            // A reset URL clears the stored report code and resident name, and the
                            // page still loads below.
                            SharedPrefHelper.setReportIDArray(MainActivity.this,"",menuChangeListener);
                            SharedPrefHelper.setResidentName(MainActivity.this,"");
                        } else if (url.contains(shareLink)) {
                            // The share URL opens the SMS composer, and the WebView still
                            // navigates to the URL below.
                            launchSMS();
                        }
                        // The WebView loads the URL itself, since returning true cancels its own
                        // navigation.
                        webView.loadUrl(request.getUrl().toString());
                        // Hides any error message left by onReceivedError once a new navigation
                        // starts.
                        textView.setVisibility(View.GONE);
                    }
                }
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("API12345", "on Page Finished"+view.getUrl());

                // Makes a click on the page's "launchMenu" element call the bridge's onBlah. On a
                // page without that element getElementById returns null and the script throws in
                // the page; the empty callback ignores the result either way.
                webView.evaluateJavascript("document.getElementById('launchMenu').addEventListener('click', function(){\n" +
                        "\n" +
                        "                    Android.onBlah();\n" +
                        "                });", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });


                progressBar.setVisibility(View.GONE);
                invalidateOptionsMenu();

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Shows a toast and an error message in textView for a failed load; the message is
                // hidden again on the next navigation handled in shouldOverrideUrlLoading.
                super.onReceivedError(view, request, error);
                Toast.makeText(getApplicationContext(), "Error in loading the URL", Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                textView.setText("Error in loading the URL");
                textView.setVisibility(View.VISIBLE);

                invalidateOptionsMenu();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base implementation cancels a load that has a certificate error; the toast
                // only reports it.
                super.onReceivedSslError(view, handler, error);
                Toast.makeText(getApplicationContext(), "onReceived SSL Error", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                super.onReceivedClientCertRequest(view, request);
                Toast.makeText(getApplicationContext(), "onReceivedClientCertRequest", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Toast.makeText(getApplicationContext(), "onReceivedHttpError", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
                Toast.makeText(getApplicationContext(), "onReceivedHttpError", Toast.LENGTH_LONG).show();
            }
        });
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Empties the cache, including disk files, and the back history each time the WebView is
        // set up, so pages are fetched fresh in this activity.
        webView.clearCache(true);
        webView.clearHistory();
        // JavaScript is needed for the injected launchMenu script and for calls into the "Android"
        // bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's page history first, and leaves the activity only when
        // no earlier page remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!receiverRegistered) {
            // On API 33 and later, the receiver is registered as not exported, so broadcasts from
            // other apps are not delivered to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mReceiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mReceiver, mIntentFilter);
            }
            receiverRegistered = true;
        }
    }

    @Override

    protected void onDestroy() {
        super.onDestroy();
        // The field is set to null afterwards, so a second pass through this code would skip the
        // unregister call.
        if (mReceiver != null) unregisterReceiver(mReceiver);
        mReceiver = null;
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Expects non-null extras, which every caller checks first. An "updateParams" action stores
     * userHash and residentName, plus reportIds if not empty, then restarts the activity on
     * targetUrl without asking, or stops if there is none. Any other intent with a targetUrl
     * offers a dialog whose VIEW button restarts the activity on that URL.
     */
    private void triggerDialog(Intent intent,boolean updateParams) {
        String newUrl =  intent.getExtras().getString("targetUrl");
        final String title =  intent.getExtras().getString("title");
        final String message =  intent.getExtras().getString("message");
        String action = intent.getExtras().getString("action");
        String userHash = intent.getExtras().getString("userHash");
        String residentName = intent.getExtras().getString("residentName");
        String reportIds = intent.getExtras().getString("reportIds");
        Log.d("API123","on receive in broadcast receiver");

        Log.d("API123","data received action "+action);

        Log.d("API123","data received newUrl "+newUrl);

        Log.d("API123","data received userHash "+userHash);
        if (action != null && action.equalsIgnoreCase("updateParams")){
            // Stored as received, so a missing userHash extra is passed on as null.
            SharedPrefHelper.setUserId(MainActivity.this,userHash);
            SharedPrefHelper.setResidentName(MainActivity.this,residentName);
            if (reportIds != null && !reportIds.isEmpty()){
                SharedPrefHelper.setReportIDArray(MainActivity.this,reportIds,menuChangeListener);
            }
            if (newUrl == null || newUrl.isEmpty()) {
                return;
            }else {
                // launch activtiy with newUrl
                Intent iInsertNewIntent = new Intent(MainActivity.this, MainActivity.class);
                iInsertNewIntent.putExtra("url", newUrl);
                startActivity(iInsertNewIntent);
                finish();
                return;
            }
        }
      // Without a target there is nothing to offer, so no dialog appears.
      if (newUrl == null || newUrl.isEmpty()){
           return;
        }

       AlertDialog.Builder adb=new AlertDialog.Builder(MainActivity.this);
        adb.setIcon(R.drawable.logo_transparent);
        adb.setTitle(title);
        adb.setMessage(message);
        adb.setPositiveButton("VIEW", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent iInsertNewIntent = new Intent(MainActivity.this,  MainActivity.class);
                iInsertNewIntent.putExtra("url", newUrl);
                MainActivity.this.startActivity(iInsertNewIntent);
                MainActivity.this.finish();
            }
        });
        adb.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }});
        adb.show();
    }

    /**
     * Asks the server for the user's report codes, ids and the page to show. The first call after
     * a registration only clears registerCalled and returns, except for the fixed link string from
     * the privacy-code handler. updateFromNotification true stores the response values but does
     * not navigate.
     */
    private void callRetrieve(boolean updateFromNotification,String link){
        Log.d("API12345","call retrieve api...");

        if (registerCalled){
            registerCalled = false;
            if (!link.equals("CMON FUCK YOU")){
                return;
            }

        }


        // The device's ANDROID_ID is sent with the stored token, user hash and report codes; the
        // report codes are passed twice, as the interface's two parameters.
        String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        createApiInterface();
        String userHash = SharedPrefHelper.getUserId(MainActivity.this);
        String fbToken = SharedPrefHelper.getFbToken(MainActivity.this);
        String reportId = SharedPrefHelper.getReportIDArray(MainActivity.this);
        Log.d("API12345","call retrieve api with report id "+reportId);

        apiInterface.doRetrieve(fbToken,"android",userHash,reportId,reportId,getDeviceName(),androidID,link,"1.1.9").enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {

                ResultResponse responseBody = response.body();

                // A non-2xx reply has a null body and is ignored without any message; a body whose
                // status is false shows the server message.
                if(responseBody != null){
                    if(responseBody.status == true){

                        // save the report id array and user id
                        String reportIds = responseBody.reportIds;
                        // Null report codes or user ids leave the stored values in place, while
                        // the deep link and resident name are always overwritten, even with null.
                        if (reportIds != null){
                            SharedPrefHelper.setReportIDArray(MainActivity.this,reportIds,menuChangeListener);
                        }
                        String userId = responseBody.userId;
                        if (userId != null){
                            SharedPrefHelper.setUserId(MainActivity.this,userId);
                        }
                        SharedPrefHelper.setDeepLinkUrl(MainActivity.this,responseBody.deeplinkUrl);
                        SharedPrefHelper.setResidentName(MainActivity.this,responseBody.residentName);

                        Log.d("API12345","target url to be loaded is retreive "+responseBody.targetUrl +" updateFrom Notification? "+updateFromNotification );
                        if (!updateFromNotification){
                            webView.loadUrl(responseBody.targetUrl);
                        }

                    }else {
                        Toast.makeText(MainActivity.this.getApplicationContext(), responseBody.message, Toast.LENGTH_LONG).show();

                    }
                }


            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {

                Toast.makeText(MainActivity.this.getApplicationContext(), "Something went wrong in retrieve API...", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Returns the device model string, sent as the device name in both API requests.
     */
    public String getDeviceName() {
        return Build.MODEL;
    }
    /**
     * An inner class, so its bridge method can reach the activity's drawer and header views.
     */
    class  WebAppInterface  {
        Context mContext;


          WebAppInterface(Context c) {
            mContext = c;

        }

        /**
         * Methods marked JavascriptInterface run on a WebView background thread, so the drawer
         * toggle is posted to the UI thread. Opening the drawer first refreshes the header from
         * the stored resident name and report codes.
         */
        @JavascriptInterface
        public void onBlah(){
            Log.d("API123","onBlah");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (drawer.isDrawerOpen(GravityCompat.END)) {
                        drawer.closeDrawer(GravityCompat.END);
                    } else {

                        String reportIdsArra = SharedPrefHelper.getReportIDArray(MainActivity.this);
                        String residentName = SharedPrefHelper.getResidentName(MainActivity.this);
                        tvHeaderName.setText(residentName);
                        tvCode.setText(reportIdsArra);
                        drawer.openDrawer(GravityCompat.END);
                    }
                }
            });
        }
    }

    /**
     * Sets the "isTestUser" user property to the string "true" or "false", as stored after
     * registration.
     */
    public void sendAnalytics(){
        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(this);
        fa.setUserProperty("isTestUser",String.valueOf(SharedPrefHelper.getTestUser(MainActivity.this)));
    }

    /**
     * Registers the device only while no token is stored. The token is saved before the request,
     * so a repeat call during the request returns early. A failure or null body clears it again so
     * a later launch retries, while a status-false reply keeps it stored and shows the server
     * message.
     */
    private void callRegisterAPI(String fbToken){
        Log.d("API123","call registr");
        if (!TextUtils.isEmpty(SharedPrefHelper.getFbToken(MainActivity.this))){
            return; // as device is  registered. return
        }
        registerCalled = true;



        createApiInterface();
        // ANDROID_ID is sent in two parameter positions of the register request.
        String userId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        String reportCode = SharedPrefHelper.getReportIDArray(MainActivity.this);

        SharedPrefHelper.setFbToken(MainActivity.this,fbToken);

        Log.d("API123","call register");
        apiInterface.doRegister(fbToken,"android",userId,reportCode,reportCode,getDeviceName(),userId,"1.1.9").enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {

                ResultResponse responseBody = response.body();

                if(responseBody != null){
                    if(responseBody.status == true){
                        SharedPrefHelper.setReportIDArray(MainActivity.this,responseBody.reportIds,menuChangeListener);
                        SharedPrefHelper.setUserId(MainActivity.this,responseBody.userId);
                        SharedPrefHelper.setDeepLinkUrl(MainActivity.this,responseBody.deeplinkUrl);
                        SharedPrefHelper.setResidentName(MainActivity.this,responseBody.residentName);
                        // Boolean.TRUE.equals turns a missing isTestUser flag into false instead
                        // of failing on unboxing.
                        SharedPrefHelper.setTestUser(MainActivity.this,Boolean.TRUE.equals(responseBody.isTestUser));
                         sendAnalytics();
                        Log.d("API12345","target url to be loaded is "+responseBody.targetUrl);
                        // Unlike callRetrieve, a successful registration always navigates to the
                        // returned target.
                        webView.loadUrl(responseBody.targetUrl);
                    }else {
                        Toast.makeText(MainActivity.this.getApplicationContext(), responseBody.message, Toast.LENGTH_LONG).show();

                    }
                } else {
                    SharedPrefHelper.setFbToken(MainActivity.this,"");
                }


            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                SharedPrefHelper.setFbToken(MainActivity.this,"");
                Toast.makeText(MainActivity.this.getApplicationContext(), "Something went wrong in register API..", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Points the client at the base URL that remote config stored, when there is one.
     */
    private void createApiInterface() {
        if (!TextUtils.isEmpty(SharedPrefHelper.getBaseURL(MainActivity.this))){
            APIClient.BASE_URL = SharedPrefHelper.getBaseURL(MainActivity.this);
        }
        // Runs before every API call, after BASE_URL may have been updated from prefs.
        apiInterface = APIClient.getClient().create(APIInterface.class);
    }

    private void intDrawerLayout() {
        // The same drawer_layout view as drawerLayout; the ivButton button opens or closes the
        // drawer on the END (right) side.
        drawer = findViewById(R.id.drawer_layout);
        findViewById(R.id.ivButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(GravityCompat.END)) {
                    drawer.closeDrawer(GravityCompat.END);
                } else {
                    drawer.openDrawer(GravityCompat.END);
                }
            }
        });
    }

    /**
     * Gives each item without a submenu a layered icon: a square glyph in the dark primary colour
     * at 32 size, with the white resIds[i] glyph at 16 size on top. The top layer is inset 16 px
     * from the left, 22 px from the top and 2 px from the right.
     */
    private void renderMenuIcons(Menu menu, int[] resIds, boolean isSolid, boolean isBrand) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.hasSubMenu()) {
                ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
                shapeDrawable.setIntrinsicHeight(50);
                shapeDrawable.setIntrinsicWidth(50);
                shapeDrawable.getPaint().setColor(getResources().getColor(R.color.colorPrimary));
                //
                FontDrawable shape = new FontDrawable(this, R.string.fa_square, isSolid, isBrand);
                shape.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                shape.setTextSize(32f);
                //
                FontDrawable drawable = new FontDrawable(this, resIds[i], isSolid, isBrand);
                drawable.setTextColor(ContextCompat.getColor(this, android.R.color.white));
                drawable.setTextSize(16f);
                //
                Drawable[] layers = {shape, drawable};
                LayerDrawable layerDrawable = new LayerDrawable(layers);
                layerDrawable.setLayerInset(1, 16, 22, 2, 0);
                menu.getItem(i).setIcon(layerDrawable);
            }
        }
    }
    /**
     * Closes the drawer, then acts on the item's title: "Property Solutions" opens a fixed page in
     * an external app, and "Profile" opens ProfileActivity with request code 101, which
     * onActivityResult handles. Returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        }
        String title = item.getTitle().toString().toLowerCase();
        if (title.equalsIgnoreCase("Property Solutions")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://northwind.example/property/"));
            startActivity(browserIntent);
        } else if (title.equalsIgnoreCase("Profile")) {
            startActivityForResult(new Intent(this, ProfileActivity.class), 101);
        }
        return true;
    }

    @Override
    public void triggerChange() {
        if (!TextUtils.isEmpty(SharedPrefHelper.getReportIDArray(MainActivity.this))&& !SharedPrefHelper.getReportIDArray(MainActivity.this).equals(magicNumber)){
            getConfigAndPopulateMenu();
        }else {
            populatePreLoggedMenu();
        }
    }



    @Override
    public void onUpdateNeeded(final String updateUrl, String message) {
        AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                .setTitle("New version available")
                .setMessage(message)
                .setPositiveButton("Update",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                redirectStore(updateUrl);
                            }
                        }).setNegativeButton("No, thanks",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        dialog.show();
    }

    private void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        // FLAG_ACTIVITY_NEW_TASK starts the store or browser in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
