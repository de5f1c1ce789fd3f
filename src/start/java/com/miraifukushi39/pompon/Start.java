package com.miraifukushi39.pompon;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import adserver.StandInAdServer;

/**
 * Starts the stand-in ad server, then the app on a landscape phone (Robolectric is the phone),
 * applies the steps given in the system property "steps" and writes a screenshot after each into
 * target/start/. Steps are split by spaces: "x,y" taps at screen pixels, "back" presses BACK, a
 * number waits that many ms. At the end it prints the view tree and the requests the server
 * received. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(String[] args) {
        // Runs this class through JUnit so the Robolectric runner builds the Android environment
        // before run() starts. The process exits with 1 on any failure, after printing each trace.
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StandInAdServer server = startServer();
        Title title = Robolectric.buildActivity(Title.class).setup().get();
        // Must come before any waiting or screenshot, so that animations advance only with the
        // looper's clock.
        framesOnTheClock();
        View decor = title.getWindow().getDecorView();
        File dir = new File("target/start");
        dir.mkdirs();
        // One second of real time lets the first network replies arrive before step-0 is drawn.
        waitReal(1000);
        screenshot(decor, new File(dir, "step-0.png"));
        String steps = System.getProperty("steps", "").trim();
        int n = 0;
        // An empty property gives no steps; "".split would give one empty step, which
        // Long.parseLong would reject.
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
            if (step.equals("back")) {
                // Down and then up, as one press; the 100 ms idle lets the app handle it.
                decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                idle(100);
            } else if (step.contains(",")) {
                // Any parts past the second are ignored. A part that is not a number throws, and
                // the run ends with exit code 1.
                String[] xy = step.split(",");
                touch(decor, MotionEvent.ACTION_DOWN, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                // 50 ms of looper time between down and up, so the pair reads as a tap.
                idle(50);
                touch(decor, MotionEvent.ACTION_UP, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                idle(50);
            } else {
                // Anything else must be a whole number of milliseconds, or the run fails here.
                waitReal(Long.parseLong(step));
            }
            n++;
            File file = new File(dir, "step-" + n + ".png");
            screenshot(decor, file);
            System.out.println("step " + n + " (" + step + "): " + file + (title.isFinishing() ? " (finished)" : ""));
        }
        System.out.println("state: " + Title.state);
        print(decor, "");
        // Gives events sent at the end time to reach the server before it stops.
        waitReal(1000);
        server.stop();
        // Iterates a copy, not the server's own list.
        for (String request : new ArrayList<>(server.requests)) {
            System.out.println("stand-in server: " + request);
        }
    }

    /**
     * Display frames come with the looper's clock, as a phone's display sends them: by default
     * each frame moves the clock on at once, and a spring that never settles would never let the
     * looper idle. Springs left running in this thread by an earlier test are dropped.
     */
    public static void framesOnTheClock() throws ReflectiveOperationException {
        // While paused, frames are posted with the looper's clock instead of moving it forward
        // themselves.
        ShadowChoreographer.setPaused(true);
        // Reads a private static field by name. If the class or the field is renamed, this throws
        // and every caller fails.
        Field springs = Class.forName("androidx.dynamicanimation.animation.AnimationHandler")
                .getDeclaredField("sAnimatorHandler");
        springs.setAccessible(true);
        ((ThreadLocal<?>) springs.get(null)).remove();
    }

    /** Runs the main looper in step with real time, so network replies arrive as on a phone. */
    static void waitReal(long ms) throws InterruptedException {
        // Steps of 16 ms, about one frame at 60 Hz; ms is rounded up to a whole step. For example,
        // 1000 gives 63 steps, or 1008 ms. 0 runs nothing.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(16);
        }
    }

    /**
     * Moves only the looper's clock and never sleeps, so background threads get no real time. For
     * example, 50 gives 4 steps, or 64 ms.
     */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The stand-in ad server, knowing the app's own credentials, with the SDK pointed at it. */
    public static StandInAdServer startServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Built from the app's own resource strings, so the server accepts the SDK init that Title
        // makes.
        return new StandInAdServer(app.getString(R.string.sdk_publisher_id),
                app.getString(R.string.sdk_security_token)).start().pointSdkHere();
    }

    /** A tap at once: down and up at the same moment. */
    public static void tap(View decor, float x, float y) {
        // No looper time passes between the two events, unlike a "x,y" step.
        touch(decor, MotionEvent.ACTION_DOWN, x, y);
        touch(decor, MotionEvent.ACTION_UP, x, y);
    }

    public static void touch(View decor, int action, float x, float y) {
        // Down time and event time are both now, so each event stands alone.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        decor.dispatchTouchEvent(event);
        event.recycle();
    }

    static void screenshot(View decor, File file) throws Exception {
        // The decor must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void print(View view, String indent) {
        // Only ids with a resource entry are named; getResourceEntryName throws for an id that has
        // none.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + view.getClass().getName() + id + " " + view.getWidth() + "x" + view.getHeight()
                + (view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " gone" : " invisible")
                + (view instanceof WebView ? " " + shadowOf((WebView) view).getLastLoadedUrl() : ""));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
