/*
 * Launches SongDemoActivity with native graphics and a paused main looper, with no backend or
 * battery setup, and lets StartApp settle it, print its texts and write
 * target/start-song-demo.png.
 */
package start;

import cn.pelvolix.search.ui.activity.SongDemoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/** Start command: the manifest's Application, then the scenes demo screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartSongDemoActivity {
    @Test
    public void start() throws Exception {
        ShadowLooper.idleMainLooper(); // what the Application posted runs before the launch, as on a device
        StartApp.settleAndShow(Robolectric.buildActivity(SongDemoActivity.class).setup().get(), "target/start-song-demo.png");
    }
}
