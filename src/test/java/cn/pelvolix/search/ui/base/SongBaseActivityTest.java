/*
 * Builds SongCleanActivity with Robolectric as the concrete screen and checks what it shows after
 * global state changes: the configured font scale, a close-system-dialogs broadcast and SongSdk
 * test mode. Each test changes the global setting first and then builds a new activity, because
 * the checked values are read while the screen is created. tearDown puts the font scale and test
 * mode back, so a test that fails midway cannot leak its setting into later tests.
 */
package cn.pelvolix.search.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.pelvolix.search.SongSdk;
import cn.pelvolix.search.ui.activity.SongCleanActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What every scene screen inherits: the font-scale cap, the recents key and the test banner. */
@RunWith(RobolectricTestRunner.class)
public class SongBaseActivityTest {

    @Before
    public void setUp() {
        // Runs the work already posted to the main looper before any test builds its screen, so
        // that work cannot run later in the middle of an assertion.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // The font scale and test mode are process-wide and would still hold for the next test
        // class in the same run.
        RuntimeEnvironment.setFontScale(1.0f);
        SongSdk.setTestMode(false);
    }

    private static SongCleanActivity open() {
        return Robolectric.buildActivity(SongCleanActivity.class).setup().get();
    }

    @Test
    public void fontScaleAboveOnePointFifteenIsCappedAndSmallerScalesStay() {
        RuntimeEnvironment.setFontScale(1.1f);
        // 1.1 is below the cap and comes through unchanged. 1.3 is above it, and the resources
        // report exactly 1.15.
        assertEquals(1.1f, open().getResources().getConfiguration().fontScale, 0.001f);

        RuntimeEnvironment.setFontScale(1.3f);
        assertEquals(1.15f, open().getResources().getConfiguration().fontScale, 0.001f);
    }

    @Test
    public void recentsKeyClosesTheScreenUnlessDisabled() {
        SongCleanActivity screen = open();
        // The broadcast is delivered through the main looper, so nothing happens until the idle.
        // Reason "homekey" does not close the screen, even with finishEnabled at its default.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());

        // finishEnabled is read when each broadcast arrives, so changing it on a live screen
        // affects only the next "recentapps" broadcast.
        screen.finishEnabled = false;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());

        screen.finishEnabled = true;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void testModeAddsTheBannerWithTheAppName() {
        ArrayList<View> found = new ArrayList<>();
        // The same list is reused for the second search. Because it is empty here, the later size
        // of 1 means exactly one banner appeared on the test-mode screen.
        open().getWindow().getDecorView().findViewsWithText(found, "现在是测试环境", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.isEmpty());

        SongSdk.setTestMode(true);
        SongCleanActivity screen = open();
        screen.getWindow().getDecorView().findViewsWithText(found, "现在是测试环境", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // The banner text is the fixed prefix, a full-width colon and the app name, which is
        // checked to be non-empty so the match cannot hold on the prefix alone.
        assertEquals("现在是测试环境：" + screen.getAppName(), ((android.widget.TextView) found.get(0)).getText().toString());
        assertFalse(screen.getAppName().isEmpty());
    }
}
