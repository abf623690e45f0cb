package com.EvdeRio;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Environment;

import com.TestHost;
import com.priviren.kantipur.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadFileTest {
    @Rule
    public TestHost.StandIn stand = new TestHost.StandIn();

    @Test
    public void aFolderThatLeavesStorageOrANameThatLeavesItsFolderWritesNothing() throws Exception {
        stand.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, "Download/epaper").mkdirs(); // as on a device
        String[][] escapes = {
                {"/../../outside", "edition1.pdf"},   // beside external storage
                {"/epaper", "../escaped.pdf"},         // Download/escaped.pdf
        };
        for (String[] escape : escapes) {
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.epaper_download);
            DownloadFile task = new DownloadFile(activity, dialog, result -> { });
            task.execute("http://127.0.0.1:8089/files/edition1.pdf", escape[0], escape[1]);
            TestHost.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        }
        assertFalse(new File(storage.getParentFile(), "outside").exists());
        assertFalse(new File(storage, "Download/escaped.pdf").exists());
    }
}
