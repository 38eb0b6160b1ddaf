/*
 * Runs a network diagnostic screen and emails the results when the user presses OK. On creation it
 * starts four independent jobs: a chain of traces over a fixed host list, a test file download
 * that drives a ring progress bar and speed label, a location lookup, and two timed API requests.
 * The trace chain runs one host at a time: each finish callback advances `anchor` and calls
 * `traceTask`, which starts the next host or, after the last one, shows the results list. The key
 * handler reads whatever the other jobs have stored so far and sends it as one plain-text report.
 */
package com.elmetra.deviceinfo.detect;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.elmetra.deviceinfo.ContentAdapter;
import com.elmetra.deviceinfo.DeviceUtil;
import com.elmetra.deviceinfo.R;
import com.elmetra.deviceinfo.ToStringUtil;
import com.elmetra.deviceinfo.detect.netease.LDNetDiagnoService.LDonTraceListener;
import com.elmetra.deviceinfo.mail.MailTask;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DetectionActivity extends Activity {
    @BindView(R.id.tv_elmetra)
    TextView mTvTitle;
    @BindView(R.id.appDetail)
    TextView mTvDetail;
    @BindView(R.id.category)
    TextView mTvCategory;
    @BindView(R.id.ll_info)
    LinearLayout mLlInfo;
    @BindView(R.id.rlv_nds)
    VerticalGridView mRlDns;
    @BindView(R.id.progress_bar_2)
    RingProgressBar progressBar;
    @BindView(R.id.tv_speed)
    TextView mTvSpeed;
    @BindView(R.id.progressBar)
    ContentLoadingProgressBar mContentLoadingProgressBar;
    @BindView(R.id.vg_geo)
    VerticalGridView mVgGeo;


    /**
     * Download target under FileDownloader's default root; the listener deletes it after
     * completion or error, so repeated runs do not leave copies behind.
     */
    String testFilePath = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + "tmp" + File.separator + "f1c9645dbc14efddc7d8a322685f26eb.temp";
    /**
     * Fixed request URLs for the category and detail endpoints; `getApi` shows only their status
     * line and round-trip time and never reads the body.
     */
    String categoryApi = "http://ckapi.tvstore.example/ckapi/api/category?macAddr1=&androidId=ANDROID_ID_PLACEHOLDER&store=cn.elmetra.overseas.tv.vstoresubclient&aver=23&arel=6.0.1&model=Percee+TV&cpu=armeabi-v7a&brand=&cver=2022000900&lang=fr_FR&tzid=Europe%2FParis&tzrawoffset=3600000&time=1491043509390&vsign=VSIGN_PLACEHOLDER&imei=0&mac=&imsi=0&iccid=0&dvc=Percee+TV&wpx=1920&hpx=1080&property=youtube&country=FR&appfilter=0&snum=test&pid=&flag=FLAG_PLACEHOLDER";
    String detailApi = " http://ckapi.tvstore.example/ckapi/api/application/com.rt.tv?macAddr1=&androidId=ANDROID_ID_PLACEHOLDER&store=cn.elmetra.overseas.tv.vstoresubclient&aver=23&arel=6.0.1&model=Percee+TV&cpu=armeabi-v7a&brand=&cver=2022000900&lang=fr_FR&tzid=Europe%2FParis&tzrawoffset=3600000&time=1491043509390&vsign=VSIGN_PLACEHOLDER&imei=0&mac=&imsi=0&iccid=0&dvc=Percee+TV&wpx=1920&hpx=1080&property=youtube&country=FR&appfilter=0&snum=test&pid=&flag=FLAG_PLACEHOLDER";


    OkHttpClient client = new OkHttpClient();
    /**
     * Hosts traced in list order; `anchor` indexes into this list.
     */
    public List<String> ipList;
    /**
     * One row per host, in the same order as `ipList`; the adapter built in `traceTask` shares
     * this list instead of copying it.
     */
    public List<TraceRouteRow> itemRowList;
    /**
     * Index of the host being traced; only `onTraceFinish` advances it.
     */
    private int anchor = 0;
    /**
     * Written on an OkHttp worker thread when the location reply arrives, and null until then.
     */
    GeoInfo geoInfo;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detection);
        ButterKnife.bind(this);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.zeans_n));
        SpannableStringBuilder builder = new SpannableStringBuilder(mTvTitle.getText().toString());
        // Colours only the character at index 4, so the title text must have at least five
        // characters or `setSpan` throws IndexOutOfBoundsException.
        builder.setSpan(redSpan, 4, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTitle.setText(builder);

        itemRowList = new ArrayList<>();

        ipList = new ArrayList<>();
        ipList.add("ck.tvstore.example");
        ipList.add("ckapi.tvstore.example");
        ipList.add("reco.tvstore.example");
        ipList.add("cdn.tvstore.example");
        ipList.add("storeapi.tvstore.example");
        ipList.add("bservice.tvstore.example");
        ipList.add("cache.tvstore.example");

        // Rows start with empty info so each trace callback can find its row by host name and fill
        // it in.
        for (String host : ipList) {
            TraceRouteRow traceItem = new TraceRouteRow(host, "");
            itemRowList.add(traceItem);
        }
        // Only the first host is started here; the rest are chained from the trace callbacks,
        // while the download and HTTP requests run at the same time.
        doTrace(ipList.get(0));
        downloader();
        get("http://ip-api.com/json/");
        getApi(categoryApi, mTvCategory);
        getApi(detailApi, mTvDetail);
    }

    /**
     * Traces one host, collecting its output in a builder that the callbacks copy into the
     * matching row.
     */
    public synchronized void doTrace(final String host) {
        final StringBuilder builder = new StringBuilder();
        TraceTaskNew pingTask = new TraceTaskNew(this, builder, host, new LDonTraceListener() {
            @Override
            public void onTraceFinish() {
                // The counter advances and the next trace starts before this row is filled; for
                // the last host this means the adapter is created first, but it holds the same row
                // objects.
                anchor++;
                traceTask();
                for (TraceRouteRow traceItem : itemRowList) {
                    if (host.equals(traceItem.service))
                        traceItem.info = builder.toString();

                }
            }

            // A TCP error stores the partial output but does not advance `anchor` or call
            // `traceTask`, so later hosts are not traced and the results list is not shown.
            public void onTraceTCPError() {
                for (TraceRouteRow traceItem : itemRowList) {
                    if (host.equals(traceItem.service))
                        traceItem.info = builder.toString();

                }
            }
        });
        pingTask.doTask();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The centre key and Enter both build and send the report.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER: {
                // Report layout: API timings, then location, then one line per trace row, each
                // ending in CRLF, then "End".
                StringBuilder builder = new StringBuilder();
                builder.append("Api Info").append("\r\n");
                builder.append("DetailApi " + mTvDetail.getText().toString().trim()).append("\r\n");
                builder.append("CategoryApi " + mTvCategory.getText().toString().trim()).append("\r\n");
                builder.append("Location Info").append("\r\n");
                // `String.valueOf` writes "null" here if the location reply has not arrived yet.
                builder.append(String.valueOf(geoInfo)).append("\r\n");
                builder.append("DNS Info").append("\r\n");
                for (TraceRouteRow row : itemRowList) {
                    builder.append(row.toString()).append("\r\n");

                }
                builder.append("End");

                MailTask task = new MailTask(this, builder.toString());
                task.execute();
                break;
            }
            default:
                break;
        }
        // Returns the default result for every key, so the centre and Enter keys also get the
        // standard handling after the report is sent.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the next trace while hosts remain. Once all are done it hides the spinner, attaches
     * the results list and prompts the user to report.
     */
    public void traceTask() {
        if (anchor < ipList.size()) {
            doTrace(ipList.get(anchor));
        } else {
            Log.e("TraceRouteAdapter ", "all finish traceTask");
            mContentLoadingProgressBar.hide();
            traceRouteAdapter = new TraceRouteAdapter(this, itemRowList);
            mRlDns.setLayoutManager(new LinearLayoutManager(this));
            mRlDns.setAdapter(traceRouteAdapter);
            Toast.makeText(this, "Press OK To Report Email", Toast.LENGTH_LONG).show();
        }
    }

    TraceRouteAdapter traceRouteAdapter;

    // Downloads a test file to show progress and speed, then deletes it.
    private void downloader() {
        // Progress callbacks are limited to 300 over the download, which caps how often the ring
        // and speed label redraw.
        FileDownloader.getImpl().create("http://cache.tvstore.example/download/check/f1c9645dbc14efddc7d8a322685f26eb")
                .setPath(testFilePath)
                .setCallbackProgressTimes(300)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        // Converts to a percentage before truncating; for example, 512 of 2048
                        // bytes gives 0.25 × 100 = 25.
                        int progress = (int) (((float) soFarBytes / totalBytes) * 100);
                        progressBar.setProgress(progress);
                        mTvSpeed.setText(String.format("%d", task.getSpeed()));

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        File file = new File(testFilePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        progressBar.setProgress(101);
                        File testFile = new File(testFilePath);
                        if (testFile.exists()) {
                            testFile.delete();
                        }
                    }
                }).start();
    }


    /**
     * Sends an async GET and writes either the exception message or the status and timing into
     * `view` on the UI thread.
     */
    public void getApi(String url, final TextView view) {
        final Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setText(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Status line and round trip from OkHttp's own timestamps. For example, sent
                        // at 1000 and received at 1240 with 200 OK shows "200 OK Time 240ms".
                        view.setText(response.code() + " " + response.message() + " Time " + (response.receivedResponseAtMillis() - response.sentRequestAtMillis() + "ms"));
                    }
                });
                // Closing here, after only posting the runnable, is enough, because the runnable
                // reads the status code, message and timestamps and never the body.
                response.close();
            }
        });
    }

    /**
     * Fetches the location JSON, adds local device identifiers and shows every field in the
     * location grid. A failed request leaves `geoInfo` null.
     */
    public void get(String url) {
        final Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson = new Gson();
                // Reads the whole body on the OkHttp thread before parsing.
                String strInfo = response.body().string();
                geoInfo = gson.fromJson(strInfo, GeoInfo.class);
                // Device fields are set after parsing, so they replace any keys of the same name
                // in the reply.
                geoInfo.wifiMac = DeviceUtil.getMacAddress("wlan0");
                geoInfo.mac = DeviceUtil.getMacAddress("eth0");
                geoInfo.androidId = DeviceUtil.getAndroidId(getBaseContext());
                geoInfo.cpu = Build.CPU_ABI;
                geoInfo.ip = DeviceUtil.getIPAddress(true);
                Log.e("DetectionActivity", geoInfo.isp);
                // The adapter is created on the UI thread, because this callback runs on an OkHttp
                // worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ContentAdapter contentAdapter = new ContentAdapter(ToStringUtil.buildObj(geoInfo));
                        mVgGeo.setAdapter(contentAdapter);
                    }
                });
            }
        });
    }
}
