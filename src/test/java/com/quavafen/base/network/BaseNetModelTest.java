package com.quavafen.base.network;

import static com.quavafen.flashlamp.AppStartTestSupport.closedHost;
import static com.quavafen.flashlamp.AppStartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavafen.flashlamp.module.main.bean.MainTabBean;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BaseNetModelTest {
    private HttpServer server;
    /**
     * The server's handler thread reads answer and writes asked while the test thread does the
     * opposite, so both are volatile.
     */
    private volatile String answer;
    private volatile String asked;
    /**
     * A one-element holder written by whichever callback runs. requestTabs resets it to null
     * first, so waitUntil cannot return on the previous request's result.
     */
    private final Object[] result = new Object[1];

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked = exchange.getRequestURI().toString();
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count: the tab title is multi-byte, so the string
            // length would be too short.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The trailing slash is needed because request paths such as "api/tabs" are appended to
        // the host without one.
        System.setProperty(NetParams.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty(NetParams.HOST_PROPERTY);
    }

    /** Requests the tab list shape; result[0] gets the data or the error. */
    private void requestTabs(JSONObject params) throws InterruptedException {
        result[0] = null;
        // The listener's type argument, List<MainTabBean>, is the type the tests expect the data
        // array to be parsed into.
        new BaseNetModel(RuntimeEnvironment.getApplication()).addRequestSimple("api/tabs", BaseNetModel.METHOD_GET, params,
                new NetworkResultHelper<List<MainTabBean>>() {
                    @Override
                    public void onSuccess(List<MainTabBean> data) {
                        result[0] = data;
                    }

                    @Override
                    public void onFail(CommonServerError error) {
                        result[0] = error;
                    }
                });
        waitUntil(() -> result[0] != null);
    }

    @Test
    public void codeZeroGivesTheDataInTheListenersType() throws Exception {
        // Code 0 means success. The data array holds one tab with id 105 and index 2.
        answer = "{\"code\":0,\"msg\":\"ok\",\"data\":[{\"id\":105,\"type\":1,\"title\":\"手电筒\",\"index\":2}]}";
        requestTabs(new JSONObject().put("page", "2"));

        // With GET, the params object becomes the query string, and "page" set to "2" gives
        // "?page=2".
        assertEquals("/api/tabs?page=2", asked);
        List<?> tabs = (List<?>) result[0];
        assertEquals(1, tabs.size());
        MainTabBean tab = (MainTabBean) tabs.get(0);
        assertEquals(105, tab.getId());
        assertEquals("手电筒", tab.getTitle());
        assertEquals(2, tab.getIndex());
    }

    @Test
    public void otherCodesAndNoConnectionGoToOnFail() throws Exception {
        // A nonzero code goes to onFail, and the server's msg appears in the error message.
        answer = "{\"code\":1,\"msg\":\"busy\",\"data\":[]}";
        requestTabs(null);
        assertTrue(result[0] instanceof CommonServerError);
        assertTrue(((CommonServerError) result[0]).getMessage().contains("busy"));

        // A body that is not JSON also reaches onFail instead of throwing.
        answer = "not json";
        requestTabs(null);
        assertTrue(result[0] instanceof CommonServerError);

        // closedHost points at an address with nothing listening, so the request itself fails and
        // the error's cause is an IOException.
        System.setProperty(NetParams.HOST_PROPERTY, closedHost());
        requestTabs(null);
        assertTrue(result[0] instanceof CommonServerError);
        assertTrue(((CommonServerError) result[0]).getCause() instanceof java.io.IOException);
    }
}
