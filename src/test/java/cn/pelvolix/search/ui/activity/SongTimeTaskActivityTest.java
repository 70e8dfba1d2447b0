/*
 * Checks the demo's time-task button: it must open SongTimeTaskActivity, which shows the image
 * named in SongSdk's lock config and, when tapped, hands the config's jump value on to open
 * WebActivity. The config is set statically through SongSdk.setLockConfig before the activity
 * starts, and tearDown clears it. A real PNG is written into a TemporaryFolder so Glide has a file
 * it can decode. The test polls the main looper until the drawable arrives, then checks the tap
 * path and, on a second instance, the close path.
 */
package cn.pelvolix.search.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.pelvolix.search.R;
import cn.pelvolix.search.SongSdk;
import cn.pelvolix.search.bean.SongLockConfig;

import com.google.gson.Gson;
import com.quavafen.base.ui.WebActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SongTimeTaskActivityTest {

    /**
     * Gives each test its own folder, which JUnit deletes afterwards, so the image file never
     * outlives the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // The lock config is static SDK state, so it is cleared here to keep it from reaching
        // other tests.
        SongSdk.setLockConfig(null);
    }

    /** The demo's pull-back shows the configured image; a tap hands the jump value to the app's protocol. */
    @Test
    public void showsImageAndTapHandsOnValue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        File image = folder.newFile("pullback.png");
        // A real 30x40 PNG file, since the image path has to decode into an actual drawable.
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", image);
        // The jump value is expected to reach WebActivity with htmlUrl as its string extra.
        String value = "{type: 'webview', param:{htmlUrl: 'http://127.0.0.1/wheel'}}";
        // The value uses single quotes, so it is wrapped in escaped double quotes to stay one JSON
        // string; Gson's string parsing is lenient, which accepts the unquoted keys and the
        // single-quoted strings.
        SongSdk.setLockConfig(new Gson().fromJson("{timeTaskConfigs:[{imageUrl:'" + image.getPath()
                + "', timedPullbackTime:'20:30', jumpConfig:\"" + value + "\"}]}", SongLockConfig.class));

        SongDemoActivity demo = Robolectric.buildActivity(SongDemoActivity.class).setup().get();
        demo.findViewById(R.id.btn_timetask).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SongTimeTaskActivity.class.getName(), intent.getComponent().getClassName());

        SongTimeTaskActivity activity = Robolectric.buildActivity(SongTimeTaskActivity.class, intent).setup().get();
        // Polls for at most 100 times 50 ms, about 5 s, and stops as soon as a drawable is set.
        for (int i = 0; i < 100 && activity.pullbackImage.getDrawable() == null; i++) {
            Thread.sleep(50); // Glide decodes on its own threads
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(activity.pullbackImage.getDrawable());

        activity.pullbackImage.performClick();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("http://127.0.0.1/wheel", launch.getStringExtra("htmlUrl"));
        // The tap both starts WebActivity and finishes the pull-back screen.
        assertTrue(activity.isFinishing());

        // The close button only leaves.
        SongTimeTaskActivity other = Robolectric.buildActivity(SongTimeTaskActivity.class, intent).setup().get();
        other.closeImage.performClick();
        assertTrue(other.isFinishing());
        // Close must finish the screen and queue no start; the tap's launch was already taken from
        // the queue.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
