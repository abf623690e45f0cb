package com.EvdeRio;

import android.os.Bundle;

import com.Utilities.Utility;
import com.priviren.kantipur.R;

/**
 * The notification language switches of the drawer, on a screen of their own.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        Utility.setToolbarTitle(this, getString(R.string.settings));
        initLanguageSwitches();
    }
}
