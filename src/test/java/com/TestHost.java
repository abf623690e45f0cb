package com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.Activities.FirstActivity;
import com.Utilities.Utility;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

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

    /** Forgets the activities that earlier tests left started. */
    public static void resetActivityState() {
        ReflectionHelpers.<List<String>>getStaticField(com.Utilities.ActivityState.class, "lstActivity").clear();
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

    /** Waits for the activity to start another one, and returns that intent. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The served home menu's row at index, as JSON text. */
    public static String menuRow(int index) throws Exception {
        return new JSONArray(read(new File(DATA, "getapphomemenu.json"))).getJSONObject(0).getJSONArray("data").getString(index);
    }

    /** FirstActivity's intent as a row tap hands it the row's inline content. */
    public static Intent screen(String row) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirstActivity.class);
        Utility.setChildScopeVariable(null, intent, row);
        return intent;
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
