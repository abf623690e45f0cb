package com.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.TestHost;
import com.priviren.kantipur.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EpaperActivityTest {
    @Rule
    public TestHost.StandIn stand = new TestHost.StandIn();

    @Before
    public void reset() {
        TestHost.resetActivityState();
    }

    @Test
    public void coverTapDownloadsThePdfWithProgressThenShowsWhereItWasSaved() throws Exception {
        stand.start();
        String edition = TestHost.editions().getString(0);
        // pdf_url starts the download. view_type and data are the extras the pages are built from,
        // here the first served edition.
        Intent intent = new Intent().putExtra("pdf_url", "http://127.0.0.1:8089/files/edition1.pdf")
                .putExtra("download_file_folder", "/epaper").putExtra("download_file_name", "edition1.pdf")
                .putExtra("view_type", "epaper_view").putExtra("data", edition);
        Robolectric.buildActivity(EpaperActivity.class, intent).setup();
        // Right after setup, the latest dialog is the progress dialog that EpaperActivity shows
        // before it starts DownloadFile.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        TextView status = progress.findViewById(R.id.cur_pg_tv);
        ProgressBar bar = progress.findViewById(R.id.progress_bar);

        // The status text Finishing... marks the end of the copy, so the bar and file checks run
        // only after it.
        TestHost.waitFor(() -> "Finishing...".contentEquals(status.getText()));
        byte[] served = Files.readAllBytes(new File(TestHost.DATA, "files/edition1.pdf").toPath());
        // Max and progress both equal the file length, so progress counts bytes: a 5000-byte PDF
        // ends at 5000 of 5000.
        assertEquals(served.length, bar.getMax());
        assertEquals(served.length, bar.getProgress());
        // Folder /epaper and name edition1.pdf resolve to Download/epaper/edition1.pdf under
        // external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/epaper/edition1.pdf");
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));

        // The result dialog appears only after the main looper advances one second, so until then
        // the progress dialog is still the latest one.
        assertSame(progress, ShadowDialog.getLatestDialog()); // the saved-path dialog waits a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog done = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        assertTrue(done.isShowing());
        // The dialog's words are the saved path and the button's, and nothing of being offline.
        ViewGroup content = (ViewGroup) done.findViewById(R.id.txtDescription).getParent();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            words.add(((TextView) content.getChildAt(i)).getText().toString().trim());
        }
        // Every child of the content is read as a TextView, and exactly two texts are expected, so
        // any extra line fails the list comparison.
        assertEquals(Arrays.asList("Epaper successfully saved at /Download/epaper/edition1.pdf", "Ok"), words);
    }
}
