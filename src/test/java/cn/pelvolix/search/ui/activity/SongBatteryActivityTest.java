/*
 * Robolectric tests that run SongBatteryActivity with the main looper in paused mode and the
 * Choreographer also paused, so time moves only through idle, in 16 ms frame steps. Each test
 * opens the activity through its own createIntent, clicks the real views and checks text and
 * visibility as the animations progress. openResult then builds the result activity from the
 * intent that was recorded as started. A fake ad is installed with SceneAdSdk.setTestAd for the
 * served-ad case and cleared in tearDown, which also destroys any activity still alive.
 */
package cn.pelvolix.search.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelvolix.search.R;

import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Battery scene: fix, step 3, deep optimise and the result page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SongBatteryActivityTest {

    /**
     * Description text of the fake ad; the tests look for it in the ad container and on the result
     * page.
     */
    private static final String AD_TEXT = "电池广告";

    private ActivityController<SongBatteryActivity> controller;
    private ActivityController<SongBatteryResultActivity> resultController;

    @Before
    public void setUp() {
        // Runs whatever is already queued on the main looper before frames are paused.
        ShadowLooper.idleMainLooper();
        // Frames run only as the clock is moved, so the animations take their real time.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // Unpausing restores normal frame timing for the tests that run after this one in the same
        // process.
        ShadowChoreographer.setPaused(false);
        // Clearing the fake ad keeps it from being served in later tests.
        SceneAdSdk.setTestAd(null);
        destroy(controller);
        destroy(resultController);
    }

    @Test
    public void fixCountsToNinetyAndDeepOptimiseWithNoFillOpensResult() {
        SongBatteryActivity activity = open();
        TextView point = activity.findViewById(R.id.tv_point);
        View step3 = activity.findViewById(R.id.cl_battery_step_3);
        int start = score(point);
        // The opening score, read from text such as "52分", must lie between 45 and 60 inclusive.
        assertTrue(start >= 45 && start <= 60);

        activity.findViewById(R.id.btn_fix).performClick();
        assertEquals("正在修复电量消耗…", ((TextView) activity.findViewById(R.id.tv_tips)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_fix).getVisibility());
        // After 1 s of the fix the score has risen but has not reached 90, and step 3 is still
        // hidden.
        idle(1000);
        assertTrue(score(point) > start && score(point) < 90);
        assertEquals(View.GONE, step3.getVisibility());

        // 2.6 s in total passes the end of the count, which stops at 90 and swaps the score for
        // step 3 and the close button.
        idle(1600);
        assertEquals("90分", point.getText().toString());
        assertEquals(View.VISIBLE, step3.getVisibility());
        assertEquals(View.GONE, point.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_close).getVisibility());

        activity.findViewById(R.id.tv_step_3_optim).performClick();
        // With no ad filled, the click needs only the pending frames before the result activity is
        // started.
        idle(FRAMES);
        SongBatteryResultActivity result = openResult(activity);
        assertTrue(activity.isFinishing());
        String tips = ((TextView) result.findViewById(R.id.tv_complete_tips)).getText().toString();
        // The promised gain must be 10 to 25 minutes: 1\d matches 10 to 19 and 2[0-5] matches 20
        // to 25.
        assertTrue(tips, tips.matches("优化完成，续航时间延长(1\\d|2[0-5])分钟"));
        // Without an ad, the result page's ad block stays invisible.
        assertEquals(View.INVISIBLE, result.findViewById(R.id.app_clean_ad_layout).getVisibility());
        View close = result.findViewById(R.id.iv_close);
        assertEquals(View.INVISIBLE, close.getVisibility());
        // The close button starts invisible; after 2 s of clock a click on it finishes the page.
        idle(2000);
        close.performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void servedAdOpensResultOnlyAfterTheAdClosed() {
        // The fake ad carries the text above and an image URL that points to no file.
        SceneAdSdk.setTestAd(new SceneAdSdk.TestAd(AD_TEXT, "file:///no/such/ad.png", 10, "test", false));
        SongBatteryActivity activity = open();
        ViewGroup adContainer = activity.findViewById(R.id.ad_container);
        // hasText walks the container's whole tree, so the ad text is found wherever the SDK
        // placed its text view.
        assertTrue(hasText(adContainer, AD_TEXT));
        activity.findViewById(R.id.btn_fix).performClick();
        idle(2600);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_battery_step_3).getVisibility());

        activity.findViewById(R.id.tv_step_3_optim).performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Steps at most 50 frames and stops as soon as any toast appears.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            // Glide's answer for the ad image may come now and request a layout, whose barrier
            // holds the ad's callbacks until a frame: let a frame come due, then run one task.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            looper.runOneTask();
        }
        // onAdShowed has run, onAdClosed not yet: the result page must wait.
        assertEquals("正在优化中\n完成前请勿退出哦", ShadowToast.getTextOfLatestToast());
        // peek leaves the recorded intent in place for openResult below.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(activity.isFinishing());
        // After more frames the ad has closed, the result page has started and this activity is
        // finishing.
        idle(FRAMES);
        SongBatteryResultActivity result = openResult(activity);
        assertTrue(activity.isFinishing());

        View adLayout = result.findViewById(R.id.app_clean_ad_layout);
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        // The result page repeats the ad text, and its close icon hides the ad block.
        assertEquals(AD_TEXT, ((TextView) result.findViewById(R.id.app_clean_ad_describe)).getText().toString());
        result.findViewById(R.id.iv_complete_ad_close).performClick();
        assertEquals(View.INVISIBLE, adLayout.getVisibility());
    }

    @Test
    public void closeDuringFixStartsNothingAfterDestroy() {
        SongBatteryActivity activity = open();
        activity.findViewById(R.id.btn_fix).performClick();
        // 2.1 s is past the start of the fix but before the 2.6 s at which the first test sees
        // step 3.
        idle(2100);
        activity.findViewById(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());
        // The activity is destroyed by hand, so the clock moved afterwards runs against a dead
        // activity.
        controller.pause().stop().destroy();
        idle(1000);
        // The cancelled rotation must not open step 3 nor load ad 313.
        assertEquals(View.GONE, activity.findViewById(R.id.cl_battery_step_3).getVisibility());
        // adWorker must still be null, meaning no ad worker was made after the destroy.
        assertNull(activity.adWorker);
    }

    private SongBatteryActivity open() {
        // setup runs create, start, resume and visible; FRAMES more lets the first layout and the
        // work posted during it run.
        controller = Robolectric.buildActivity(SongBatteryActivity.class,
                SongBatteryActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
        idle(FRAMES);
        return controller.get();
    }

    private SongBatteryResultActivity openResult(SongBatteryActivity from) {
        // Takes the next started intent and removes it from the record; it must name the result
        // activity.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(SongBatteryResultActivity.class.getName(), next.getComponent().getClassName());
        resultController = Robolectric.buildActivity(SongBatteryResultActivity.class, next).setup();
        idle(FRAMES);
        return resultController.get();
    }

    private static int score(TextView point) {
        // Strips the 分 suffix: "57分" gives 57.
        return Integer.parseInt(point.getText().toString().replace("分", ""));
    }

    static boolean hasText(View view, String text) {
        // contentEquals compares against any CharSequence, spanned text included.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Depth-first search through the children, stopping at the first match.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Enough time for the pending frames: a layout pass holds back posted work until its frame
     * runs.
     */
    static final long FRAMES = 50;

    /** Moves the clock in frame steps: with a paused Choreographer each step runs one frame. */
    static void idle(long millis) {
        // Example: idle(50) moves the clock by 16, 16, 16 and then 2 ms, so no step is longer than
        // one frame.
        for (long done = 0; done < millis; done += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - done)));
        }
    }

    static void destroy(ActivityController<?> c) {
        // Skips a null controller or an activity that is already destroyed, as in the third test,
        // so destroy is not called twice.
        if (c != null && !c.get().isDestroyed()) {
            c.pause().stop().destroy();
        }
    }
}
