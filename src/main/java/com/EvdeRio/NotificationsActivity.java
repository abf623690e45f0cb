/*
 * Reads the JSON array kept under "messages" in GcmMessageHandler's preferences and shows each
 * entry's "message" text in a plain list, last stored entry first. One loop fills two parallel
 * lists, the JSON objects and their texts, so a tapped row's position indexes its object directly.
 * A tap starts NotifyActionActivity with that object's url and site_title extras.
 */
package com.EvdeRio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.Notification.GcmMessageHandler;
import com.Notification.NotifyActionActivity;
import com.Utilities.Utility;
import com.priviren.kantipur.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the push messages received on this device, newest first. A tap opens the message as its
 * notification does.
 */
public class NotificationsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_list);
        Utility.setToolbarTitle(this, getString(R.string.notifications));

        final ArrayList<JSONObject> messages = new ArrayList<>();
        ArrayList<String> texts = new ArrayList<>();
        // If parsing stops early, the rows read before the failure stay shown; messages and texts
        // gain one entry per step together, so they never drift apart.
        try {
            // A missing preference reads as "[]", so a device with no messages shows an empty list
            // instead of failing.
            JSONArray received = new JSONArray(getSharedPreferences(GcmMessageHandler.PREFS_NAME, Context.MODE_PRIVATE).getString("messages", "[]"));
            // Walking from the last index down reverses storage order; stored [a, b, c] gives rows
            // c, b, a.
            for (int i = received.length() - 1; i >= 0; i--) {
                messages.add(received.getJSONObject(i));
                // optString returns "" for an entry without a message key, so that entry still
                // takes a row and keeps both lists aligned.
                texts.add(received.getJSONObject(i).optString("message"));
            }
        } catch (JSONException e) {
        }
        ListView listView = (ListView) findViewById(R.id.notification_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent viewIntent = new Intent(NotificationsActivity.this, NotifyActionActivity.class);
                // The adapter shows texts, so position is also a valid index into messages.
                viewIntent.putExtra("url", messages.get(position).optString("url"));
                viewIntent.putExtra("site_title", messages.get(position).optString("site_title"));
                startActivity(viewIntent);
            }
        });
    }
}
