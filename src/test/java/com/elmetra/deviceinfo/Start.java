/*
 * Runs the app end to end in one Robolectric test, which main starts through JUnitCore and passes
 * the command-line key codes through a system property. The test starts the web and mail servers,
 * prepares the device and FileDownloader, and launches DeviceActivity. For each key it sends a
 * press, lets the looper run for three seconds, follows any activity start and records the screen.
 * The servers are shut down in finally even when a step fails.
 */
package com.elmetra.deviceinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.elmetra.deviceinfo.standin.StandInServers;
import com.icegreen.greenmail.util.GreenMail;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, not a test: runs the app with Robolectric as its host. With the stand-in servers of
 * stubs/ up, it starts DeviceActivity as the launcher would, hands each key code given on the
 * command line to the activity in front and starts each activity that the app asks for; after
 * each step it prints the texts on the screen and saves the window as target/start-N.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static final long STEP_MILLIS = 3000;
    private int step;

    public static void main(String[] args) {
        // JUnitCore passes no arguments to a test, so the keys travel as one space-separated
        // property.
        System.setProperty("start.keys", String.join(" ", args));
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Each failure's stack trace is printed first, and the exit code is 0 only when the run
        // succeeded.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        MockWebServer web = StandInServers.startWeb(new StandInServers());
        GreenMail mail = StandInServers.startMail();
        try {
            bringUpTheDevice();
            // Done before the first activity is built, so what it reads when created is already in
            // place.
            Host.bringUpFileDownloader();
            Activity front = Robolectric.buildActivity(DeviceActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            settle();
            show(front, "started " + front.getLocalClassName());
            // With no keys given, splitting the trimmed empty string yields one empty entry, which
            // the check below skips.
            for (String key : System.getProperty("start.keys", "").trim().split("\\s+")) {
                if (key.isEmpty()) {
                    continue;
                }
                // Each key is a decimal Android key code, such as 23 for DPAD_CENTER; anything
                // else throws NumberFormatException and fails the run.
                int code = Integer.parseInt(key);
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                String what = "key " + code;
                settle();
                // get consumes the recorded intent, so each start is followed once; the new
                // activity then becomes front and receives the remaining keys.
                Intent next = shadowOf(front).getNextStartedActivity();
                if (next != null) {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    front = Robolectric.buildActivity(cls, next).setup().get();
                    settle();
                    what += ", started " + front.getLocalClassName();
                }
                show(front, what);
            }
            System.out.println("mails taken by the SMTP stand-in: " + mail.getReceivedMessages().length);
        } finally {
            web.shutdown();
            mail.stop();
        }
    }

    /**
     * Runs the main looper for a while, as Android would, so the app's background work finishes.
     */
    private static void settle() throws InterruptedException {
        // Runs on wall-clock time, three seconds per step, well inside runUntil's deadline.
        long end = System.currentTimeMillis() + STEP_MILLIS;
        Host.runUntil("the step", () -> System.currentTimeMillis() > end);
    }

    /**
     * A device has an Android id from its first boot, and reports the memory it has free.
     */
    private static void bringUpTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new SecureRandom().nextLong()));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            if (line.startsWith("MemAvailable:")) {
                // The kB figure becomes bytes; without a MemAvailable line, availMem stays 0.
                memory.availMem = Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
            }
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    private void show(Activity activity, String what) throws Exception {
        View window = activity.getWindow().getDecorView();
        // The counter numbers the images in order, with start-0.png as the first screen; the
        // target directory must already exist.
        String png = "target/start-" + step++ + ".png";
        // The window must be laid out, since a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + what + " (" + png + ")");
        for (String text : Host.texts(window)) {
            System.out.println(text);
        }
        if (ShadowToast.getLatestToast() != null) {
            // The latest toast is never cleared here, so one toast is printed again at every later
            // step.
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
