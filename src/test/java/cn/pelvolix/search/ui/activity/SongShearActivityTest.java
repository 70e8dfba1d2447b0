/*
 * Follows the clipboard scene from its dialog through the splash ad to the delete page, and checks
 * that the delete page empties the system clipboard. Every activity opened through open() is kept
 * in controllers, so tearDown can destroy them all and clear the SDK test ad. next() takes each
 * queued start from the activity that made it and checks its target class; the returned intent
 * then builds the following screen. The first test runs with no ad served. The second serves a
 * test ad and checks that the splash starts the delete page exactly once and that the delete page
 * shows the ad card.
 */
package cn.pelvolix.search.ui.activity;

import static cn.pelvolix.search.ui.activity.SongBatteryActivityTest.destroy;
import static cn.pelvolix.search.ui.activity.SongBatteryActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Clipboard scene: the dialog, the splash ad and the delete page that clears the clipboard. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SongShearActivityTest {

    /**
     * Collects the controllers in the order the screens were opened; tearDown destroys all of
     * them, including ones from a test that failed midway.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private ClipboardManager clipboard;

    @Before
    public void setUp() {
        ShadowLooper.idleMainLooper();
        // The same application-wide clipboard the dialog reads and the delete page clears, so the
        // test can seed it and inspect it.
        clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @After
    public void tearDown() {
        SceneAdSdk.setTestAd(null);
        for (ActivityController<?> c : controllers) {
            destroy(c);
        }
    }

    @Test
    public void deleteGoesThroughSplashAndClearsTheClipboard() {
        // Seeds a plain-text clip, so the dialog has content to show and the delete page has
        // something to remove.
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "验证码 123456"));
        SongShearActivity dialog = open(SongShearActivity.class, SongShearActivity.createIntent(RuntimeEnvironment.getApplication()));
        // Gives the dialog a second of looper time before its content text is read.
        idle(1000);
        assertEquals("验证码 123456", content(dialog));

        dialog.findViewById(R.id.shear_delete).performClick();
        // Delete is expected to finish the dialog at once and queue the splash screen.
        assertTrue(dialog.isFinishing());
        SongShearSplashActivity splash = open(SongShearSplashActivity.class, next(dialog, SongShearSplashActivity.class));
        // No fill: straight on to the delete page.
        assertTrue(splash.isFinishing());
        SongShearDeleteActivity delete = open(SongShearDeleteActivity.class, next(splash, SongShearDeleteActivity.class));
        // The clipboard must already be empty once the delete page has gone through setup.
        assertFalse(clipboard.hasPrimaryClip());
        assertEquals(View.INVISIBLE, delete.findViewById(R.id.shear_delete_ad_container).getVisibility());
        View close = delete.findViewById(R.id.shear_delete_close);
        // The close button starts INVISIBLE, not GONE, so it keeps its space in the layout; it
        // must appear within 2 s of looper time.
        assertEquals(View.INVISIBLE, close.getVisibility());
        idle(2000);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(delete.isFinishing());

        // A fresh dialog after the delete shows the empty-clipboard text instead of the old clip.
        SongShearActivity again = open(SongShearActivity.class, SongShearActivity.createIntent(RuntimeEnvironment.getApplication()));
        idle(1000);
        assertEquals("剪贴板内容为空", content(again));
    }

    @Test
    public void servedVideoSplashOpensTheDeletePageOnce() {
        // Last argument true, unlike the other tests in this package, which pass false.
        SceneAdSdk.setTestAd(new SceneAdSdk.TestAd("剪贴板广告", "file:///no/such/ad.png", 10, "test", true));
        SongShearSplashActivity splash = open(SongShearSplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SongShearSplashActivity.class));
        assertTrue(splash.isFinishing());
        Intent next = next(splash, SongShearDeleteActivity.class);
        // getNextStartedActivity removes each intent it returns, so a null here proves the splash
        // queued only the one start, even with a served ad.
        assertNull(shadowOf(splash).getNextStartedActivity());

        SongShearDeleteActivity delete = open(SongShearDeleteActivity.class, next);
        View adContainer = delete.findViewById(R.id.shear_delete_ad_container);
        assertEquals(View.VISIBLE, adContainer.getVisibility());
        assertEquals("剪贴板广告", ((TextView) delete.findViewById(R.id.shear_delete_ad_title)).getText().toString());
        delete.findViewById(R.id.shear_delete_ad_close).performClick();
        // The ad card's own close removes it as GONE, while without an ad the container stays
        // INVISIBLE.
        assertEquals(View.GONE, adContainer.getVisibility());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume in order before the controller is recorded for
        // teardown.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    private static Intent next(Activity from, Class<?> expected) {
        // Removes the oldest queued start from that activity's shadow, so each call moves forward
        // one launch; a missing start fails with a NullPointerException on the next line.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String content(Activity dialog) {
        // Reads the dialog's content view as plain text for the comparisons above.
        return ((TextView) dialog.findViewById(R.id.shear_content)).getText().toString();
    }
}
