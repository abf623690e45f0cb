/*
 * Sets up the shared screen for the app's activities: start-up views, an optional popup from the
 * launching intent, the toolbar and a right-hand settings drawer. When the layout has a drawer, it
 * also loads the brand page and the notification language switches. It gets a screen name from the
 * intent extras and reports it to Firebase Analytics on each resume. It records the activity with
 * ActivityState between start and stop, and sends the drawer's menu items to the settings and
 * notifications screens.
 */
package com.EvdeRio;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.Utilities.ActivityState;
import com.Utilities.InitView;
import com.Utilities.Utility;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.priviren.kantipur.R;

public class BaseActivity extends ParentBaseActivity implements NavigationView.OnNavigationItemSelectedListener  {

    /**
     * The screen name is set in onCreate only when the intent has extras. Otherwise it stays null
     * and onResume reports nothing.
     */
    private String screenName;
    private InterstitialAd interstitial;
    private boolean isFullAdShowable= false;

    /**
     * Always throws, whatever view is passed; the View parameter lets a layout attach it as a
     * click handler.
     */
    public void forceCrash(View view) { throw new RuntimeException("This is a crash"); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new InitView(this, getIntent().getExtras());

        // The popup opens only when popup_url is present and non-empty. The view_freeze flag
        // passed along is true only for the exact string "true".
        if(getIntent().hasExtra("popup_url") && !"".equals(getIntent().getStringExtra("popup_url")) && getIntent().getStringExtra("popup_url")!=null){
            Utility.showWebviewAlert(this,getIntent().getStringExtra("popup_url"),getIntent().hasExtra("view_freeze") && "true".equals(getIntent().getStringExtra("view_freeze")));
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Layouts without a drawer skip this whole block, including the brand page and the
        // language switches.
        if(drawer!=null) {
            final RelativeLayout btnSetting = (RelativeLayout) findViewById(R.id.btnSetting);
            btnSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The settings button toggles the right-side drawer: it closes it if open and
                    // opens it otherwise.
                    if (drawer.isDrawerOpen(Gravity.RIGHT))
                        drawer.closeDrawer(Gravity.RIGHT);
                    else
                        drawer.openDrawer(Gravity.RIGHT);
                }
            });
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            //Load brand webview
            WebView MyWebView = (WebView) findViewById(R.id.brandWebView);
            MyWebView.getSettings().setJavaScriptEnabled(true);
            // The brand page comes from the app's bundled assets, with JavaScript turned on just
            // before the load.
            MyWebView.loadUrl("file:///android_asset/brand.html");

            initLanguageSwitches();
        }

        //Firebase analytics
        if(getIntent().getExtras() != null){
            Bundle extras = getIntent().getExtras();
            // The home list gets a fixed name. Any other screen joins view_type and cache_name
            // with a space, so "list" with "sports" gives "list sports".
            if(extras.getString("view_type").equals(Constant.HOME_LIST_VIEW)){
                screenName = "Main List View";
            }else{
                screenName = extras.getString("view_type")+" " + extras.getString(Constant.CACHE_NAME);
            }
        }
    }

    /**
     * Loads the notification language switches of the drawer or the settings screen, and reports
     * each change to the registration server.
     */
    protected void initLanguageSwitches() {
        final Switch nepaliSwitch = (Switch) findViewById(R.id.switch_nepali);
        // The custom thumb and track drawables are applied only above API 20; older devices keep
        // the default switch look.
        if(Build.VERSION.SDK_INT > 20) {
            nepaliSwitch.setThumbResource(R.drawable.customswitchselector);
            nepaliSwitch.setTrackResource(R.drawable.customtrack);
        }
        final Switch englishSwitch = (Switch) findViewById(R.id.switch_english);
        if(Build.VERSION.SDK_INT > 20) {
            englishSwitch.setThumbResource(R.drawable.customswitchselector);
            englishSwitch.setTrackResource(R.drawable.customtrack);
        }
        nepaliSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both switches map to one code: "3" for both on, "1" for Nepali only, "2" for
                // English only and "0" for neither. It reads both switches, not isChecked, so
                // either listener sends the same code for the same state.
                if(nepaliSwitch.isChecked() && englishSwitch.isChecked())
                    Utility.UpdateNotificationStatus("3",BaseActivity.this);
                else if(nepaliSwitch.isChecked() && !englishSwitch.isChecked())
                    Utility.UpdateNotificationStatus("1",BaseActivity.this);
                else if(!nepaliSwitch.isChecked() && englishSwitch.isChecked())
                    Utility.UpdateNotificationStatus("2",BaseActivity.this);
                else
                    Utility.UpdateNotificationStatus("0",BaseActivity.this);
            }
        });
        englishSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(nepaliSwitch.isChecked() && englishSwitch.isChecked())
                    Utility.UpdateNotificationStatus("3",BaseActivity.this);
                else if(nepaliSwitch.isChecked() && !englishSwitch.isChecked())
                    Utility.UpdateNotificationStatus("1",BaseActivity.this);
                else if(!nepaliSwitch.isChecked() && englishSwitch.isChecked())
                    Utility.UpdateNotificationStatus("2",BaseActivity.this);
                else
                    Utility.UpdateNotificationStatus("0",BaseActivity.this);
            }
        });
        // The saved language setting is requested only while a network is available.
        if(Utility.isNetworkAvailable(BaseActivity.this)) {
            Utility.getLanguageSetting(BaseActivity.this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null screenName, meaning no intent extras, skips the report.
        if(screenName != null){
            FirebaseAnalytics firebaseAnalytic = FirebaseAnalytics.getInstance(this);
            firebaseAnalytic.setCurrentScreen(this, screenName, null);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // The activity is recorded when it starts and removed in onStop before super.onStop, so
        // the record covers exactly the visible period.
        ActivityState.setBGActivity(ActivityState.getClassName(this));
    }
    @Override
    public void onStop() {
        ActivityState.removeBGActivity(ActivityState.getClassName(this));
        super.onStop();
    }
    @Override
    public void onBackPressed() {
        // Both branches finish the activity. The interstitial is shown first only when it exists,
        // has loaded and isFullAdShowable is true.
        if (interstitial!=null && interstitial.isLoaded() && isFullAdShowable) {
            interstitial.show();
            finish();
        }
        else {
            finish();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Intent nxt;
        try {
            // Only the settings and notifications items open a screen. An exception from
            // startActivity is swallowed, and true is returned for every item so the selection
            // stands.
            if (id == R.id.nav_setting) {
                nxt = new Intent(BaseActivity.this, SettingsActivity.class);
                startActivity(nxt);
            } else if (id == R.id.nav_notification) {
                nxt = new Intent(BaseActivity.this, NotificationsActivity.class);
                startActivity(nxt);
            }
        } catch (Exception e) {
        }
        return true;
    }
}
