/*
 * Static helpers for tests that start the app: a wait that polls while draining the main looper, a
 * local URL that nothing answers on, and a new ARouter init for the current Application. A test
 * sets the closed host or a stub backend as the host before launch, then uses waitUntil so results
 * from network threads reach the UI.
 */
package com.quavafen.flashlamp;

import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/**
 * What the app-start tests share: waiting for a real network answer, a closed local port, and
 * ARouter bound to this test's Application.
 */
public final class AppStartTestSupport {
    private AppStartTestSupport() {
    }

    /**
     * Runs the main looper until condition holds (the backend answers on okhttp's threads and posts
     * to the main looper); fails after 10 s.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make the 10 s limit. The condition is checked before each sleep, so
        // one that already holds returns without waiting.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("condition not met within 10 s", condition.getAsBoolean());
    }

    /**
     * A host on 127.0.0.1 whose port has just been closed: the "backend down" host.
     */
    public static String closedHost() throws Exception {
        // Port 0 lets the system pick a free port. The socket is closed when the try block ends,
        // before the URL is used, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /**
     * ARouter keeps hasInit in statics, so the Application's ARouter.init of a later test in the
     * same sandbox does nothing and navigation() would start activities from an earlier test's
     * Application. This clears the flag and runs the init again for this test's Application.
     */
    public static void initArouterForThisApp() throws Exception {
        Field hasInit = ARouter.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        // hasInit is static, so the target object is null.
        hasInit.set(null, false);
        ARouter.init(RuntimeEnvironment.getApplication());
    }
}
