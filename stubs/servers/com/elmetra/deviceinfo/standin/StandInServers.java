/*
 * Answers the geo lookup with only status, query, isp and timezone, where ip-api.com also sends
 * country, region, city, coordinates and more, and gives query as the local address instead of the
 * caller's public one.
 */
package com.elmetra.deviceinfo.standin;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.IOException;
import java.net.InetAddress;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-ins on 127.0.0.1 for the servers that the app calls and that can't be reached here;
 * stubs/hosts points the app's host names at them. HTTP on port 80 (okhttp's MockWebServer) for
 * the store API (ckapi.tvstore.example), the test file (cache.tvstore.example) and the geo lookup
 * (ip-api.com); SMTP on port 25 (GreenMail) for hwsmtp.qiye.163.com, with the app's mail login.
 */
public class StandInServers extends Dispatcher {
    private static final long FILE_SIZE = 2 * 1024 * 1024;

    public static MockWebServer startWeb(Dispatcher dispatcher) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(dispatcher);
        server.start(InetAddress.getByName("127.0.0.1"), 80);
        return server;
    }

    public static GreenMail startMail() {
        GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.setUser("support@mail.example", "support@mail.example", "PASSWORD_PLACEHOLDER");
        mail.start();
        return mail;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
        String host = request.getHeader("Host");
        String path = request.getRequestUrl().encodedPath();
        if ("ckapi.tvstore.example".equals(host) && path.equals("/ckapi/api/category")) {
            return json("{\"category\":[]}");
        }
        if ("ckapi.tvstore.example".equals(host) && path.startsWith("/ckapi/api/application/")) {
            return json("{\"packageName\":\"" + path.substring(path.lastIndexOf('/') + 1) + "\"}");
        }
        if ("cache.tvstore.example".equals(host) && path.startsWith("/download/check/")) {
            return file(request.getHeader("Range"));
        }
        if ("ip-api.com".equals(host) && path.equals("/json/")) {
            // Only this machine reaches 127.0.0.1: the asker is here, and no place is known for it.
            try {
                InetAddress asker = InetAddress.getByName(request.getRequestUrl().host());
                return json("{\"status\":\"success\",\"query\":\"" + asker.getHostAddress()
                        + "\",\"isp\":\"" + (asker.isLoopbackAddress() ? "loopback" : "local network")
                        + "\",\"timezone\":\"" + TimeZone.getDefault().getID() + "\"}");
            } catch (IOException e) {
                return new MockResponse().setResponseCode(500);
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    /**
     * The test file, or the part of it that a "bytes=from-" or "bytes=from-to" range asks for,
     * sent in slices so that a download shows progress even on this machine.
     */
    private static MockResponse file(String range) {
        long from = 0;
        long to = FILE_SIZE - 1;
        MockResponse response = new MockResponse().setHeader("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            from = Long.parseLong(bounds[0]);
            to = bounds[1].isEmpty() ? to : Math.min(to, Long.parseLong(bounds[1]));
            response.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + to + "/" + FILE_SIZE);
        }
        return response.setBody(new Buffer().write(new byte[(int) (to - from + 1)]))
                .throttleBody(FILE_SIZE / 32, 20, TimeUnit.MILLISECONDS);
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }
}
