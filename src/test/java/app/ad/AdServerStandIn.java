package app.ad;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.Crypto;

/**
 * Stand-in for the ad/event server on 127.0.0.1 (test scope). It answers each path with the
 * data the test gives it, as the client expects: {code, message, data = data encrypted with the
 * app secret}; a path without an answer gets code 500. Every request is recorded with its
 * decrypted params (none for a GET, as the tracking pings are).
 */
public class AdServerStandIn {
    /** The app's shipped placeholder secret (manifest com.zalnezo.ARROW_APP_SECRET). */
    public static final String SECRET = "YOUR_APP_SECRET_";

    public static class Request {
        public final String path;
        public final JSONObject params;

        Request(String path, JSONObject params) {
            this.path = path;
            this.params = params;
        }
    }

    private final HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    public AdServerStandIn() throws Exception {
        // Port 0 takes any free port, and url() reads back the one that was bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            JSONObject params = new JSONObject();
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                if (buf.size() > 0) { // a tracking ping is a GET without body
                    // The body is a JSON object whose "params" field holds the encrypted
                    // parameters.
                    String enc = new JSONObject(buf.toString("UTF-8")).optString("params");
                    params = new JSONObject(Crypto.decrypt(enc, SECRET));
                }
            } catch (Exception e) {
                // A body that cannot be read or decrypted is printed, and the request is still
                // recorded with empty params.
                e.printStackTrace();
            }
            requests.add(new Request(path, params));
            String data = answers.get(path);
            JSONObject reply = new JSONObject();
            try {
                // The HTTP status is always 200, and the outcome travels in "code". An empty
                // answer gives code 200 with no data field.
                reply.put("code", data == null ? 500 : 200);
                reply.put("message", data == null ? "no answer" : "ok");
                if (data != null && !data.isEmpty()) reply.put("data", Crypto.encrypt(data, SECRET));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void answer(String path, String data) {
        answers.put(path, data);
    }

    public void stop() {
        server.stop(0);
    }
}
