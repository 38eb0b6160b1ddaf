/*
 * Supplies device behaviour that Robolectric lacks, for the tests and the start. It wires
 * FileDownloader's service up in the same process, runs the main looper against real time until a
 * condition holds, and collects the texts of a view tree in drawing order.
 */
package com.elmetra.deviceinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The host's part that Android plays on a device, for the tests and the start.
 */
public class Host {

    /**
     * Robolectric's bindService connects nothing by itself: this hands FileDownloader the service
     * that its manifest entry names, as Android would. The device's storage reports this
     * machine's free space, which FileDownloader checks before it downloads.
     */
    public static void bringUpFileDownloader() {
        File root = new File("/");
        // Sizes are given in ShadowStatFs blocks, so each byte count is divided by BLOCK_SIZE and
        // narrowed to int.
        ShadowStatFs.registerStats(root, (int) (root.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (root.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (root.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        Application app = RuntimeEnvironment.getApplication();
        Class<FileDownloadService.SeparateProcessService> cls = FileDownloadService.SeparateProcessService.class;
        Service service = Robolectric.setupService(cls);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls),
                service.onBind(new Intent(app, cls)));
        // On a device the service has a process, and so a MessageSnapshotFlow, of its own. Here
        // it shares the app's, and its messages go straight to the app's side, where on a device
        // they arrive through the service's callback.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // Robolectric keeps FileDownloader's singletons from one test to the next but drops the
        // main looper's pending messages, which strands a batch of FileDownloader's UI messages
        // for good; unbatched, each message reaches the main looper by itself.
        FileDownloader.disableAvoidDropFrame();
    }

    /**
     * Runs the main looper, its clock keeping pace with the real one, until the condition holds.
     */
    public static void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline uses Robolectric's clock, which idleFor advances by 10 ms per pass, so it
        // allows about 3000 passes.
        long end = SystemClock.uptimeMillis() + 30_000;
        // The condition is tested first, so a condition that already holds returns at once,
        // without running the looper.
        while (!condition.getAsBoolean()) {
            if (SystemClock.uptimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Sleeping lets background threads, which run in real time, make progress between
            // passes.
            Thread.sleep(10);
        }
    }

    /**
     * The texts of every TextView in the tree, in the order they are drawn.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            // A Button is a TextView, so its label is included too.
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children follow their parent in index order, in a depth-first walk.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
