/*
 * Runs an HttpServer on the loopback interface for tests to point the ad SDK at. Calls under /api/
 * are decoded from their params field with CodecUtils and stored together with their path. Each
 * call is then answered with CodecUtils-encoded JSON set through answer, or with status 500 when
 * none is set. Files added through file are served under /files/, and only the part from the start
 * offset is sent when a Range header is honoured. Tests set answers and files before the code
 * under test runs, then read requests, requests(path) and ranges to see what was called; stop
 * frees the port.
 */
package com.bravonor;

import com.bravonor.game.adsdk.Utils.CodecUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the KJ ad SDK's server on 127.0.0.1 (test scope). POSTs under /api/ carry the form field
 * params = CodecUtils.encode(json); each path answers the JSON the test gives it, encoded the same way,
 * else status 500. Paths under /files/ serve the bytes the test gives them, honouring a Range header
 * unless ignoresRanges is set (then the whole file comes with 200).
 * Every request is recorded: api calls with their decoded JSON, file calls with their Range header.
 */
public class KjServerStandIn {
    private final HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    public final List<String> ranges = new CopyOnWriteArrayList<>();
    public volatile boolean ignoresRanges;

    public KjServerStandIn() throws Exception {
        // Port 0 lets the system pick a free port, which url reads back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", exchange -> {
            // The key is the path after /api/, so a call to /api/switch is stored and answered as
            // "switch".
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            try (InputStream in = exchange.getRequestBody()) {
                String form = new String(readAll(in), StandardCharsets.UTF_8);
                // Takes everything after "params=" (seven characters) to the end of the body, so
                // params must be the last form field.
                String enc = URLDecoder.decode(form.substring(form.indexOf("params=") + 7), "UTF-8");
                JSONObject json = new JSONObject(CodecUtils.decode(enc));
                // The path is written into the JSON so requests(path) can filter the shared list.
                json.put("path", path);
                requests.add(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String answer = answers.get(path);
            // With no answer set, the body is the plain text "no answer" and the status is 500.
            byte[] out = (answer == null ? "no answer" : CodecUtils.encode(answer)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 500 : 200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.createContext("/files/", exchange -> {
            // The key is the full path including /files/, matching how file stores it.
            byte[] data = files.get(exchange.getRequestURI().getPath());
            String range = exchange.getRequestHeaders().getFirst("Range");
            // The Range header is logged before the file lookup, so it is kept even for a 404 or
            // when ranges are ignored.
            if (range != null) ranges.add(range);
            if (data == null) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            int from = 0;
            int status = 200;
            if (range != null && !ignoresRanges) {
                // Skips the 6 characters of "bytes=" and reads up to the dash: "bytes=8000-20000"
                // gives 8000. The end of the range is never read, so the rest of the file is
                // always sent.
                from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                status = 206;
            }
            // The length is what remains after the start offset; for 20000 bytes from 8000 that is
            // 12000.
            exchange.sendResponseHeaders(status, data.length - from);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(data, from, data.length - from);
            }
        });
        server.start();
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Reads in 4 KB chunks until read returns no more bytes.
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The JSON answered to POSTs on /api/{path}; null makes it fail with status 500. */
    public void answer(String path, String json) {
        // A null answer removes the entry, so later calls to that path get 500.
        if (json == null) answers.remove(path);
        else answers.put(path, json);
    }

    /** The bytes served at /files/{name}; returns their url. */
    public String file(String name, byte[] data) {
        files.put("/files/" + name, data);
        return url("/files/" + name);
    }

    /** The requests made to /api/{path}, oldest first. */
    public List<JSONObject> requests(String path) {
        List<JSONObject> list = new java.util.ArrayList<>();
        for (JSONObject r : requests) if (path.equals(r.optString("path"))) list.add(r);
        return list;
    }

    public void stop() {
        server.stop(0);
    }
}
