/*
 * Runs a traceroute on a new thread. trace resolves the host, then for each TTL from 1 to 30
 * starts one system ping, parses its output for the answering hop and the round-trip time, and
 * appends both to the shared log. The loop stops at the first hop whose reply is an echo reply,
 * meaning the host itself answered. doTask posts the listener calls to the main looper, with the
 * error call before the finish call, so the listener always sees finish last.
 */
package com.elmetra.deviceinfo.detect;

import android.content.Context;
import android.os.Handler;

import com.elmetra.deviceinfo.detect.netease.LDNetDiagnoService.LDonTraceListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Traces the route to one host with the system ping, raising the TTL one hop at a time, and writes
 * one line per hop into the log.
 */
public class TraceTaskNew {
    private static final int MAX_HOPS = 30;
    // "64 bytes from 10.0.0.1: icmp_seq=1 ttl=64 time=0.045 ms" or
    // "From 10.0.0.1 icmp_seq=1 Time to live exceeded"
    private static final Pattern HOP = Pattern.compile("[Ff]rom (\\S+?):?\\s");
    private static final Pattern TIME = Pattern.compile("time=(\\S+ ?ms)");

    private final StringBuilder mLog;
    private final String mHost;
    private final LDonTraceListener mListener;
    private final Handler mMainHandler;

    public TraceTaskNew(Context context, StringBuilder log, String host, LDonTraceListener listener) {
        mLog = log;
        mHost = host;
        mListener = listener;
        mMainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Traces in the background; the listener is called on the main thread.
     */
    public void doTask() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    trace();
                } catch (IOException | InterruptedException e) {
                    // The error goes into the same log the hops were written to, so the log keeps
                    // every hop traced before the failure.
                    mLog.append(e).append('\n');
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onTraceTCPError();
                        }
                    });
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onTraceFinish();
                    }
                });
            }
        }).start();
    }

    private void trace() throws IOException, InterruptedException {
        // Resolved here, so the system's host names apply; ping then gets the address.
        String ip = InetAddress.getByName(mHost).getHostAddress();
        mLog.append("trace ").append(mHost).append(" (").append(ip).append(")\n");
        for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
            // Merging stderr into stdout keeps the process from blocking on an unread error
            // stream, and lets error lines be parsed as well.
            Process process = new ProcessBuilder("ping", "-c", "1", "-t", String.valueOf(ttl), ip)
                    .redirectErrorStream(true).start();
            String hop = "*";
            String time = "";
            boolean reached = false;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher hopMatcher = HOP.matcher(line);
                    // Only the first line that names a hop counts; later lines of the same ping
                    // keep the hop, time and reached flag that line set.
                    if ("*".equals(hop) && hopMatcher.find()) {
                        hop = hopMatcher.group(1);
                        // An echo reply line holds "bytes from" and a "Time to live exceeded" line
                        // does not, so after a TTL-exceeded reply the trace goes on.
                        reached = line.contains("bytes from");
                        Matcher timeMatcher = TIME.matcher(line);
                        time = timeMatcher.find() ? "  " + timeMatcher.group(1) : "";
                    }
                }
            }
            process.waitFor();
            mLog.append(ttl).append("  ").append(hop).append(time).append('\n');
            if (reached) {
                return;
            }
        }
    }
}
