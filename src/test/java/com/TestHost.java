package com;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.Activities.FirstActivity;
import com.Utilities.JsonParser;
import com.Utilities.Utility;

import org.json.JSONArray;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import standin.Backend;

/**
 * What the tests share: the stand-in backend on the ports that the app's settings name, a bounded
 * wait that runs the main looper, and a clean ActivityState between tests.
 */
public final class TestHost {
    public static final File DATA = new File("stubs/backend/data");

    /** Starts the backend over a fresh copy of the data set, which a test may change. */
    public static Backend backend(File copy) throws Exception {
        Path from = DATA.toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = copy.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to);
                }
            }
        }
        return Backend.start(copy, 8089, 8090);
    }

    /** A test's stand-in backend: start() runs it over a fresh copy of the data; the test's end stops it. */
    public static class StandIn extends TemporaryFolder {
        public File data;
        private Backend backend;

        public Backend start() throws Exception {
            data = newFolder();
            backend = backend(data);
            return backend;
        }

        public void stop() {
            if (backend != null) {
                backend.stop();
                backend = null;
            }
        }

        @Override
        protected void after() {
            stop();
            super.after();
        }
    }

    /** Forgets the activities that earlier tests left started. */
    public static void resetActivityState() {
        ReflectionHelpers.<List<String>>getStaticField(com.Utilities.ActivityState.class, "lstActivity").clear();
    }

    /** A Picasso of the test's own: Robolectric ends the loopers (its dispatcher's) of earlier tests. */
    public static void freshPicasso() {
        ReflectionHelpers.setStaticField(com.squareup.picasso.Picasso.class, "singleton", null);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Taps a row whose fetch fails: its loading dialog shows, then closes, and an alert is shown. */
    public static void tapFailsWithAnAlert(View row) throws Exception {
        row.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Waits for the activity to start another one, and returns that intent. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** The home menu's row of this title, as the JSON text that the row's content holds. */
    public static String menuRow(String title) throws Exception {
        JSONArray rows = JsonParser.getJSONFromFile(read(new File(DATA, "getapphomemenu.json"))).getJSONObject(0).getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) {
            if (title.equals(rows.getJSONObject(i).getString("title"))) {
                return rows.getString(i);
            }
        }
        throw new AssertionError("no menu row " + title);
    }

    /** What a tap on an inline home row starts: FirstActivity with the row's extras. */
    public static Intent inlineScreen(String row) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirstActivity.class);
        Utility.setChildScopeVariable(null, intent, row);
        return intent;
    }

    /** The e-paper editions that the backend serves. */
    public static JSONArray editions() throws Exception {
        return JsonParser.getJSONFromFile(read(new File(DATA, "sections/epaper.json")));
    }

    /** The view of the screen's view-pager page at this index. */
    public static View page(FragmentActivity screen, int index) {
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + com.priviren.kantipur.R.id.viewpager + ":" + index).getView();
    }

    /** Waits until the view shows a served image (all are 64 px wide); Picasso batches on the clock. */
    public static void waitForServedImage(ImageView view) throws Exception {
        waitForServedImage(view, 64);
    }

    /** Waits until the view shows an image this wide, and returns it. */
    public static Bitmap waitForServedImage(ImageView view, int width) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width;
        });
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** The centre colour of a served image of the data set, as ARGB. */
    public static int centreColour(String url) throws IOException {
        BufferedImage image = ImageIO.read(new File(DATA, java.net.URI.create(url).getPath()));
        return image.getRGB(image.getWidth() / 2, image.getHeight() / 2);
    }
}
