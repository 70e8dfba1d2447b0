/*
 * Starts a BackendServer once for the class, publishes its url as the flashlamp.server.host system
 * property, and launches MainActivity with the battery reported at 80 percent. StartApp then
 * settles the screen and writes target/start-main.png.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.quavafen.flashlamp.module.main.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import stub.backend.BackendServer;

/** Start command: the manifest's Application, then the launcher MainActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartMainActivity {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("flashlamp.server.host", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        // The host's part: a phone reports its charge, Robolectric none unless it is set.
        Application app = RuntimeEnvironment.getApplication();
        // Both battery sources get the same value: the capacity property answers
        // BatteryManager.getIntProperty, the sticky intent answers registerReceiver with a null
        // receiver, and 80 of scale 100 is again 80 percent.
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ShadowLooper.idleMainLooper(); // what the Application posted runs before the launch, as on a device
        // setup() drives the activity through create, start, resume and visible, so its decor view
        // is attached before StartApp reads it.
        StartApp.settleAndShow(Robolectric.buildActivity(MainActivity.class).setup().get(), "target/start-main.png");
    }
}
