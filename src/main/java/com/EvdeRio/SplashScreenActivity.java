/*
 * Shows the splash screen and decides where the home menu comes from. If a cached home_menu file
 * exists, it is read and MainActivity starts at once. Otherwise a connection check runs first, and
 * then a SyncRequest fetches the menu from the server. The callback built in onCreate parses the
 * reply, caches it when its first item says so, and opens MainActivity. The request must be built
 * before showMainScreen runs, because the network branch executes that same object.
 */
package com.EvdeRio;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Interfaces.NetworkCheck;
import com.Interfaces.ProcessEndResponse;
import com.Rentarex.SyncRequest;
import com.Utilities.JsonParser;
import com.Utilities.NetworkConnection;
import com.Utilities.Utility;
import com.crashlytics.android.Crashlytics;
import com.priviren.kantipur.R;

import io.fabric.sdk.android.Fabric;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {

    ProgressBar progress;
    TextView txtView;
    SyncRequest asyncTask;
    boolean isCancel = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is set up before any other work on this screen, so failures during the
        // menu load are captured.
        Fabric.with(this, new Crashlytics());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.splash_screen);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        progress = ((ProgressBar) findViewById(R.id.progress_bar));
        txtView = ((TextView) findViewById(R.id.txtLoading));
        try {
            // The callback only handles the server path; the cached path in showMainScreen starts
            // MainActivity without it.
            asyncTask = new SyncRequest(this, new ProcessEndResponse() {
                @Override
                public void processFinish(Object result) {
                    try {
                        // Assumes SyncRequest's String[] result. A null result throws here, and
                        // the error is shown over the splash screen.
                        String[] vals = (String[]) result;
                        progress.setVisibility(View.GONE);
                        txtView.setVisibility(View.GONE);
                        // Only the first object of the parsed array is checked for the cache flag.
                        // Its cache value must be exactly the string "true" for the raw reply to
                        // be saved.
                        JSONArray jArray = JsonParser.getJSONFromFile(vals[0].toString());
                        JSONObject jsonObj = jArray.getJSONObject(0);
                        if (("true".equals(jsonObj.getString("cache"))) && (jsonObj.getString("cache") != null)) {
                            Utility.WriteFile(SplashScreenActivity.this, "eKantipur", jsonObj.getString("cache_name"), vals[0].toString());
                        }
                        Intent nxt = new Intent(SplashScreenActivity.this, MainActivity.class);
                        // The raw JSON string, not the parsed array, is handed to MainActivity
                        // through the intent.
                        Utility.setParentScopeVariable(SplashScreenActivity.this, nxt, vals[0].toString());
                        SplashScreenActivity.this.startActivity(nxt);
                        SplashScreenActivity.this.finish();
                    } catch (Exception Ex) {
                        Utility.showAlert(SplashScreenActivity.this, Ex.getMessage());
                    }
                }
            });
            // The progress bar appears before the check, so it shows during the connection check
            // and the request, and each path hides it again.
            progress.setVisibility(View.VISIBLE);
            showMainScreen();
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }
    public void showMainScreen() {
        // The presence of this cache file alone picks the path; its contents are not checked until
        // MainActivity receives them.
        if (!new File(Utility.getCacheDirectory(SplashScreenActivity.this), "eKantipur/home_menu").exists()) {
            //Start background process
            NetworkConnection.CheckConnection(this, getResources().getString(R.string.APP_IS_OFFLINE_TITLE), getResources().getString(R.string.APP_IS_OFFLINE_MESSAGE), new NetworkCheck() {
                @Override
                public String endProcess() {
                    return null;
                }

                @Override
                public void onCancel() {}
                @Override
                public void processFinish(Object result) {
                    try {
                        // An AsyncTask runs only once. A second processFinish on the same task
                        // throws, and the empty catch swallows it.
                        asyncTask.execute(getResources().getString(R.string.SERVER_BASE_DOMAIN) + "getapphomemenu");
                    } catch (Exception Ex) { }
                }
            }, null, false);
        } else { // Main Menu Exists in Local Cache
            // The cached menu goes to MainActivity exactly as read, with no network call.
            String localJson = Utility.ReadFile(SplashScreenActivity.this, "eKantipur/home_menu");
            Intent nxt = new Intent(SplashScreenActivity.this, MainActivity.class);
            Utility.setParentScopeVariable(SplashScreenActivity.this, nxt, localJson);
            progress.setVisibility(View.GONE);
            txtView.setVisibility(View.GONE);
            startActivity(nxt);
            finish();
        }
    }
}
