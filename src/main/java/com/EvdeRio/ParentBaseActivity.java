package com.EvdeRio;

import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.Rentarex.SyncRequest;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.priviren.kantipur.R;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parent activity that will be extended from each activity.
 */

public class ParentBaseActivity extends AppCompatActivity {

	public boolean isApplicationSynced = false; /*
												 * instance to check whether app
												 * is synced or not.
												 */
	SyncRequest asyncApp; /* for getting application status asynchronously */

	/************* This is for socket io **********************/
	public Socket mSocket;
	{

		try {

			// Runs for every subclass instance before its constructor body, so each activity
			// builds its own socket; it is not connected here. The activity has no resources of
			// its own yet, so the feed address setting is read through the application.
			mSocket = IO.socket(AnalyticsApplication.getInstance().getString(R.string.FEED_SERVER_URL));
		} catch (URISyntaxException e) {

			// The checked exception is rethrown unchecked because an instance initializer cannot
			// declare it, so a malformed URI stops the activity from being created.
			throw new RuntimeException(e);
		}

	}
	/************* end for socket io **********************/

	@Override
	public void onResume() {

		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/*************** This is for socket io ***********************/
	public Socket getSocket() {
		return mSocket;
	}

	public Emitter.Listener onNewMessage = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {

			try {

				// Socket callbacks can arrive off the main thread, so all view work is posted to
				// the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The first argument must be a JSONObject, or the cast throws.
						JSONObject data = (JSONObject) args[0];
						try {
							// only proceed when the payload carries a message
							data.getString("message");

							// Any subclass layout that receives messages must contain btnFeed.
							final Button btnFeed = (Button) findViewById(R.id.btnFeed);
							btnFeed.setVisibility(View.GONE);
							btnFeed.setVisibility(View.VISIBLE);

							// to make it shake
							Animation shake = AnimationUtils.loadAnimation(
									getApplicationContext(), R.anim.shake);
							btnFeed.setAnimation(shake);

							// hide the button again after ten seconds
							new CountDownTimer(10000, 10000) {

								@Override
								public void onTick(long millisUntilFinished) {

								}

								@Override
								public void onFinish() {
									btnFeed.setVisibility(View.GONE);

								}
							}.start();

						} catch (JSONException e) {
						}

					}
				});

			} catch (Exception e) {
			}
		}
	};

	/**************** end socket io *************************/

}
