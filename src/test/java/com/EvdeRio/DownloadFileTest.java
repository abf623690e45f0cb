/*
 * Runs DownloadFile directly against the local server, outside any screen, to pin two edge cases.
 * Folder or file names that climb out of the download area must write nothing. A file the server
 * lacks must close the progress dialog, show the error alert and never call the finish callback.
 */
package com.EvdeRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.TestHost;
import com.priviren.kantipur.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DownloadFileTest {
    @Rule
    public TestHost.StandIn stand = new TestHost.StandIn();

    @Test
    public void aFolderThatLeavesStorageOrANameThatLeavesItsFolderWritesNothing() throws Exception {
        stand.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File storage = Environment.getExternalStorageDirectory();
        // With the folder already present, only path resolution could stop the second case from
        // writing Download/escaped.pdf.
        new File(storage, "Download/epaper").mkdirs(); // as on a device
        // From storage/Download, the first folder climbs past Download and then past storage
        // itself. The second name climbs from Download/epaper back to Download.
        String[][] escapes = {
                {"/../../outside", "edition1.pdf"},   // beside external storage
                {"/epaper", "../escaped.pdf"},         // Download/escaped.pdf
        };
        for (String[] escape : escapes) {
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.epaper_download);
            DownloadFile task = new DownloadFile(activity, dialog, result -> { });
            task.execute("http://127.0.0.1:8089/files/edition1.pdf", escape[0], escape[1]);
            // Each task is waited on until FINISHED before the next starts, so both outcomes are
            // in place before the checks below.
            TestHost.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        }
        assertFalse(new File(storage.getParentFile(), "outside").exists());
        assertFalse(new File(storage, "Download/escaped.pdf").exists());
    }

    @Test
    public void aFileTheServerLacksShowsTheErrorAndIsNotReportedSaved() throws Exception {
        stand.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.epaper_download);
        dialog.show();
        boolean[] finished = {false};
        DownloadFile task = new DownloadFile(activity, dialog, result -> finished[0] = true);
        task.execute("http://127.0.0.1:8089/files/missing.pdf", "/epaper", "missing.pdf");
        TestHost.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        // Advancing the main looper a second lets delayed dialog work run before the checks that
        // the callback was skipped and the dialog closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(finished[0]);
        assertFalse(dialog.isShowing());
        // The error title is read from the latest alert dialog, the one shown for this failed
        // download.
        assertEquals("Network Error!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
