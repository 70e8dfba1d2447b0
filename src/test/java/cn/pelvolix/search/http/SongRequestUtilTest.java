/*
 * Robolectric tests that drive SongRequestUtil's real OkHttp client against a local HttpServer on
 * a random loopback port. The server records the method, URI, content type and body of the last
 * request into volatile fields. It answers by path: a path ending "/ok" gets a JSON reply, "/bad"
 * gets HTML, and any other path an empty body. HOST_PROPERTY is set before each test and cleared
 * after it, so requests reach this server or, in one case, a closed port. The callbacks only bump
 * atomic counters; awaitCallback polls them while idling the main looper, where replies are
 * delivered.
 */
package cn.pelvolix.search.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;

import unnamed.SongConsumer;
import unnamed.SongResult;

/**
 * Robolectric supplies the Android main Looper and thread that the parsed results are checked
 * against.
 */
@RunWith(RobolectricTestRunner.class)
public class SongRequestUtilTest {

    /** The reply model; Gson builds it through this constructor, which notes the thread. */
    public static class Reply extends SongBaseModel {
        /**
         * Every construction adds to this static list, so tests reach the parsed object through
         * it; it outlives a test, which is why setUp clears it.
         */
        static final List<Reply> PARSED = new ArrayList<>();

        String name;
        int count;
        /**
         * transient keeps Gson from reading or writing the field; the initializer records the
         * thread that built the object, which is the thread that parsed the reply.
         */
        final transient Thread thread = Thread.currentThread();

        public Reply() {
            PARSED.add(this);
        }
    }

    private HttpServer server;
    /**
     * The server thread writes these fields and the test thread reads them, so volatile makes the
     * last values visible.
     */
    private volatile String method;
    private volatile String uri;
    private volatile String contentType;
    private volatile String body;

    /**
     * The two callbacks bump these counters; the tests assert on them and awaitCallback polls
     * their sum.
     */
    private final AtomicInteger successes = new AtomicInteger();
    private final AtomicInteger failures = new AtomicInteger();
    /**
     * The callbacks only count calls; the parsed object is read from Reply.PARSED instead.
     */
    private final SongConsumer<SongResult<Reply>> success = r -> successes.incrementAndGet();
    private final SongConsumer<SongResult<HttpException>> failed = r -> failures.incrementAndGet();

    @Before
    public void setUp() throws Exception {
        Reply.PARSED.clear();
        // Port 0 asks the system for any free port, which is read back for pointAt below; a
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            uri = exchange.getRequestURI().toString();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            body = read(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            // Example: "/api/ok" answers {"name":"手电","count":3}, "/api/bad" answers HTML that is
            // not JSON, and "/api/empty" answers nothing.
            byte[] reply = (path.endsWith("/ok") ? "{\"name\":\"手电\",\"count\":3}"
                    : path.endsWith("/bad") ? "<html>oops</html>" : "").getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body at all, which is how the empty
            // reply is sent; otherwise the length is the UTF-8 byte count, not the character
            // count.
            exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
            // Closing the body stream completes the exchange, so the client sees the end of the
            // reply.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        pointAt(server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // stop(0) closes at once without waiting; the property is process-wide, so clearing it
        // keeps this host out of later tests.
        server.stop(0);
        System.clearProperty(SongRequestUtil.HOST_PROPERTY);
    }

    /** The host setting points the app's own client at this machine. */
    private static void pointAt(int port) {
        // Only scheme, host and port are set; request paths such as "/api/ok" are appended by the
        // client.
        System.setProperty(SongRequestUtil.HOST_PROPERTY, "http://127.0.0.1:" + port);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop stops at end of stream, when read returns -1.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger with signum 1 keeps a digest with a high first byte from turning negative;
        // %032x pads with leading zeros to 32 lowercase hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    private void awaitCallback() throws InterruptedException {
        // Polls up to 200 times 25 ms, about 5 s, and stops once either callback has run; idling
        // the main looper each round lets posted results be delivered.
        for (int i = 0; i < 200 && successes.get() + failures.get() == 0; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    /** GET sends phead, timestamp and sign as query parameters and parses the reply on the main thread. */
    @Test
    public void getSendsSignedQueryAndParsesOnMainThread() throws Exception {
        // The lambda adds page=2 to the parameters the util builds itself.
        SongRequestUtil.get("/api/ok", Reply.class, m -> m.put("page", 2), success, failed);
        awaitCallback();
        assertEquals(1, successes.get());
        assertEquals(0, failures.get());
        Reply reply = Reply.PARSED.get(0);
        assertEquals("手电", reply.name);
        assertEquals(3, reply.count);
        // The thread recorded by Reply must be the main looper's thread, not an OkHttp worker.
        assertSame(Looper.getMainLooper().getThread(), reply.thread);

        assertEquals("GET", method);
        // The recorded URI holds only the path and query, so a host is prefixed for HttpUrl to
        // parse it.
        HttpUrl url = HttpUrl.parse("http://127.0.0.1" + uri);
        assertEquals("/api/ok", url.encodedPath());
        assertEquals("2", url.queryParameter("page"));
        // phead arrives as one query value holding its own fields, of which platform=android is
        // checked.
        assertTrue(url.queryParameter("phead").contains("platform=android"));
        String timestamp = url.queryParameter("timestamp");
        // The sign is the MD5 hex of the fixed salt text followed by the timestamp that was sent,
        // so the test recomputes it from the timestamp it received.
        assertEquals(md5("SIGN_SALT_PLACEHOLDER" + timestamp), url.queryParameter("sign"));
    }

    /** POST sends the same fields as a JSON body, with phead as a nested object. */
    @Test
    public void postSendsJsonBody() throws Exception {
        SongRequestUtil.post("/api/ok", Reply.class, m -> m.put("page", 2), success, failed);
        awaitCallback();
        assertEquals(1, successes.get());
        assertEquals("POST", method);
        // Unlike GET, the URI carries no query, so every field must be in the body.
        assertEquals("/api/ok", uri);
        assertTrue(contentType.startsWith("application/json"));
        JSONObject json = new JSONObject(body);
        assertEquals(2, json.getInt("page"));
        // Here phead is a nested JSON object rather than encoded text, with its fields read one by
        // one.
        assertEquals("android", json.getJSONObject("phead").getString("platform"));
        assertEquals("1", json.getJSONObject("phead").getString("pversion"));
        assertEquals(md5("SIGN_SALT_PLACEHOLDER" + json.getString("timestamp")), json.getString("sign"));
    }

    /** An empty body, bad JSON and a refused connection each reach failed, never success. */
    @Test
    public void emptyBadAndRefusedReplyFail() throws Exception {
        // A null parameter lambda is accepted; the empty reply, with no body, must still fail.
        SongRequestUtil.get("/api/empty", Reply.class, null, success, failed);
        awaitCallback();
        assertEquals(0, successes.get());
        assertEquals(1, failures.get());

        // Only failures is reset between the cases, so each case asserts exactly one failure of
        // its own while successes must stay at zero throughout.
        failures.set(0);
        SongRequestUtil.post("/api/bad", Reply.class, null, success, failed);
        awaitCallback();
        assertEquals(0, successes.get());
        assertEquals(1, failures.get());

        int closedPort;
        // Opening and closing a server socket yields a port that was just free and now has no
        // listener, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Points the client at the closed port; the local server is still running but is no longer
        // reached.
        pointAt(closedPort);
        failures.set(0);
        SongRequestUtil.get("/api/ok", Reply.class, null, success, failed);
        awaitCallback();
        assertEquals(0, successes.get());
        assertEquals(1, failures.get());
    }

    /** A reply nobody asked to parse (no success callback) still hands its connection back to the pool. */
    @Test
    public void unparsedReplyReleasesItsConnection() throws Exception {
        // This is the util's own client, so its pool holds the connection that the request opens.
        okhttp3.ConnectionPool pool = SongRequestUtil.getOkHttpClient().connectionPool();
        // Evicting first makes the counts below start from zero.
        pool.evictAll();
        // With no success callback the body is never parsed; the test checks that the response is
        // still closed and its connection returned.
        SongRequestUtil.get("/api/ok", Reply.class, null, null, failed);
        // Polls until the connection comes back to the pool as idle, for at most about 5 s; no
        // looper idling is needed, since no callback is awaited.
        for (int i = 0; i < 200 && pool.idleConnectionCount() == 0; i++) {
            Thread.sleep(25);
        }
        // One idle connection and one in total means the single connection was released, not
        // leaked or replaced.
        assertEquals(1, pool.idleConnectionCount());
        assertEquals(1, pool.connectionCount());
    }
}
