/*
 * Runs the wifi-accelerate scene from step 1 through the step 2 animation to step 3, then checks
 * how the optimize tap opens SongWifiResultActivity, with or without a served ad. setUp installs
 * six user packages so the app list has more entries than it shows. runToStep3 is shared by the
 * first two tests and polls the IO-thread app read before it clicks accelerate. The last test
 * builds the result page alone and checks its score, the clean size it shows, and the junk-clean
 * launch that carries that size. Delays are crossed with idleFor on the main looper clock, and
 * tearDown clears the static test ad.
 */
package cn.pelvolix.search.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import cn.pelvolix.search.R;

import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Wifi accelerate: step 1 → accelerate → step 3 → optimize → the result page and its junk hand-off. */
@RunWith(RobolectricTestRunner.class)
public class SongWifiActivityTest {

    private Application app;

    @Before
    public void setUp() {
        ShadowLooper.idleMainLooper();
        app = RuntimeEnvironment.getApplication();
        // Six installed user apps, two more than the list shows, so the cap of four can be
        // checked.
        for (int i = 0; i < 6; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.user" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            // nonLocalizedLabel gives each package a fixed label without any string resources.
            info.applicationInfo.nonLocalizedLabel = "User app " + i;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    @After
    public void tearDown() {
        SceneAdSdk.setTestAd(null);
    }

    private static void idle(long millis) {
        // Moves the main looper clock forward by millis, running every task that comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the scene the way the demo does and runs it to step 3. */
    private ActivityController<SongWifiActivity> runToStep3() throws InterruptedException {
        // getStartIntent is the same entry the demo uses, so the test runs the real launch path.
        ActivityController<SongWifiActivity> controller = Robolectric.buildActivity(SongWifiActivity.class,
                SongWifiActivity.getStartIntent(app)).setup();
        SongWifiActivity wifi = controller.get();
        // Polls for at most 250 times 20 ms, about 5 s, until four app infos are posted back.
        for (int i = 0; i < 250 && wifi.appInfos.size() < 4; i++) {
            Thread.sleep(20); // the installed apps are read on an IO thread and posted back
            ShadowLooper.idleMainLooper();
        }
        // The close icon starts INVISIBLE and must be shown after 2 s.
        assertEquals(View.INVISIBLE, wifi.findViewById(R.id.iv_close).getVisibility());
        idle(2000);
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.iv_close).getVisibility());

        wifi.findViewById(R.id.tv_accelerate).performClick();
        // Accelerate disables itself on the first tap, so a second tap cannot start the run again.
        assertFalse(wifi.findViewById(R.id.tv_accelerate).isEnabled());
        assertEquals(View.VISIBLE, wifi.progressAnimation.getVisibility());
        assertEquals(View.INVISIBLE, wifi.adImage.getVisibility());
        // At most 250 frames, so a stalled animation fails the check below instead of hanging.
        for (int i = 0; i < 250 && wifi.step2Layout.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.runMainLooperOneTask(); // one animation frame
        }
        assertEquals(View.VISIBLE, wifi.step2Layout.getVisibility());
        assertEquals(View.GONE, wifi.step3Layout.getVisibility());
        // The uptime is recorded when step 2 appears, so the idle that follows can be measured.
        long step2Shown = SystemClock.uptimeMillis();
        ShadowLooper.idleMainLooper();
        // The three icons spin one after another, 850 ms each.
        assertTrue(SystemClock.uptimeMillis() - step2Shown >= 2550);
        assertEquals(View.GONE, wifi.step2Layout.getVisibility());
        assertEquals(View.VISIBLE, wifi.step3Layout.getVisibility());
        return controller;
    }

    @Test
    public void accelerateReachesStep3AndOptimizeOpensTheResultWithTheExitAnimation() throws Exception {
        ActivityController<SongWifiActivity> controller = runToStep3();
        SongWifiActivity wifi = controller.get();
        // Four user apps at most.
        assertEquals(4, wifi.appList.getAdapter().getItemCount());

        // No fill: the result page opens anyway, once even for a second tap before the answer.
        wifi.findViewById(R.id.tv_step_3_optim).performClick();
        // The second tap lands before the ad answer arrives and must not start a second result
        // page.
        wifi.findViewById(R.id.tv_step_3_optim).performClick();
        ShadowLooper.idleMainLooper();

        ShadowActivity shadow = shadowOf(wifi);
        Intent result = shadow.getNextStartedActivity();
        assertNotNull(result);
        assertEquals(SongWifiResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(wifi.isFinishing());
        // The page must leave with the bottom-out exit animation.
        assertEquals(R.anim.song_bottom_out, shadow.getPendingTransitionExitAnimationResourceId());
        // The queue is empty after one start, so the double tap opened the result only once.
        assertNull(shadow.getNextStartedActivity());
        controller.destroy();
    }

    @Test
    public void servedAdsFillTheCardAndTheFullScreenAdPrecedesTheResult() throws Exception {
        // A served ad fills the step 3 card and must also be shown before the result page.
        SceneAdSdk.setTestAd(new SceneAdSdk.TestAd("测试广告", "/nonexistent/ad.png", 10, "test", false));
        ActivityController<SongWifiActivity> controller = runToStep3();
        SongWifiActivity wifi = controller.get();
        assertEquals(View.VISIBLE, wifi.adContainer.getVisibility());
        assertEquals("测试广告", wifi.adTitle.getText().toString());
        assertEquals(View.VISIBLE, wifi.adCloseButton.getVisibility());
        wifi.adCloseButton.performClick();
        // The card's close leaves the container INVISIBLE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, wifi.adContainer.getVisibility());

        wifi.findViewById(R.id.tv_step_3_optim).performClick();
        ShadowLooper.idleMainLooper();

        // The toast must be shown while the full-screen ad runs, before the result page opens.
        assertEquals("正在优化中\n完成前请勿退出哦", ShadowToast.getTextOfLatestToast());
        Intent result = shadowOf(wifi).getNextStartedActivity();
        assertEquals(SongWifiResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(wifi.isFinishing());
        controller.destroy();
    }

    @Test
    public void resultCountsTheScoreAndItsCleanButtonStartsJunkCleanWithTheShownSize() {
        ActivityController<SongWifiResultActivity> controller = Robolectric.buildActivity(SongWifiResultActivity.class).setup();
        SongWifiResultActivity result = controller.get();
        // 400 ms of looper time lets the score finish counting up to 100.
        idle(400);
        assertEquals("100分", ((TextView) result.findViewById(R.id.tv_score_result)).getText().toString());
        // Built from the page's own fields, for example 345 and 27 give 345.27MB, which must match
        // both the tip and the extra.
        String size = result.cleanSizeInt + "." + result.cleanSizeDecimal + "MB";
        assertEquals("有" + size + "手机垃圾待清理", result.cleanTipsText.getText().toString());
        idle(2000);
        assertEquals(View.VISIBLE, result.findViewById(R.id.iv_close).getVisibility());
        // Drains every start queued during setup, so the next queued start can only come from the
        // clean tap.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start-up opened
        }

        result.findViewById(R.id.tv_bottom_clean).performClick();

        Intent junk = shadowOf(app).getNextStartedActivity();
        assertNotNull(junk);
        assertEquals(SongTrashCleanActivity.class.getName(), junk.getComponent().getClassName());
        assertEquals(size, junk.getStringExtra("junk_size"));
        // Clean starts junk clean but leaves the result page open; only the close icon finishes
        // it.
        assertFalse(result.isFinishing());

        result.findViewById(R.id.iv_close).performClick();
        assertTrue(result.isFinishing());
        // Closing uses the same bottom-out exit animation as the accelerate page.
        assertEquals(R.anim.song_bottom_out, shadowOf(result).getPendingTransitionExitAnimationResourceId());
        controller.destroy();
    }
}
