/*
 * Lets the caller follow the live wallpaper setup and supply its images: three hooks report the
 * preview, success and failure, and two getters are asked for bitmaps for the surface frame they
 * receive.
 */
package com.quavafen.base.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Caller hooks for MyLwp. The two bitmap getters run on a worker thread; returning null draws the
 * current system wallpaper instead.
 */
public interface WallpaperCallback {

    /**
     * The live wallpaper is set (called on the UI thread).
     */
    void onSuccess();

    /**
     * Setting failed or was cancelled, or a permission is missing.
     */
    void onFail(String reason);

    /**
     * A preview engine of the chooser was created.
     */
    void onPreviewShown();

    Bitmap getPreviewBitmap(Rect surfaceFrame);

    Bitmap getWallpaperBitmap(Rect surfaceFrame);
}
