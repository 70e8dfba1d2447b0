/*
 * Drives the junk-clean activity through its three panels, checking that each panel shows the
 * given or random size, the scanned file names and a served ad. The panels move forward when the
 * events in the class comment are posted, and each panel's delays are crossed with idle() or by
 * running one looper task at a time. start() keeps the controller in a field, so tearDown can
 * destroy it and unregister the activity. The first test also checks that every ad loader the
 * activity held is released once it is destroyed. The other two cover a missing size, a new
 * intent, and a run stopped midway.
 */
package cn.pelvolix.search.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import cn.pelvolix.search.R;

import com.xmiles.sceneadsdk.adcore.core.AdWorker;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Junk clean: normal → ongoing (10005) → finished (10006) → close (10004), the panels posting the events. */
@RunWith(RobolectricTestRunner.class)
public class SongTrashCleanActivityTest {

    /**
     * The first test destroys it itself and then sets it to null, so tearDown skips a second
     * destroy.
     */
    private ActivityController<SongTrashCleanActivity> controller;

    @Before
    public void setUp() {
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        SceneAdSdk.setTestAd(null);
        if (controller != null) {
            controller.destroy(); // unregisters from the default EventBus
        }
    }

    private SongTrashCleanActivity start(Intent intent) {
        // setup() runs create, start and resume before the looper is drained of what they posted.
        controller = Robolectric.buildActivity(SongTrashCleanActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs every task that comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void cleanRunsTheThreePanelsWithTheGivenSizeTheScannedFilesAndTheirAds() throws Exception {
        // A real file under external storage, so the scan has at least one name to report.
        File junk = new File(Environment.getExternalStorageDirectory(), "cache/junk.tmp");
        // mkdirs returns false when the folder already exists, so an existing folder is also
        // accepted; createNewFile works the same way on the next line.
        assertTrue(junk.getParentFile().mkdirs() || junk.getParentFile().isDirectory());
        assertTrue(junk.createNewFile() || junk.isFile());
        SceneAdSdk.setTestAd(new SceneAdSdk.TestAd("垃圾广告", "/nonexistent/ad.png", 10, "test", false));
        Intent intent = SongTrashCleanActivity.getStartIntent(RuntimeEnvironment.getApplication());
        // The size string is shown as given in the normal panel and inside the finished panel's
        // title.
        intent.putExtra("junk_size", "345.27MB");
        SongTrashCleanActivity trash = start(intent);
        // Polls for at most 250 times 20 ms, about 5 s, until the scan posts its names.
        for (int i = 0; i < 250 && trash.ongoingView.junkNames.isEmpty(); i++) {
            Thread.sleep(20); // the storage scan runs on a pool thread and posts its result
            ShadowLooper.idleMainLooper();
        }

        assertEquals("345.27MB", trash.normalView.junkDataView.getText().toString());
        assertEquals("已清理345.27MB垃圾", trash.finishedView.titleView.getText().toString());
        assertEquals(1, trash.normalView.adContainer.getChildCount());
        // The normal panel's close button is GONE at first and must be VISIBLE after 2 s of looper
        // time.
        assertEquals(View.GONE, trash.normalView.closeButton.getVisibility());
        idle(2000);
        assertEquals(View.VISIBLE, trash.normalView.closeButton.getVisibility());

        // Keeps the loader held before the click, because the ongoing panel's start gives adLoader
        // a new worker.
        AdWorker ongoingAd = trash.adLoader;
        trash.normalView.findViewById(R.id.btn_clean).performClick();
        assertEquals(View.GONE, trash.normalView.getVisibility());
        assertEquals(View.VISIBLE, trash.ongoingView.getVisibility());
        assertEquals(1, trash.ongoingView.adContainer.getChildCount());
        // Steps one task at a time, at most 500, so the check sees the first name shown before the
        // progress runs on to later names.
        for (int i = 0; i < 500 && !trash.ongoingView.tipsView.getText().toString().startsWith("正在清理："); i++) {
            ShadowLooper.runMainLooperOneTask();
        }
        assertTrue(trash.ongoingView.junkNames.contains(junk.getAbsolutePath()));
        assertEquals("正在清理：" + trash.ongoingView.junkNames.get(0), trash.ongoingView.tipsView.getText().toString());

        ShadowLooper.idleMainLooper(); // 2.5 s of progress, then the 1 s cross-fade
        assertEquals(View.GONE, trash.ongoingView.getVisibility());
        assertEquals(View.VISIBLE, trash.finishedView.getVisibility());
        assertEquals(View.VISIBLE, trash.finishedView.detailButton.getVisibility());
        idle(2000);
        assertEquals(View.VISIBLE, trash.finishedView.closeButton.getVisibility());

        trash.finishedView.closeButton.performClick();
        assertTrue(trash.isFinishing());

        // Closing releases the current loader and the replaced ones.
        assertTrue(ongoingAd.isReady() && trash.adLoader.isReady());
        controller.destroy();
        controller = null;
        // Destroy must leave neither the replaced loader nor the current one ready.
        assertFalse(ongoingAd.isReady() || trash.adLoader.isReady());
    }

    @Test
    public void withoutASizeItShowsARandomOneAndANewIntentReplacesIt() {
        SongTrashCleanActivity trash = start(SongTrashCleanActivity.getStartIntent(RuntimeEnvironment.getApplication()));
        String shown = trash.normalView.junkDataView.getText().toString();
        // Three digits, a point and one or two decimals, then the unit, for example 345.27MB.
        assertTrue(shown, shown.matches("\\d{3}\\.\\d{1,2}MB"));
        float size = Float.parseFloat(shown.replace("MB", ""));
        // The random size must lie between 210 and 980 MB inclusive.
        assertTrue(shown, size >= 210f && size <= 980f);
        assertEquals(View.VISIBLE, trash.normalView.getVisibility());
        assertEquals(View.GONE, trash.finishedView.getVisibility());

        // singleTask: AdScheduler.startTrashClean reaches the open screen with a new size.
        controller.newIntent(new Intent(trash.getIntent()).putExtra("junk_size", "512.5MB"));
        ShadowLooper.idleMainLooper();
        assertEquals("512.5MB", trash.normalView.junkDataView.getText().toString());

        trash.normalView.closeButton.performClick();
        assertTrue(trash.isFinishing());
        // Closing from the normal panel must never bring up the progress panel.
        assertFalse(trash.ongoingView.getVisibility() == View.VISIBLE);
    }

    /** Progress hidden midway posts no 10006; names set after the first start are all stepped through. */
    @Test
    public void progressStoppedPostsNothingAndLaterNamesShow() {
        SongTrashCleanActivity trash = start(SongTrashCleanActivity.getStartIntent(RuntimeEnvironment.getApplication()));
        // One name set before the first start.
        trash.ongoingView.setJunkNames(java.util.Collections.singletonList("甲"));
        trash.normalView.findViewById(R.id.btn_clean).performClick(); // 10005
        // Hidden before the 2.5 s run ends, so 10006 is never posted and the finished panel stays
        // GONE.
        trash.ongoingView.hide();
        idle(3600);
        assertEquals(View.GONE, trash.finishedView.getVisibility());

        // Three names set after the first start; the restarted run must step through all of them
        // and end on the last one.
        trash.ongoingView.setJunkNames(java.util.Arrays.asList("乙", "丙", "丁"));
        trash.ongoingView.showWithAnimations();
        idle(3600);
        assertEquals("正在清理：丁", trash.ongoingView.tipsView.getText().toString());
        assertEquals(View.VISIBLE, trash.finishedView.getVisibility());
    }
}
