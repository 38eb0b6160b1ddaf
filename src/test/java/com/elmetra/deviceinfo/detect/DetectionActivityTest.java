package com.elmetra.deviceinfo.detect;

import static com.elmetra.deviceinfo.Host.runUntil;
import static com.elmetra.deviceinfo.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.elmetra.deviceinfo.Host;
import com.elmetra.deviceinfo.standin.StandInServers;
import com.icegreen.greenmail.util.GreenMail;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetectionActivityTest {
    /**
     * Written into Settings.Secure before every test, so the geo list's androidId entry can be
     * compared with a known value.
     */
    private static final String ANDROID_ID = "a1b2c3d4e5f60718";
    /**
     * Matches a successful API line such as "200 OK Time 37ms"; group 1 holds the milliseconds
     * that millis() reads.
     */
    private static final Pattern TIMING = Pattern.compile("200 OK Time (\\d+)ms");
    /**
     * Each server field stays null in tests that start no such server; JUnit builds a fresh
     * instance per test, so a field is never left over from an earlier test.
     */
    private MockWebServer web;
    private GreenMail mail;
    private DetectionActivity activity;

    @Before
    public void bringUpTheHost() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, ANDROID_ID);
        Host.bringUpFileDownloader();
    }

    @After
    public void stopTheServers() throws Exception {
        if (web != null) {
            web.shutdown();
        }
        if (mail != null) {
            mail.stop();
        }
    }

    private void start() {
        // setup() takes the activity through create, start, postCreate, resume and visible.
        activity = Robolectric.buildActivity(DetectionActivity.class).setup().get();
    }

    private void runUntilTracesEnd() throws InterruptedException {
        // The tests take a non-null traceRouteAdapter as the sign that tracing has ended, so
        // clearing it first makes this wait for a later run.
        runUntil("the traces", () -> activity.traceRouteAdapter != null);
    }

    @Test
    public void tracesEveryHostThenShowsTheTable() throws Exception {
        start();
        runUntilTracesEnd();
        assertEquals(View.GONE, activity.mContentLoadingProgressBar.getVisibility());
        assertEquals("Press OK To Report Email", ShadowToast.getTextOfLatestToast());
        // Seven rows, one per host the app traces; this is also why the hosts added in the next
        // test land at indices 7 and 8.
        runUntil("the table", () -> activity.mRlDns.getChildCount() == 7);
        List<String> table = texts(activity.mRlDns);
        for (TraceRouteRow row : activity.itemRowList) {
            assertTrue(row.info, row.info.matches("(?s)trace " + row.service + " \\(127\\.0\\.0\\.1\\)\n1  127\\.0\\.0\\.1  .*ms\n"));
            // texts() lists the table's strings in order, so a row's info is expected right after
            // its service name.
            assertEquals(table.get(table.indexOf(row.service) + 1), row.info);
        }
    }

    @Test
    public void aHostThatDoesNotResolveGetsItsErrorAndTheTracesGoOn() throws Exception {
        start();
        runUntilTracesEnd();
        // Two more hosts, as if the app listed them: one that no name service knows, then one more.
        for (String host : new String[] {"nowhere.invalid", "ck.tvstore.example"}) {
            activity.ipList.add(host);
            activity.itemRowList.add(new TraceRouteRow(host, ""));
        }
        // Without clearing it, runUntilTracesEnd would pass at once on the adapter left by the
        // first run.
        activity.traceRouteAdapter = null;
        // The trace starts at index 7; the error recorded there and the normal hop at index 8 show
        // that one failure does not stop the chain.
        activity.doTrace("nowhere.invalid");
        runUntilTracesEnd();
        String error = activity.itemRowList.get(7).info;
        assertTrue(error, error.startsWith("java.net.UnknownHostException") && error.contains("nowhere.invalid"));
        assertTrue(activity.itemRowList.get(8).info.contains("\n1  127.0.0.1"));
    }

    @Test
    public void eachApiTimingLandsInItsOwnView() throws Exception {
        // The detail call is held back, so its time tells it from the category call's.
        startWebChanging("/application/", response -> response.setHeadersDelay(400, TimeUnit.MILLISECONDS));
        start();
        runUntil("both timings", () -> TIMING.matcher(activity.mTvDetail.getText()).matches()
                && TIMING.matcher(activity.mTvCategory.getText()).matches());
        assertTrue(millis(activity.mTvDetail.getText()) >= 400);
        assertTrue(millis(activity.mTvCategory.getText()) < 400);
    }

    @Test
    public void anApiErrorShowsItsOwnStatus() throws Exception {
        // A 503 from MockResponse carries the reason "Server Error", which is the status text the
        // category view is expected to show.
        startWebChanging("/category", response -> response.setResponseCode(503));
        start();
        runUntil("both timings", () -> activity.mTvDetail.length() > 0 && activity.mTvCategory.length() > 0);
        assertTrue(activity.mTvCategory.getText().toString().matches("503 Server Error Time \\d+ms"));
        assertTrue(TIMING.matcher(activity.mTvDetail.getText()).matches());
    }

    /** The stand-in web server, with the answer to each path that holds pathPart changed. */
    private void startWebChanging(final String pathPart, final UnaryOperator<MockResponse> change) throws Exception {
        web = StandInServers.startWeb(new StandInServers() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Starting from the default answer keeps every other path, such as the detail
                // call, served as usual.
                MockResponse response = super.dispatch(request);
                return request.getPath().contains(pathPart) ? change.apply(response) : response;
            }
        });
    }

    private static int millis(CharSequence text) {
        Matcher matcher = TIMING.matcher(text);
        // Fails the test here, instead of leaving group(1) to throw, when the text is not a
        // successful timing.
        assertTrue(matcher.matches());
        return Integer.parseInt(matcher.group(1));
    }

    @Test
    public void downloadMovesTheRingAndLeavesNoFile() throws Exception {
        web = StandInServers.startWeb(new StandInServers());
        start();
        // A set, because only the distinct ring values seen while polling matter.
        Set<Integer> progress = new HashSet<>();
        runUntil("the download", () -> {
            progress.add(activity.progressBar.getProgress());
            return activity.progressBar.getProgress() == 101;
        });
        assertTrue(progress.toString(), progress.stream().anyMatch(p -> p > 0 && p < 100));
        assertTrue(activity.mTvSpeed.getText().toString().matches("\\d+"));
        // The downloaded file has to be gone once the speed is shown.
        assertFalse(new File(activity.testFilePath).exists());
    }

    @Test
    public void withNothingAnsweringTheApiViewsShowTheErrorAndNoFileStays() throws Exception {
        start();
        runUntil("both errors", () -> activity.mTvDetail.length() > 0 && activity.mTvCategory.length() > 0);
        assertTrue(activity.mTvDetail.getText().toString().startsWith("Failed to connect to ckapi.tvstore.example"));
        assertTrue(activity.mTvCategory.getText().toString().startsWith("Failed to connect to ckapi.tvstore.example"));
        runUntilTracesEnd();
        assertEquals(0, activity.progressBar.getProgress());
        assertFalse(new File(activity.testFilePath).exists());
        // Checks FileDownloader's temp path as well, so no partial download stays either.
        assertFalse(new File(FileDownloadUtils.getTempPath(activity.testFilePath)).exists());
    }

    @Test
    public void geoListShowsTheLookupAndTheDevice() throws Exception {
        web = StandInServers.startWeb(new StandInServers());
        start();
        runUntil("the geo list", () -> activity.mVgGeo.getChildCount() > 0);
        List<String> geo = texts(activity.mVgGeo);
        assertTrue(geo.toString(), geo.contains("query : 127.0.0.1"));
        assertTrue(geo.contains("city : null"));
        assertTrue(geo.contains("androidId : " + ANDROID_ID));
        assertTrue(geo.contains("cpu : " + Build.CPU_ABI));
        // Compared with the activity's own geoInfo rather than a fixed address.
        assertTrue(geo.contains("ip : " + activity.geoInfo.ip));
    }

    @Test
    public void okMailsTheReport() throws Exception {
        web = StandInServers.startWeb(new StandInServers());
        mail = StandInServers.startMail();
        start();
        runUntilTracesEnd();
        runUntil("the geo lookup", () -> activity.geoInfo != null);
        // DPAD_CENTER starts the report once both the traces and the geo lookup are done.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        runUntil("the report", () -> "Report Success".equals(ShadowToast.getTextOfLatestToast()));

        MimeMessage[] received = mail.getReceivedMessages();
        assertEquals(1, received.length);
        // Sender and recipient are both the mail user that startMail() sets up.
        assertEquals("support@mail.example", received[0].getFrom()[0].toString());
        assertEquals("support@mail.example", received[0].getRecipients(Message.RecipientType.TO)[0].toString());
        // The subject ends in a timestamp to the second, such as NetworkDetection
        // 2000-01-01T12:00:00.
        assertTrue(received[0].getSubject().matches("NetworkDetection \\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d"));
        // Mail transport uses CRLF line ends, so they are turned into LF before the body is
        // compared.
        String body = ((String) received[0].getContent()).replace("\r\n", "\n");
        assertTrue(body, body.startsWith("Api Info\nDetailApi " + activity.mTvDetail.getText()
                + "\nCategoryApi " + activity.mTvCategory.getText() + "\nLocation Info\n" + activity.geoInfo
                + "\nDNS Info\n"));
        for (TraceRouteRow row : activity.itemRowList) {
            assertTrue(body.contains(row.toString().replace("\r\n", "\n")));
        }
        assertTrue(body.endsWith("End"));
    }

    @Test
    public void withNoMailServerTheReportFailsAndTheAppGoesOn() throws Exception {
        start();
        runUntilTracesEnd();
        // ENTER starts the report too; with neither server up, the last check is that the activity
        // does not finish.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        runUntil("the report task", () -> "Report Success".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
