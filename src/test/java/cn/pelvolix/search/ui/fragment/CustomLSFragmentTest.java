/*
 * Builds the lock-screen activity YourLSActivityName and reads its CustomLSFragment's LSView
 * fields to check what it displays. Battery, time-tick and screen-off broadcasts are sent through
 * the Application and take effect only after the main looper idles. Whether an LSReceiver is among
 * the Application's registered receivers shows when the fragment is subscribed: it is present
 * after setup and gone after destroy. The last test feeds synthetic touch events to the view to
 * check the exit swipe against a third of its measured width.
 */
package cn.pelvolix.search.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.pelvolix.search.utils.ls.LSReceiver;
import cn.pelvolix.search.utils.ls.view.LSView;

import com.quavafen.flashlamp.YourLSActivityName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CustomLSFragmentTest {

    /**
     * The fragment must be added under exactly this tag. If it is absent, the lookup returns null
     * and the next field access throws.
     */
    private static CustomLSFragment fragmentOf(YourLSActivityName activity) {
        return (CustomLSFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomLSFragment");
    }

    /**
     * Level and scale go in as separate extras, so the tests can check that the shown percentage
     * is derived from both and is not the raw level.
     */
    private static Intent battery(int level, int scale, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, scale);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        return intent;
    }

    /**
     * Scans Robolectric's record of receivers registered on the Application. It returns true for
     * any LSReceiver, whatever filter it was registered with.
     */
    private static boolean hasLsReceiver(Application app) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            if (receiver instanceof LSReceiver) {
                return true;
            }
        }
        return false;
    }

    /** The lock screen shows time and battery and follows the time and battery broadcasts until it is gone. */
    @Test
    public void viewFollowsTimeAndBatteryBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        // Lets pending application startup work finish before the activity is built.
        ShadowLooper.idleMainLooper();
        ActivityController<YourLSActivityName> controller = Robolectric.buildActivity(YourLSActivityName.class).setup();
        LSView view = fragmentOf(controller.get()).lsView;
        // The time already shows as two-digit hours and minutes right after setup, before any tick
        // arrives.
        assertTrue(view.timeText.getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(hasLsReceiver(app));

        // Level 50 on a scale of 200 is 50 * 100 / 200 = 25 percent, shown with the charging
        // prefix.
        app.sendBroadcast(battery(50, 200, BatteryManager.BATTERY_STATUS_CHARGING));
        ShadowLooper.idleMainLooper();
        assertEquals("充电中 25%", view.batteryText.getText().toString());
        // A full battery also gets the charging prefix: 100 of 100 gives 100%.
        app.sendBroadcast(battery(100, 100, BatteryManager.BATTERY_STATUS_FULL));
        ShadowLooper.idleMainLooper();
        assertEquals("充电中 100%", view.batteryText.getText().toString());
        // Discharging switches to the other prefix: 80 of 100 gives 80%.
        app.sendBroadcast(battery(80, 100, BatteryManager.BATTERY_STATUS_DISCHARGING));
        ShadowLooper.idleMainLooper();
        assertEquals("电量 80%", view.batteryText.getText().toString());
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)); // level unknown
        ShadowLooper.idleMainLooper();
        // An intent with no extras leaves the level unknown, and the text is cleared rather than
        // left at 80%.
        assertEquals("", view.batteryText.getText().toString());

        // Blanking both fields first proves the tick rewrites them, instead of the check passing
        // on the values set at startup.
        view.timeText.setText("");
        view.dateText.setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertTrue(view.timeText.getText().toString().matches("\\d\\d:\\d\\d"));
        // The date is a two-digit month and day followed by a space and at least one more
        // character.
        assertTrue(view.dateText.getText().toString().matches("\\d\\d月\\d\\d日 .+"));

        // Once destroyed, no LSReceiver stays registered on the Application.
        controller.pause().stop().destroy();
        assertFalse(hasLsReceiver(app));
    }

    /** After the app's start, the screen going off brings up the lock screen with the time. */
    @Test
    public void screenOffBringsUpTheLockScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        // No activity exists yet, so the screen-off broadcast must be handled by a receiver
        // registered during application start.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(YourLSActivityName.class.getName(), started.getComponent().getClassName());
        // The start comes from outside any activity, so it carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building the activity from the captured intent shows that the started intent opens a
        // working lock screen.
        YourLSActivityName activity = Robolectric.buildActivity(YourLSActivityName.class, started).setup().get();
        assertTrue(fragmentOf(activity).lsView.timeText.getText().toString().matches("\\d\\d:\\d\\d"));
    }

    /** A swipe to the right over a third of the width leaves the lock screen; a shorter one does not. */
    @Test
    public void swipeOverAThirdExits() {
        ShadowLooper.idleMainLooper();
        YourLSActivityName activity = Robolectric.buildActivity(YourLSActivityName.class).setup().get();
        LSView view = fragmentOf(activity).lsView;
        // The width is known only after setup has laid the view out. A zero width would make every
        // swipe distance zero.
        int width = view.getWidth();
        assertTrue(width > 0);

        // A quarter of the width is under the one-third threshold and a half is over it. The
        // shorter swipe comes first so that a finished activity cannot hide its result.
        swipe(view, width / 4f);
        assertFalse(activity.isFinishing());
        swipe(view, width / 2f);
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends down, move and up along one horizontal line at half the view's height, starting 10 px
     * from the left. The move stops halfway and the up ends at the full distance, 50 ms apart.
     */
    private static void swipe(LSView view, float distance) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10f + distance / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10f + distance, y, 0));
    }
}
