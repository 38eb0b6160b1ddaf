/*
 * Collects device, hardware and DRM facts when created, shows them as cards in a two-column grid,
 * and renders a QR code that summarizes some of them. onCreate builds the four info objects in
 * order; the first three store themselves in fields that buildQRContent reads, so the QR item must
 * come last. QR rendering is asynchronous: the QRCodeInfo card is added with no bitmap and filled
 * in when the renderer calls back, which then refreshes the adapter. The D-pad center key and a
 * click on mFab both play a circular reveal and then open DetectionActivity. The MediaDrm objects
 * opened during setup are released in onDestroy.
 */
package com.elmetra.deviceinfo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.github.sumimakito.awesomeqr.AwesomeQRCode;
import com.elmetra.deviceinfo.detect.DetectionActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceActivity extends Activity {
    /**
     * Card grid; onCreate gives it a two-column GridLayoutManager.
     */
    @BindView(R.id.verticalGridView)
    HorizontalGridView mRecyclerView;
    /**
     * Origin of the circular reveal before the detection screen opens; clicks go to onJump.
     */
    @BindView(R.id.fab)
    Button mFab;
    @BindView(R.id.tv_elmetra)
    TextView mTvTitle;
    private final String TAG = getClass().getSimpleName();
    BaseAdapter adapter;

    /**
     * Stored by the init methods so buildQRContent can read them later.
     */
    DeviceInfo deviceInfo;
    HardwareInfo hardwareInfo;
    /**
     * Kept so onDestroy can release them; either one is null when its scheme is unsupported.
     */
    MediaDrm mWidevineDrm;
    MediaDrm mPlayreadyDrm;
    GoogleWidevineModularDrm drm;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        ButterKnife.bind(this);

        // Colors the single character at index 4 of the title; the title text must be at least
        // five characters long, or setSpan throws.
        ForegroundColorSpan redSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.zeans_n));
        SpannableStringBuilder builder = new SpannableStringBuilder(mTvTitle.getText().toString());
        builder.setSpan(redSpan, 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTitle.setText(builder);


        // Order matters: the first three init calls store deviceInfo, hardwareInfo and drm, which
        // initQRCodeInfo reads through buildQRContent; calling it earlier gives a
        // NullPointerException.
        List<BaseInfo> data = new ArrayList<>();
        data.add(initDeviceInfo());
        data.add(initHardwareInfo());
        data.add(initDrmInfo());
        data.add(initQRCodeInfo());
        adapter = new BaseAdapter(this, data);
        // Two spans laid out vertically, so the four cards form two rows of two.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(20));
        mRecyclerView.setAdapter(adapter);

        // Gives the grid initial focus for D-pad navigation.
        mRecyclerView.requestFocus();
    }

    /**
     * Opens both DRM objects but reads properties only from mWidevineDrm.
     */
    private GoogleWidevineModularDrm initDrmInfo() {
        mWidevineDrm = DrmBuidler.build(0);
        mPlayreadyDrm = DrmBuidler.build(1);
        drm = new GoogleWidevineModularDrm();
        if (mWidevineDrm != null) {
            // Fill each field through its setter, reading the MediaDrm property of the same name
            Field[] fields = drm.getClass().getDeclaredFields();
            for (Field field : fields) {
                try {
                    String name = field.getName();
                    // Capitalizes for the setter name, e.g. field securityLevel becomes
                    // setSecurityLevel; the property read below still uses the uncapitalized name.
                    name = name.substring(0, 1).toUpperCase() + name.substring(1);
                    Method m = drm.getClass().getMethod("set" +  name, String.class);
                    // The flag field starts with an upper-case letter, so capitalization leaves
                    // its name unchanged and this test matches it; it gets a fixed value instead
                    // of a property.
                    if ("GoogleWidevineModularDrm".equals(name)) {
                        m.invoke(drm, "Supported");
                    } else {
                        m.invoke(drm, mWidevineDrm.getPropertyString(field.getName()));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        } else {
            // The remaining fields stay null in this case.
            drm.setGoogleWidevineModularDrm("Not Supported");
        }
       return drm;
    }

    private AlertDialog progressDialog;
    /**
     * Guards against overlapping renders; it is set before rendering and cleared on both success
     * and error.
     */
    private boolean generating = false;

    private void generate(String contents, int size, Bitmap background, QRCodeInfo info) {

        // A call made while a render is in flight is ignored, and that info never gets a bitmap.
        if(!generating) {
            generating = true;

            // Not cancelable, so it stays up until a callback or onDestroy dismisses it.
            progressDialog = new AlertDialog.Builder(DeviceActivity.this).setMessage("Generating...").setCancelable(false).create();
            progressDialog.show();

            new AwesomeQRCode.Renderer().contents(contents).size(size).background(background)
                    .renderAsync(new AwesomeQRCode.Callback() {

                        @Override
                        public void onRendered(final AwesomeQRCode.Renderer renderer, final Bitmap bitmap) {
                            // Posts to the UI thread so the field write, the adapter refresh and
                            // the dialog dismissal run there, whichever thread delivers the
                            // callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    info.qrBitmap = bitmap;
                                    // The rebind makes the QRCodeInfo card pick up the new bitmap.
                                    adapter.notifyDataSetChanged();
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    generating = false;
                                }
                            });
                        }

                        @Override
                        public void onError(AwesomeQRCode.Renderer renderer, final Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    generating = false;
                                }
                            });
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // A render still running finds its dialog already dismissed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Both DRM objects are opened in initDrmInfo and released here, even though only one of
        // them is read.
        if (mWidevineDrm != null) {
            mWidevineDrm.release();
        }
        if (mPlayreadyDrm != null) {
            mPlayreadyDrm.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // D-pad center runs the same transition as a click on mFab; the event still goes to super,
        // so it is not consumed here.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            CircularAnim.fullActivity(DeviceActivity.this, mFab)
                    .go(new CircularAnim.OnAnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            startActivity(new Intent(DeviceActivity.this, DetectionActivity.class));
                        }
                    });
        }
        return super.onKeyDown(keyCode, event);
    }

    private QRCodeInfo initQRCodeInfo() {

        // Returned right away with a null bitmap; generate fills the bitmap in asynchronously.
        QRCodeInfo info = new QRCodeInfo();
        String contents = buildQRContent();

        // Render size 430, with no background bitmap.
        generate(contents, 430, null, info);

        return info;

    }

    /**
     * Space-separated label and value pairs, where a null field prints as "null", e.g. "
     * manufaturer X screenInfo 1080H * 1920W * 320dpi wifiMac null ...".
     */
    private String buildQRContent() {
        return " manufaturer " + deviceInfo.manufaturer + " screenInfo " + deviceInfo.screenInfo
                + " wifiMac " + hardwareInfo.wifiMac + " Mac " + hardwareInfo.mac + " Ip " + hardwareInfo.ip
                + " GoogleWidevineModularDrm " + drm.GoogleWidevineModularDrm ;
    }

    /**
     * Logs each listed MediaDrm property in list order: string properties as read, byte-array ones
     * Base64-encoded on a single line. Properties the device rejects are logged as invalid and
     * left out of the map.
     */
    private void printAllProperties(MediaDrm mediaDrm) {
        final String[] stringProps = {
                "vendor",
                "version",
                "description",
                "algorithms",
                "securityLevel",
                "systemId",
                "privacyMode",
                "sessionSharing",
                "usageReportingSupport",
                "appId",
                "origin",
                "hdcpLevel",
                "maxHdcpLevel",
                "maxNumberOfSessions",
                "numberOfOpenSessions"
        };
        final String[] byteArrayProps = {
                "deviceUniqueId",
                "provisioningUniqueId",
                "serviceCertificate"
        };

        // LinkedHashMap keeps insertion order, so the log follows the array order.
        Map<String, String> decsByPropName = new LinkedHashMap<>();
        for (String propName : stringProps) {
            try {
                decsByPropName.put(propName, mediaDrm.getPropertyString(propName));
            } catch (Exception ignored) {
                Log.d(TAG, "Invalid property " + propName);
                // Ignore property not supported on some devices.
            }
        }
        for (String propName : byteArrayProps) {
            try {
                decsByPropName.put(propName,
                        Base64.encodeToString(mediaDrm.getPropertyByteArray(propName), Base64.NO_WRAP));
            } catch (Exception ignored) {
                Log.d(TAG, "Invalid property " + propName);
            }
        }
        Log.d(TAG, "MediaDrm properties: " + decsByPropName);
    }


    private DeviceInfo initDeviceInfo() {
        deviceInfo = new DeviceInfo();

        deviceInfo.brand = Build.BRAND;
        deviceInfo.product = Build.PRODUCT;
        deviceInfo.androidVersion = Build.VERSION.RELEASE;
        deviceInfo.modle = Build.MODEL;
        deviceInfo.manufaturer = Build.MANUFACTURER;
        deviceInfo.board = Build.BOARD;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Height comes first: a height of 1080, a width of 1920 and 320 dpi give "1080H * 1920W *
        // 320dpi".
        deviceInfo.screenInfo = dm.heightPixels + "H * " + dm.widthPixels + "W * " + dm.densityDpi + "dpi";

        return deviceInfo;
    }

    /*
    *  memory
    *  wifi Mac
    *  Ethernet Mac
    * */

    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 999;
    private HardwareInfo initHardwareInfo() {
        hardwareInfo = new HardwareInfo();

        // Available memory first, then total, each already formatted as text.
        hardwareInfo.memory = getAvailMemory() + " / " + DeviceUtil.getTotalMemory(getBaseContext());
        File phoneDir = Environment.getExternalStorageDirectory();
        String phonePath = phoneDir.getPath();
        // The interface names are wlan0 for Wi-Fi and eth0 for Ethernet.
        hardwareInfo.wifiMac = DeviceUtil.getMacAddress("wlan0");
        hardwareInfo.mac = DeviceUtil.getMacAddress("eth0");
        hardwareInfo.androidId = DeviceUtil.getAndroidId(getBaseContext());

        // Primary ABI string from Build.
        hardwareInfo.cpu = android.os.Build.CPU_ABI;
        hardwareInfo.ip = DeviceUtil.getIPAddress(true);

        return hardwareInfo;
    }

    private String getAvailMemory() {// 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes; formatFileSize turns it into a short size with a unit.
        return Formatter.formatFileSize(getBaseContext(), mi.availMem);// 将获取的内存大小规格化
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_READ_PHONE_STATE) {
            // Only the first grant result is checked, and an empty result array counts as not
            // granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String androidId = DeviceUtil.getAndroidId(getBaseContext());
            }
        }
    }

    @OnClick(R.id.fab)
    public void onJump(View v) {
        Log.e("MainAct", " onJump ");
        CircularAnim.fullActivity(DeviceActivity.this, mFab)
                .go(new CircularAnim.OnAnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        startActivity(new Intent(DeviceActivity.this, DetectionActivity.class));
                    }
                });
    }

    @OnFocusChange(R.id.fab)
    public void onChange(View v) {
        Log.e("MainAct", " onChange ");
        if (v.isFocused()) {
        }
    }


    /**
     * Spacing for the card grid, in pixels.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public GridSpacingItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Left and right both get space, so neighbors in a row sit 2 * space apart (40 with
            // 20) and the edges get 20; top is space / 2 (10) and bottom is 0, so rows sit 10
            // apart.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = 0;
            outRect.top = space / 2;

        }
    }
}
