/*
 * Robolectric tests of the full-screen host activity, built through its createIntent with a type
 * and an ad position. The type decides which fragment is hosted. Each start reports its type
 * through the SDK's int callback and, in these tests, finishes once the posted ad answer arrives.
 * PrefsHelper stores a last-show time per video type and a show count; the tests reset or restore
 * these values so runs do not depend on one another. tearDown clears the test ad and the callback,
 * both of which are static.
 */
package cn.pelvolix.search.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.pelvolix.search.SongSdk;
import cn.pelvolix.search.ui.fragment.SongFullVideoFragment;
import cn.pelvolix.search.ui.fragment.SongSplashNewsFragment;
import cn.pelvolix.search.utils.PrefsHelper;

import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongLoScActivityTest {

    @Before
    public void setUp() {
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        SceneAdSdk.setTestAd(null);
        SongSdk.setIntCallback(null);
    }

    /**
     * setup runs the whole create-to-resume cycle, so the fragment is attached before the test
     * inspects it.
     */
    private static ActivityController<SongLoScActivity> start(int type, String adPositionId) {
        return Robolectric.buildActivity(SongLoScActivity.class,
                SongLoScActivity.createIntent(RuntimeEnvironment.getApplication(), type, adPositionId)).setup();
    }

    /** 30 and 32 host the video fragment (writing their last-show time), any other type the news one; no fill leaves. */
    @Test
    public void hostsVideoFor30And32AndNewsOtherwise() {
        List<Integer> dispatched = new ArrayList<>();
        SongSdk.setIntCallback(dispatched::add);
        PrefsHelper prefs = PrefsHelper.getInstance();
        int[] types = {30, 32, 29};
        // Each time key pairs with the type at the same index; null marks the news type, which
        // must write neither key.
        String[] timeKeys = {"lastLSAdTime", "lastHomeAdTime", null};
        for (int i = 0; i < types.length; i++) {
            // Both keys are zeroed before each start, so a non-zero value can only come from that
            // run.
            prefs.putLong("lastLSAdTime", 0L);
            prefs.putLong("lastHomeAdTime", 0L);
            ActivityController<SongLoScActivity> controller = start(types[i], "20023");
            SongLoScActivity activity = controller.get();
            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
            assertEquals(1, fragments.size());
            Fragment fragment = fragments.get(0);
            if (timeKeys[i] != null) {
                assertTrue(fragment instanceof SongFullVideoFragment);
                assertEquals("SongFullVideoFragment", fragment.getTag());
                assertEquals(View.VISIBLE, ((SongFullVideoFragment) fragment).loadingView.getVisibility());
                assertTrue(prefs.getLong(timeKeys[i], 0L) != 0L);
                // The other video type's key must stay zero: index 0 (type 30) leaves
                // lastHomeAdTime alone and index 1 (type 32) leaves lastLSAdTime alone.
                assertEquals(0L, prefs.getLong(i == 0 ? "lastHomeAdTime" : "lastLSAdTime", 0L));
            } else {
                assertTrue(fragment instanceof SongSplashNewsFragment);
                assertEquals("SongNewsFragment", fragment.getTag());
                assertEquals(0L, prefs.getLong("lastLSAdTime", 0L));
                assertEquals(0L, prefs.getLong("lastHomeAdTime", 0L));
            }
            // The callback list grows by one entry per start, so entry i holds the type of the
            // i-th run.
            assertEquals(types[i], (int) dispatched.get(i));
            assertTrue(activity.isFinishing()); // setup ran the posted no-fill answer
            controller.destroy();
        }
    }

    /** A restored host keeps a single fragment in its container. */
    @Test
    public void recreatedHostHoldsOneFragment() {
        ActivityController<SongLoScActivity> controller = start(32, "20023");
        // recreate rebuilds the activity from its saved state; the host must not add a second
        // fragment on top of the restored one.
        controller.recreate();
        List<Fragment> fragments = controller.get().getSupportFragmentManager().getFragments();
        assertEquals(1, fragments.size());
        assertTrue(fragments.get(0) instanceof SongFullVideoFragment);
        controller.destroy();
    }

    /** A served video is shown and counted, and the host leaves when it closes. */
    @Test
    public void videoShowsServedAdCountsItAndLeaves() {
        SceneAdSdk.setTestAd(new SceneAdSdk.TestAd("视频", "/nonexistent/ad.png", 20, "test", true));
        PrefsHelper prefs = PrefsHelper.getInstance();
        long shown = prefs.getLong("adShowCount_30", 0L);
        ActivityController<SongLoScActivity> controller = start(30, null);
        SongFullVideoFragment fragment = (SongFullVideoFragment) controller.get()
                .getSupportFragmentManager().findFragmentByTag("SongFullVideoFragment");
        assertEquals("20023", fragment.adId); // a missing position falls back to the default
        // Running the looper delivers the served ad, which must hide and stop the loading view and
        // raise the show count for type 30 by one.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, fragment.loadingView.getVisibility());
        assertFalse(fragment.loadingView.isAnimating());
        assertEquals(shown + 1, prefs.getLong("adShowCount_30", 0L));
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        // Puts the count back to the value read before the test.
        prefs.putLong("adShowCount_30", shown);
    }

    /** The news page leaves at once without an ad position. */
    @Test
    public void newsLeavesAtOnceWithoutPosition() {
        ActivityController<SongLoScActivity> controller = start(29, null);
        SongSplashNewsFragment fragment = (SongSplashNewsFragment) controller.get()
                .getSupportFragmentManager().findFragmentByTag("SongNewsFragment");
        // Without an ad position no ad worker is created and the host finishes at once.
        assertNull(fragment.adWorker);
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
