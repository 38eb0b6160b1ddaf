/*
 * Checks, under Robolectric, what DeviceActivity shows when it is started as the launcher: the
 * device, hardware, DRM and QR cards. It also checks that the button or the centre key opens
 * DetectionActivity once the reveal animation ends. The setup fixes the Android id, starts the
 * activity, runs the main looper until the QR bitmap is in place, and collects every text in the
 * window for the assertions.
 */
package com.elmetra.deviceinfo;

import static com.elmetra.deviceinfo.Host.runUntil;
import static com.elmetra.deviceinfo.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaDrm;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.elmetra.deviceinfo.detect.DetectionActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {
    private static final String ANDROID_ID = "a1b2c3d4e5f60718";
    private DeviceActivity activity;
    private List<String> texts;

    @Before
    public void startAsTheLauncher() throws Exception {
        // Set before the activity is built, so the hardware card shows this exact id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, ANDROID_ID);
        activity = Robolectric.buildActivity(DeviceActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The QR code is rendered after setup returns, so the texts are collected only once it
        // appears.
        runUntil("the QR code", () -> qrCode() != null);
        texts = texts(activity.getWindow().getDecorView());
    }

    private Bitmap qrCode() {
        // The card at adapter position 3 holds the QR image. Until that card is laid out and its
        // image set, this returns null and runUntil keeps looping.
        BaseAdapter.ViewHolder card = (BaseAdapter.ViewHolder) activity.mRecyclerView.findViewHolderForAdapterPosition(3);
        ImageView view = card == null ? null : card.mIvQrcode;
        return view == null || view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void deviceCardShowsBuildAndDisplay() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        assertTrue(texts.contains("DeviceInfo"));
        assertTrue(texts.contains("brand : " + Build.BRAND));
        assertTrue(texts.contains("board : " + Build.BOARD));
        // Labels such as modle and manufaturer are spelled the way the activity writes them, so
        // the assertions must match that spelling.
        assertTrue(texts.contains("modle : " + Build.MODEL));
        assertTrue(texts.contains("product : " + Build.PRODUCT));
        assertTrue(texts.contains("manufaturer : " + Build.MANUFACTURER));
        assertTrue(texts.contains("androidVersion : " + Build.VERSION.RELEASE));
        assertTrue(texts.contains("screenInfo : " + dm.heightPixels + "H * " + dm.widthPixels + "W * " + dm.densityDpi + "dpi"));
    }

    @Test
    public void hardwareCardShowsMemoryAndThisMachinesNetwork() throws Exception {
        // Takes the digits of the first line of /proc/meminfo, which is MemTotal on Linux, and
        // formats them the way DeviceUtil does.
        String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).replaceAll("\\D+", "");
        String total = Formatter.formatFileSize(activity, Long.parseLong(memTotal) * 1024);
        assertTrue(texts.contains("HardwareInfo"));
        // The dots in the total are escaped so they match literally; the part before the slash may
        // be anything.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("memory : .+ / " + total.replace(".", "\\."))));
        NetworkInterface eth0 = NetworkInterface.getByName("eth0");
        // Without an eth0 interface the row must read "mac : null", because concatenating null
        // gives that text.
        assertTrue(texts.contains("mac : " + (eth0 == null ? null : mac(eth0.getHardwareAddress()))));
        String ip = texts.stream().filter(t -> t.startsWith("ip : ")).findFirst().get().substring(5);
        // The IP shown must belong to an interface of this machine that is not loopback.
        NetworkInterface owner = NetworkInterface.getByInetAddress(InetAddress.getByName(ip));
        assertFalse(owner.isLoopback());
        assertTrue(texts.contains("androidId : " + ANDROID_ID));
        assertTrue(texts.contains("cpu : " + Build.CPU_ABI));
    }

    private static String mac(byte[] address) {
        StringBuilder builder = new StringBuilder();
        for (byte b : address) {
            builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02x", b));
        }
        return builder.toString();
    }

    @Test
    public void drmCardShowsWhatMediaDrmGives() throws Exception {
        assertTrue(texts.contains("GoogleWidevineModularDrm"));
        // Constructing MediaDrm throws if the scheme is unsupported, and the object supplies the
        // property values the rows must match.
        MediaDrm drm = new MediaDrm(DrmBuidler.WIDEVINE_UUID);
        assertTrue(texts.contains("GoogleWidevineModularDrm : Supported"));
        for (String property : new String[] {"securityLevel", "systemId", "hdcpLevel", "maxNumberOfSessions"}) {
            assertTrue(texts.contains(property + " : " + drm.getPropertyString(property)));
        }
    }

    @Test
    public void qrCardShowsTheDeviceSummaryOnceRendered() throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog is the progress dialog shown while the code was generated; by now it
        // must be dismissed.
        assertEquals("Generating...", shadowOf(dialog).getMessage().toString());
        assertFalse(dialog.isShowing());
        assertTrue(texts.contains("QRCodeInfo"));

        Bitmap bitmap = qrCode();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Decodes the bitmap's pixels with ZXing, so the test checks the encoded content rather
        // than the image.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The expected text starts with a space and alternates label and value, taking its values
        // from the activity's own data objects.
        assertEquals(" manufaturer " + Build.MANUFACTURER + " screenInfo " + activity.deviceInfo.screenInfo
                + " wifiMac " + activity.hardwareInfo.wifiMac + " Mac " + activity.hardwareInfo.mac
                + " Ip " + activity.hardwareInfo.ip + " GoogleWidevineModularDrm " + activity.drm.GoogleWidevineModularDrm, decoded);
    }

    @Test
    public void fabClickAndCentreKeyOpenDetectionAfterTheAnimation() throws Exception {
        activity.findViewById(R.id.fab).performClick();
        // Nothing starts at the click itself; the start waits for the animation's end.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // peek leaves the intent in place and the get below consumes it, which is why the
        // assertNull after the key press holds.
        runUntil("the animation", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(DetectionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A DPAD_CENTER press, down then up, must take the same path as the click.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertNull(shadowOf(activity).getNextStartedActivity());
        runUntil("the animation", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(DetectionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
