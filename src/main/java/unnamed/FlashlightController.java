/*
 * Drives the torch through the FlashlightManager singleton from static methods on the main thread.
 * A steady turnOn or turnOff always cancels any running blink first, so the two modes never
 * overlap. A notification blink is a countdown of on and off phases, stepped by one Runnable that
 * is reposted on the main-thread handler; blinkPhases is the only shared state.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.blankj.utilcode.util.Utils;

/**
 * Call and notification flash on the torch. Inits FlashlightManager.instance itself, since the
 * flashlight tab may never have been opened.
 */
public final class FlashlightController {

    private static final String TAG = "FlashlightController";

    /** Length of each on and each off phase of a notification blink, in ms. */
    static final long BLINK_MS = 200;
    /** Number of flashes for one notification. */
    static final int BLINK_COUNT = 3;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    /** Phases of the running blink still to go; 0 when no blink runs. */
    private static int blinkPhases;

    private static final Runnable BLINK = new Runnable() {
        @Override
        public void run() {
            // Even counts turn the torch on and odd counts turn it off. Starting from 6, phases 6,
            // 4 and 2 switch it on and phases 5, 3 and 1 switch it off, so the blink ends with the
            // torch off after 1000 ms of reposts.
            if (blinkPhases % 2 == 0) {
                manager().turnOn();
            } else {
                manager().turnOff();
            }
            blinkPhases--;
            if (blinkPhases > 0) {
                handler.postDelayed(this, BLINK_MS);
            }
        }
    };

    private FlashlightController() {
    }

    private static FlashlightManager manager() {
        FlashlightManager.instance.init(Utils.getApp());
        return FlashlightManager.instance;
    }

    /**
     * Turns the torch on until turnOff (e.g. reason "call": while the phone rings).
     */
    public static void turnOn(String reason) {
        Log.d(TAG, "turnOn " + reason);
        cancelBlink();
        manager().turnOn();
    }

    public static void turnOff() {
        cancelBlink();
        manager().turnOff();
    }

    /**
     * Flashes the torch briefly for a notification ("wechat" or "notify"). Nothing happens while
     * the torch is on for another reason.
     */
    public static void onNotificationEvent(String type) {
        Log.d(TAG, "notification " + type);
        // A blink that is already running restarts from the beginning, while a torch held on
        // steadily is left alone.
        if (blinkPhases > 0) {
            cancelBlink();
        } else if (manager().isOn()) {
            return;
        }
        blinkPhases = BLINK_COUNT * 2;
        BLINK.run();
    }

    private static void cancelBlink() {
        handler.removeCallbacks(BLINK);
        blinkPhases = 0;
    }
}
