/*
 * Runs GlideImageLoader.INSTANCE against a 16x16 PNG written to a temporary folder, so every load
 * is local. Each image goes into a 40x40 ImageView made the activity's content, which gives Glide
 * a measured target. Glide decodes on its own threads, so awaitBitmap alternates main-looper idles
 * with short sleeps until a bitmap shows up. Glide's process-wide singleton is torn down before
 * and after each test, and each test builds a fresh activity, so no request outlives its
 * Application.
 */
package cn.pelvolix.search.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.pelvolix.search.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** GlideImageLoader with local images only: the file, url and placeholder paths, and a destroyed host. */
@RunWith(RobolectricTestRunner.class)
public class GlideImageLoaderTest {

    /**
     * TemporaryFolder gives each test its own directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<Activity> controller;
    private Activity activity;
    private File png;

    @Before
    public void setUp() throws Exception {
        Glide.tearDown(); // a Glide of an earlier test's Application may still be set
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        png = folder.newFile("image.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The PNG quality argument of 100 does not matter, because PNG is lossless. Only the
            // 16x16 size is relied on later.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * Each call replaces the whole content view with a new frame. The idle lets layout run, so the
     * ImageView has its 40x40 size before a load starts.
     */
    private ImageView newImageView() {
        ImageView view = new ImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(40, 40));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        return view;
    }

    /** Waits for Glide's worker threads; the bitmap shown (after any cross-fade), or null. */
    private static Drawable awaitBitmap(ImageView view) throws InterruptedException {
        // 250 rounds with 20 ms sleeps allow roughly five seconds before giving up and returning
        // null.
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            Drawable drawable = view.getDrawable();
            if (drawable instanceof TransitionDrawable) {
                // During a cross-fade, layer 1 is the incoming image and layer 0 is whatever was
                // shown before.
                drawable = ((TransitionDrawable) drawable).getDrawable(1);
            }
            if (drawable instanceof BitmapDrawable) {
                return drawable;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void localFileAndFilePathUrlLoadIntoTheImageView() throws Exception {
        ImageView file = newImageView();
        // A plain file path goes in, and only the arrival of a bitmap is checked.
        GlideImageLoader.INSTANCE.displayFile(activity, png.getAbsolutePath(), file);
        assertNotNull(awaitBitmap(file));

        // The ad cards' call: rounded corners with a color placeholder.
        ImageView rounded = newImageView();
        // A local path is accepted where a url is expected.
        GlideImageLoader.INSTANCE.displayUrlRoundedResourceCorners(activity, png.getAbsolutePath(), rounded,
                R.color.color_9e9e9e, 6, 0, RoundedCornersTransformation.CornerType.ALL);
        assertNotNull(awaitBitmap(rounded));

        ImageView resource = newImageView();
        // A mipmap resource id loads through the same Glide path and also ends as a bitmap.
        GlideImageLoader.INSTANCE.displayResource(activity, R.mipmap.song_ic_accelerate_success, resource);
        assertNotNull(awaitBitmap(resource));
    }

    /** A custom transformation runs on the cropped image, and circle crop runs after it. */
    @Test
    public void fileWithCircleAndTransformationKeepsEveryStep() throws Exception {
        // A one-element array, because the anonymous transformation can only capture an
        // effectively final local. It records the width of the bitmap handed to transform.
        int[] seen = new int[1];
        BitmapTransformation mark = new BitmapTransformation() {
            @Override
            protected Bitmap transform(BitmapPool pool, Bitmap in, int width, int height) {
                seen[0] = in.getWidth();
                return in;
            }

            @Override
            public void updateDiskCacheKey(MessageDigest digest) {
                // Adds a fixed marker to the cache key so this transformation's output is keyed
                // apart from an untransformed load.
                digest.update("mark".getBytes());
            }
        };
        ImageView view = newImageView();
        // DiskCacheStrategy.NONE keeps a decoded result on disk from being reused, so the
        // transformations run on this load.
        GlideImageLoader.INSTANCE.displayFileWithOptions(activity, png.getAbsolutePath(), view, false, true, mark, DiskCacheStrategy.NONE);
        Bitmap shown = ((BitmapDrawable) awaitBitmap(view)).getBitmap();
        // The transformation received a 40 px wide bitmap, so the 16 px image had already been
        // scaled to the view's size before it ran.
        assertEquals(40, seen[0]);
        // A transparent corner pixel shows the circle crop ran after the custom transformation,
        // which returns its input unchanged.
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
    }

    @Test
    public void missingFileLeavesTheViewAndANullUrlShowsTheErrorColor() throws Exception {
        ImageView file = newImageView();
        ColorDrawable before = new ColorDrawable(Color.RED);
        file.setImageDrawable(before);
        GlideImageLoader.INSTANCE.displayFile(activity, new File(folder.getRoot(), "missing.png").getAbsolutePath(), file);
        // Neither a path to a missing file nor an empty path replaces the red drawable: no
        // placeholder or error drawable is set for these.
        GlideImageLoader.INSTANCE.displayFile(activity, "", file);
        ShadowLooper.idleMainLooper();
        // Identity is checked, not just color, so even an equal new drawable would fail.
        assertSame(before, file.getDrawable());

        ImageView url = newImageView();
        // A null url shows the opaque 9E9E9E color drawable after one idle, without waiting for
        // worker threads.
        GlideImageLoader.INSTANCE.displayUrl(activity, null, url);
        ShadowLooper.idleMainLooper();
        assertTrue(url.getDrawable() instanceof ColorDrawable);
        assertEquals(0xFF9E9E9E, ((ColorDrawable) url.getDrawable()).getColor());
    }

    @Test
    public void aDestroyedActivityLoadsNothing() throws Exception {
        ImageView view = newImageView();
        // The host is destroyed before the calls are made.
        controller.pause().stop().destroy();

        GlideImageLoader.INSTANCE.displayUrl(activity, png.getAbsolutePath(), view);
        GlideImageLoader.INSTANCE.displayResource(activity, android.R.drawable.ic_delete, view);

        // The sleep and idle give worker threads time to deliver a result, if any. The view had no
        // drawable, so null shows nothing and no placeholder was set.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertNull(view.getDrawable());
    }
}
