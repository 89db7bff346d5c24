/*
 * Stands in for the app's server: the constructor binds a free port on test.example, starts
 * serving, and points the app's interface host at it. handle records every request in a queue that
 * next() drains in arrival order, and replies from the answers set by answer(), keyed by the API
 * path. A test sets its answers before the app sends the request and then reads the requests with
 * next().
 */
package com.app;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yy.constants.BaseConfigConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * A recording HTTP server on a free port where test.example points; the app's interface host is
 * pointed at it. Each request is kept; it answers by API path (what follows "/(session)", without
 * ".gy"), else 200 "{}".
 */
public class LocalServer implements HttpHandler {
    /**
     * One recorded request; body is null when the decoded body is not JSON.
     */
    public static class Seen {
        public String path;
        public String query;
        public String rawBody;
        public JSONObject body;
    }

    private final BlockingQueue<Seen> seen = new LinkedBlockingQueue<>();
    /**
     * API path to {status, JSON}; concurrent because handler threads read it while a test writes
     * it.
     */
    private final Map<String, String[]> answers = new ConcurrentHashMap<>();
    private final HttpServer http;

    public LocalServer() throws IOException {
        // Port 0 lets the system choose a free port; the real port is read after start.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("test.example"), 0), 0);
        http.createContext("/", this);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        BaseConfigConstants.INTERFACE_URL_HOST = "http://test.example:" + http.getAddress().getPort();
    }

    /**
     * A later answer for the same path replaces the earlier one, and an answer serves every later
     * request to that path.
     */
    public void answer(String apiPath, int status, String json) {
        answers.put(apiPath, new String[] {String.valueOf(status), json});
    }

    /** The next request the server received (waits up to 10 s). */
    public Seen next() throws InterruptedException {
        Seen s = seen.poll(10, TimeUnit.SECONDS);
        if (s == null) {
            throw new AssertionError("no request came");
        }
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Seen s = new Seen();
        s.path = ex.getRequestURI().getPath();
        s.query = ex.getRequestURI().getQuery();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buffer = new byte[4096];
        // Reads the whole body before answering.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        s.rawBody = out.toString("UTF-8");
        try {
            // The body is URL-decoded before parsing, so a form-encoded body gets null here but
            // keeps its text in rawBody.
            s.body = new JSONObject(URLDecoder.decode(s.rawBody, "UTF-8"));
        } catch (Exception e) {
            s.body = null;
        }
        seen.add(s);
        // For example, "/(abc)/user/login.gy" is looked up as "/user/login"; a path with no answer
        // gets 200 "{}".
        String[] answer = answers.get(s.path.replaceFirst("^/\\([^)]*\\)", "").replaceFirst("\\.gy$", ""));
        byte[] data = (answer != null ? answer[1] : "{}").getBytes("UTF-8");
        ex.sendResponseHeaders(answer != null ? Integer.parseInt(answer[0]) : 200, data.length);
        OutputStream body = ex.getResponseBody();
        body.write(data);
        body.close();
    }
}
