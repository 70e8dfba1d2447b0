/*
 * Plays a repeating SOS on the torch with a Runnable that reposts itself. start cancels any
 * earlier run, scales the unit, resets the step index and runs the first step at once. Each step
 * switches the torch by the parity of its index, then reposts itself after that step's length. All
 * state is static, so only one sequence exists, and a null handler marks it idle.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Blinks SOS (··· ––– ···) on the torch through FlashlightManager.instance, repeating until
 * stop(). The steps are timed on the main looper.
 */
public final class SosController {

    /** One Morse unit (the length of a dot) at factor 1.0, in ms. */
    static final long UNIT_MS = 200;

    /**
     * Step lengths in units; even positions light the torch, odd positions are dark. A dot is 1
     * unit, a dash 3; 1 unit between signals, 3 between letters and 7 before the repeat.
     */
    private static final int[] PATTERN = {1, 1, 1, 1, 1, 3, 3, 1, 3, 1, 3, 3, 1, 1, 1, 1, 1, 7};

    private static Handler handler;
    private static long unitMs;
    private static int step;

    private static final Runnable STEP = new Runnable() {
        @Override
        public void run() {
            if (step % 2 == 0) {
                FlashlightManager.instance.turnOn();
            } else {
                FlashlightManager.instance.turnOff();
            }
            // Example: at factor 0.5 the unit is 100 ms, so index 5 (dark, 3 units) waits 300 ms.
            long delay = PATTERN[step] * unitMs;
            // After the 7-unit pause at index 17 the index wraps to 0, so the pattern repeats.
            step = (step + 1) % PATTERN.length;
            handler.postDelayed(this, delay);
        }
    };

    private SosController() {
    }

    /**
     * Starts (or restarts) the blinking with the torch on at once.
     *
     * @param periodFactor scales the unit time: 1.0 is 200 ms a unit, smaller is faster
     */
    public static void start(float periodFactor) {
        stop();
        // Rounded to whole ms: a factor of 0.333 gives 67 ms units.
        unitMs = Math.round(UNIT_MS * periodFactor);
        step = 0;
        handler = new Handler(Looper.getMainLooper());
        STEP.run();
    }

    /**
     * Stops the blinking, if it runs, and leaves the torch off.
     */
    public static void stop() {
        // The check makes stop safe to call when nothing runs, as start does first.
        if (handler != null) {
            handler.removeCallbacks(STEP);
            handler = null;
            FlashlightManager.instance.turnOff();
        }
    }
}
