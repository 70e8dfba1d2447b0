// Stand-in for the app's backend (no server is part of the project): a small HTTP server on
// 127.0.0.1 that answers the paths the app calls, in the shape {"code":0,"msg":"ok","data":...}.
// Server time comes from the clock, the open-screen A/B value from setWaitingOpenScreenAb, the
// main-tab list from the data file tabs.json next to this class (its // lines dropped). Unknown paths give 404.
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class BackendServer {

    static final String PATH_TIME_STAMP = "/tool-appbase-service/api/common/getTimeStamp";
    static final String PATH_WAITING_OPEN_SCREEN_AB = "/tool-flow-service/api/abtest/waitingOpenScreenAb";
    static final String PATH_TAB_LIST = "/tool-appbase-service/api/common/getTabList";

    private final HttpServer server;
    private final String tabs;
    private volatile boolean waitingOpenScreenAb;

    private BackendServer(HttpServer server, String tabs) {
        this.server = server;
        this.tabs = tabs;
    }

    /**
     * Starts a server on 127.0.0.1.
     *
     * @param port the port, 0 for a free one
     */
    public static BackendServer start(int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final BackendServer backend = new BackendServer(httpServer, readTabs());
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                backend.answer(exchange);
            }
        });
        httpServer.start();
        return backend;
    }

    /** "http://127.0.0.1:PORT/", the host the app's requests go to. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The value waitingOpenScreenAb answers (false until set). */
    public void setWaitingOpenScreenAb(boolean value) {
        waitingOpenScreenAb = value;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body;
        if (PATH_TIME_STAMP.equals(path)) {
            body = ok(String.valueOf(System.currentTimeMillis()));
        } else if (PATH_WAITING_OPEN_SCREEN_AB.equals(path)) {
            body = ok(String.valueOf(waitingOpenScreenAb));
        } else if (PATH_TAB_LIST.equals(path)) {
            body = ok(tabs);
        } else {
            status = 404;
            body = "{\"code\":404,\"msg\":\"not found\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String ok(String data) {
        return "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    private static String readTabs() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("tabs.json")) {
            if (in == null) {
                throw new IOException("stub/backend/tabs.json not on the class path");
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            StringBuilder json = new StringBuilder();
            for (String line : new String(buffer.toByteArray(), StandardCharsets.UTF_8).split("\n")) {
                if (!line.trim().startsWith("//")) {
                    json.append(line).append('\n');
                }
            }
            return json.toString().trim();
        }
    }

    /** Starts the server on the port args[0] (default: a free one) and prints its url. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        BackendServer backend = start(port);
        System.out.println(backend.url());
    }
}
