// The host's part for the README's run command: Robolectric stands in for the device. It starts
// the stand-in backend, launches SplashScreenActivity, starts each activity that the app asks for
// until the home screen shows, prints what was started and the home screen's visible texts, and
// writes the home screen to target/home.png. Run it with: mvn -B test -Dtest=RunApp
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.EvdeRio.MainActivity;
import com.EvdeRio.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        Backend backend = Backend.start(new File("stubs/backend/data"), 8089, 8090);
        try {
            Activity current = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            System.out.println("started " + current.getClass().getName());
            long end = System.currentTimeMillis() + 30000;
            while (!(current instanceof MainActivity)) {
                Intent next = shadowOf(current).getNextStartedActivity();
                if (next == null) {
                    if (System.currentTimeMillis() > end) {
                        throw new AssertionError("the home screen did not show");
                    }
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(50);
                    continue;
                }
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                System.out.println("started " + current.getClass().getName());
            }
            // Let the images and the registration requests come in.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            View screen = current.getWindow().getDecorView();
            System.out.println("home screen texts:");
            printTexts(screen);
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            File png = new File("target/home.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("home screen picture: " + png.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
