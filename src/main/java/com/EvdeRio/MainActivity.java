package com.EvdeRio;

import android.os.Bundle;

/**
 * The home screen. BaseActivity builds it from the home menu's config; while it lives, it listens
 * to the live feed and shows btnFeed for each new message.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSocket.on("new message", onNewMessage);
        mSocket.connect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSocket.disconnect();
        mSocket.off("new message", onNewMessage);
    }
}
