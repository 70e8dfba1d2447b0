/*
 * Drives MyLwp, the live wallpaper service, through its two entry points. The first test calls
 * setLiveWallpaper three times with one activity and one RecordingCallback, so the callback's list
 * grows step by step: a refusal without storage permission, then a cancelled chooser, then a
 * chooser result after the WallpaperManager shadow reports this app's own service as current. The
 * second test builds the service's engine on a fake surface holder that records drawn bitmaps,
 * broadcasts the path of a small PNG and checks one draw. It then checks that a destroyed engine
 * ignores the same broadcast.
 */
package com.quavafen.base.wallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyLwpTest.ShadowLiveWallpaperManager.class)
public class MyLwpTest {

    /**
     * Robolectric 4.18.1's own WallpaperManager shadow needs an API 36 class, so under sdk 35 the
     * manager cannot load; this one only holds the current live wallpaper, as the system service does.
     */
    @Implements(WallpaperManager.class)
    public static class ShadowLiveWallpaperManager {
        /**
         * Static so a test can assign it directly; whatever is stored here is what
         * getWallpaperInfo returns for every WallpaperManager in the sandbox, and null means no
         * live wallpaper.
         */
        static WallpaperInfo current;

        @Implementation
        protected WallpaperInfo getWallpaperInfo() {
            return current;
        }

        /**
         * Runs between tests, so a live wallpaper installed by one test is not still reported in
         * the next.
         */
        @Resetter
        public static void reset() {
            current = null;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Records each event as a string in call order: failure reasons as given, the other events as
     * fixed tags. One list comparison therefore checks both order and content.
     */
    private static class RecordingCallback implements WallpaperCallback {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSuccess() {
            calls.add("success");
        }

        @Override
        public void onFail(String reason) {
            calls.add(reason);
        }

        @Override
        public void onPreviewShown() {
            calls.add("preview");
        }

        @Override
        public Bitmap getPreviewBitmap(Rect surfaceFrame) {
            return null;
        }

        @Override
        public Bitmap getWallpaperBitmap(Rect surfaceFrame) {
            return null;
        }
    }

    @Test
    public void chooserResultReachesCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShadowActivity shadowActivity = shadowOf(activity);
        RecordingCallback callback = new RecordingCallback();

        // READ_EXTERNAL_STORAGE is not yet granted, so the call fails at once: the reason reaches
        // onFail and no chooser is started.
        MyLwp.setLiveWallpaper(activity, callback);
        assertEquals(Collections.singletonList("没有读取存储卡权限"), callback.calls);
        assertNull(shadowActivity.getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The user leaves the chooser without setting it.
        MyLwp.setLiveWallpaper(activity, callback);
        // getNextStartedActivityForResult also consumes the launch, so each later call sees only
        // the chooser of the next setLiveWallpaper.
        Intent chooser = shadowActivity.getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        // The chooser must name MyLwp in this app as the wallpaper to offer.
        assertEquals(new ComponentName(app, MyLwp.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        shadowActivity.receiveResult(chooser, Activity.RESULT_CANCELED, null);
        // The result is handled through the main looper, so the callback list only changes after
        // idling.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("没有读取存储卡权限", "设置壁纸失败或取消"), callback.calls);
        // After a result the helper fragment tagged InVisibleFragment must have been removed from
        // the activity.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("InVisibleFragment"));

        // The user sets it: the chooser makes MyLwp the live wallpaper, then returns.
        MyLwp.setLiveWallpaper(activity, callback);
        chooser = shadowActivity.getNextStartedActivityForResult().intent;
        // GET_META_DATA is needed because WallpaperInfo's constructor reads the wallpaper metadata
        // from the resolved service entry.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        assertEquals(1, services.size());
        // Does what the system chooser does on success: MyLwp becomes the current live wallpaper
        // before the result comes back.
        ShadowLiveWallpaperManager.current = new WallpaperInfo(app, services.get(0));
        shadowActivity.receiveResult(chooser, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("没有读取存储卡权限", "设置壁纸失败或取消", "success"), callback.calls);
    }

    @Test
    public void wallpaperPathBroadcastRedrawsTheEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stores no callback (a static that another test may have set).
        MyLwp.setLiveWallpaper(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), null);
        List<Bitmap> drawn = new ArrayList<>();
        // Each lockCanvas returns a new Canvas whose drawBitmap(Bitmap, float, float, Paint) only
        // records the bitmap, so the list holds exactly what the engine drew through that
        // overload.
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas() {
                    @Override
                    public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                        drawn.add(bitmap);
                    }
                };
            }
        };
        MyLwp service = Robolectric.buildService(MyLwp.class).create().get();
        MyLwp.WallpaperEngine engine = (MyLwp.WallpaperEngine) service.onCreateEngine();
        engine.onCreate(holder);
        // The field is assigned directly as well, so a redraw locks this recording holder.
        engine.surfaceHolder = holder;
        File image = folder.newFile("wallpaper.png");
        // A 3 x 2 image: the drawn bitmap's width and height are compared to these numbers to show
        // that it is the decoded file.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", image);

        app.sendBroadcast(new Intent(MyLwp.WALLPAPER_BROADCAST_ACTION).putExtra("wallpaper_path", image.getPath()));
        ShadowLooper.idleMainLooper();
        assertEquals(1, drawn.size());
        assertEquals(3, drawn.get(0).getWidth());
        assertEquals(2, drawn.get(0).getHeight());

        // After onDestroy the same broadcast must add no draw, so the count stays at 1.
        engine.onDestroy();
        app.sendBroadcast(new Intent(MyLwp.WALLPAPER_BROADCAST_ACTION).putExtra("wallpaper_path", image.getPath()));
        ShadowLooper.idleMainLooper();
        assertEquals(1, drawn.size());
    }
}
