/*
 * Checks NetworkInterface against a local JDK HTTP server that records each request and replies
 * with a fixed JSON body. The server handler stores the method, raw query, Content-Type and body
 * into fields. The shared callback stores what it received into reply. Each test issues a request,
 * polls the main looper until the callback has fired, and then compares the recorded request and
 * reply. The tests cover a GET with query parameters, a POST with a form body, and a refused
 * connection.
 */
package com.calvomex.basenet.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okhttputils.cache.CacheMode;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;

@RunWith(RobolectricTestRunner.class)
public class NetworkInterfaceTest {

    /**
     * The fixed body every request gets back; the tests compare it byte for byte.
     */
    private static final byte[] REPLY = "{\"code\":200,\"message\":\"成功\"}".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    private String base;
    private String method;
    private String rawQuery;
    private String contentType;
    private String body;

    /** What the callback was given: body, code, and whether it ran on the main thread. */
    private Object[] reply;

    /**
     * Stores the response, code and main-thread flag for the assertions to read.
     */
    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public boolean onResponse(Object response, int code, String msg, int tag, boolean cache) {
            reply = new Object[]{response, code, Looper.myLooper() == Looper.getMainLooper()};
            return true;
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back when base is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Overwrites the recorded fields on every request, so each test sees only its own last
        // request.
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            rawQuery = exchange.getRequestURI().getRawQuery();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            // Declares the exact length so the client knows where the body ends.
            exchange.sendResponseHeaders(200, REPLY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(REPLY);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getSendsParamsInQueryAndRepliesOnMainThread() throws Exception {
        Map<String, String> params = new TreeMap<>();
        params.put("userId", "7");
        params.put("nickname", "小明 & co");
        // A null value is passed to check that it does not appear in the query.
        params.put("imei", null);

        NetworkInterface.ins().connected(base + "/v1/user/attention", HttpMethod.GET, "tag", params, CacheMode.DEFAULT, callback);
        awaitReply();

        assertEquals("GET", method);
        Map<String, String> expected = new HashMap<>();
        expected.put("userId", "7");
        expected.put("nickname", "小明 & co");
        // The query holds only the non-null parameters, and the space and ampersand in the
        // nickname survive URL-encoding and decoding.
        assertEquals(expected, parseQuery(rawQuery));
        // The callback receives the raw body bytes, not parsed JSON.
        assertArrayEquals(REPLY, (byte[]) reply[0]);
        // A successful request reports code 0 to the callback, not the HTTP status 200.
        assertEquals(0, reply[1]);
        assertTrue("delivered on the main thread", (Boolean) reply[2]);
    }

    @Test
    public void formBodyIsSentAsGivenWithParamsInQuery() throws Exception {
        Map<String, String> params = new TreeMap<>();
        params.put("userId", "7");
        params.put("token", "t0k");
        // The form fields are built here, separately from params, so the test can tell the body
        // apart from the query.
        FormBody form = new FormBody.Builder().add("mobile", "13800000000").add("signstr", "abc").build();

        NetworkInterface.ins().postByFileForm(base + "/v1/user/login", "tag", params, form, CacheMode.DEFAULT, callback);
        awaitReply();

        assertEquals("POST", method);
        // The body is sent unchanged, in the order the fields were added.
        assertEquals("mobile=13800000000&signstr=abc", body);
        assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));
        // The params go into the URL query, not the form body.
        assertEquals(params, new TreeMap<>(parseQuery(rawQuery)));
        assertEquals(0, reply[1]);
    }

    @Test
    public void refusedConnectionIsCodeMinusOne() throws Exception {
        int port;
        // Binds a free port and closes it again, so nothing is listening on it when the request is
        // made.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        NetworkInterface.ins().connected("http://127.0.0.1:" + port + "/v1/x", HttpMethod.GET, "tag", null, CacheMode.DEFAULT, callback);
        awaitReply();

        assertNull(reply[0]);
        assertEquals(-1, reply[1]);
        // A failed connection gives a null body and code -1, still delivered on the main thread.
        assertTrue((Boolean) reply[2]);
    }

    /**
     * The callback is posted to the main looper, which Robolectric only runs when idled. This loop
     * idles it every 10 ms until a reply arrives or 10 seconds pass.
     */
    private void awaitReply() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (reply == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no reply", reply != null);
    }

    /**
     * Splits on "&" and then at the first "=", decoding each name and value as UTF-8. For example,
     * "a=1&b=x%26y" gives {a=1, b=x&y}.
     */
    private static Map<String, String> parseQuery(String raw) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    /**
     * Reads the stream to its end in 4 KB chunks.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
