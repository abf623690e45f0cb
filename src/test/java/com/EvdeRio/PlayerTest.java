/*
 * Follows the media path from a menu row to the players. player(row) opens FirstActivity on an
 * inline screen holding one named menu row and returns the intent it started, asserting that the
 * screen finishes itself. A YouTube link goes to YoutubePlayerActivity, other links to
 * VideoPlayerActivity with play_url and is_audio. The VideoPlayerActivity tests cover the brand
 * banner across orientation changes, the error dialog for failed and unsupported streams, the
 * radio image, and the polling thread ending with the activity.
 */
package com.EvdeRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import com.Activities.FirstActivity;
import com.TestHost;
import com.priviren.kantipur.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Before
    public void reset() {
        // Runs before each test, so one test's started activities do not carry into the next.
        TestHost.resetActivityState();
    }

    private Intent player(String row) throws Exception {
        // TestHost.inlineScreen wraps the single row, so FirstActivity hands off straight to a
        // player.
        FirstActivity screen = Robolectric.buildActivity(FirstActivity.class, TestHost.inlineScreen(TestHost.menuRow(row))).setup().get();
        Intent next = TestHost.nextStarted(screen);
        // isFinishing confirms that FirstActivity ends itself after starting the player.
        assertTrue(screen.isFinishing());
        return next;
    }

    @Test
    public void aYoutubeLinkPlaysInTheEmbedPageAndOtherLinksInTheVideoPlayer() throws Exception {
        Intent youtube = player("Video of the week");
        assertEquals(YoutubePlayerActivity.class.getName(), youtube.getComponent().getClassName());
        // Only the id is passed; YoutubePlayerActivity builds the embed URL from it, as checked
        // next.
        assertEquals("dQw4w9WgXcQ", youtube.getStringExtra("VIDEO_ID"));
        YoutubePlayerActivity embed = Robolectric.buildActivity(YoutubePlayerActivity.class, youtube).setup().get();
        assertEquals("https://www.youtube.com/embed/dQw4w9WgXcQ?autoplay=1", shadowOf((WebView) embed.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The banner loads the row's own brand_url, read from the same row JSON.
        assertEquals(new JSONObject(TestHost.menuRow("Video of the week")).getString("brand_url"), shadowOf((WebView) embed.findViewById(R.id.playerWebview)).getLastLoadedUrl());

        Intent radio = player("Demo Radio live");
        assertEquals(VideoPlayerActivity.class.getName(), radio.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/media/radio.mp3", radio.getStringExtra("play_url"));
        // is_audio is the string "true", not a boolean extra.
        assertEquals("true", radio.getStringExtra("is_audio"));
    }

    @Test
    public void videoPlayerShowsTheBrandBannerInPortraitAndTheErrorDialog() throws Exception {
        VideoPlayerActivity tv = Robolectric.buildActivity(VideoPlayerActivity.class, player("Demo TV live")).setup().get();
        WebView banner = tv.findViewById(R.id.playerWebview);
        assertEquals("http://127.0.0.1:8089/ads/brand.html", shadowOf(banner).getLastLoadedUrl());
        // A copy of the current configuration with only its orientation changed is passed straight
        // to onConfigurationChanged. Landscape must hide the banner, and portrait must show it
        // again.
        Configuration landscape = new Configuration(tv.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        tv.onConfigurationChanged(landscape);
        assertEquals(View.GONE, banner.getVisibility());
        landscape.orientation = Configuration.ORIENTATION_PORTRAIT;
        tv.onConfigurationChanged(landscape);
        assertEquals(View.VISIBLE, banner.getVisibility());

        VideoView video = tv.findViewById(R.id.video_view);
        // The error listener is called with codes 100 and 0. It must raise the CANT_PLAY_MEDIA
        // alert, whose positive button then reveals txtNotSupported.
        shadowOf(video).getOnErrorListener().onError(null, 100, 0);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(tv.getString(R.string.CANT_PLAY_MEDIA), shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button click before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tv.findViewById(R.id.txtNotSupported).getVisibility());
    }

    @Test
    public void radioShowsTheRadioImageInPlaceOfTheVideo() throws Exception {
        final VideoPlayerActivity radio = Robolectric.buildActivity(VideoPlayerActivity.class, player("Demo Radio live")).setup().get();
        assertEquals(View.GONE, radio.findViewById(R.id.playerWebview).getVisibility());
        // The radio image appears later, hence waitFor, while the banner is already hidden for
        // this row.
        TestHost.waitFor(() -> radio.findViewById(R.id.radio_icon).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anUnsupportedStreamShowsTheCantPlayMessageToo() throws Exception {
        VideoPlayerActivity tv = Robolectric.buildActivity(VideoPlayerActivity.class, player("Demo TV live")).setup().get();
        // The pair MEDIA_ERROR_UNKNOWN with MEDIA_ERROR_UNSUPPORTED must give the same message as
        // the other error.
        shadowOf((VideoView) tv.findViewById(R.id.video_view)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
        assertEquals(tv.getString(R.string.CANT_PLAY_MEDIA), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void closingThePlayerEndsItsPollingThread() throws Exception {
        Intent intent = player("Demo TV live");
        // A snapshot of live threads taken before the player starts, so the thread it adds can be
        // told apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<VideoPlayerActivity> tv = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        final Thread[] polling = new Thread[1];
        TestHost.waitFor(() -> {
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                // A new thread with a VideoPlayerActivity frame in its stack is taken as the
                // polling thread.
                if (!before.contains(t.getKey()) && Arrays.toString(t.getValue()).contains(VideoPlayerActivity.class.getName())) {
                    polling[0] = t.getKey();
                }
            }
            return polling[0] != null;
        });
        // The full pause, stop, destroy sequence must let that thread exit; waitFor polls isAlive
        // until it does.
        tv.pause().stop().destroy();
        TestHost.waitFor(() -> !polling[0].isAlive());
    }
}
