/*
 * Runs a live wallpaper and starts the system chooser that applies it. setLiveWallpaper stores the
 * caller's callback in the static callbackRef, which the engines and InvisibleFragment read later.
 * Each engine asks that callback for a preview or final bitmap sized to the surface, and uses the
 * current system wallpaper when there is none. The bitmap is built on a worker thread and drawn on
 * the UI thread. A per-engine receiver redraws the surface from an image file. Each stage is sent
 * as a JSON state to d.A(context).x.
 */
package com.quavafen.base.wallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.quavafen.base.utils.LogUtil;
import com.xmiles.sceneadsdk.statistics.d;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ThreadUtils;

public class MyLwp extends WallpaperService {


    public static final String TAG = "MyLwp";
    public static final String WALLPAPER_BROADCAST_ACTION = "com.quavafen.base.WALLPAPER_BROAD";
    public static final int REQUEST_CODE_LIVE_WALLPAPER = 999;
    public static final String WALLPAPER_CLASS_NAME = "com.quavafen.base.wallpaper.MyLwp";

    private static final String FRAGMENT_TAG = "InVisibleFragment";
    private static final String LOG_TAG = MyLwp.class.getSimpleName();
    /**
     * Static, so setLiveWallpaper, every engine and InvisibleFragment share it. It is null until
     * setLiveWallpaper first runs, and the preview engine clears it. The SoftReference lets the
     * callback be collected, which is why readers check get() for null.
     */
    private static SoftReference<WallpaperCallback> callbackRef;

    /**
     * The callback is stored before the permission check, so even the failure path replaces any
     * earlier callback. Without the permission the failure is reported at once, but with a null
     * callback nothing is reported at all.
     */
    public static void setLiveWallpaper(AppCompatActivity activity, WallpaperCallback callback) {
        callbackRef = new SoftReference<>(callback);
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            // Naming this service's component makes the chooser preview MyLwp directly rather than
            // listing all live wallpapers.
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, MyLwp.class));
            // Added at most once per activity, looked up by tag, so repeated calls do not stack
            // fragments. commitNow attaches it at once, because the fragment itself starts the
            // chooser: only then does the result reach its onActivityResult.
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            if (fragment == null) {
                fragment = new InvisibleFragment();
                activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
            }
            // 启动设置壁纸界面
            fragment.startActivityForResult(intent, REQUEST_CODE_LIVE_WALLPAPER);
            reportWallpaperState(activity, "壁纸申请");
        } else {
            if (callback != null) {
                callback.onFail("没有读取存储卡权限");
                reportWallpaperState(activity, "没有读取存储卡权限");
            }
        }
    }

    /**
     * Sends the status under key "wallpaper_state" to table "table_wallpaper". If put throws, the
     * stack trace is printed and the empty object is still sent.
     */
    private static void reportWallpaperState(Context context, String reportStatus) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("wallpaper_state", reportStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        d.A(context).x("table_wallpaper", jsonObject);
    }

    @Override
    public Engine onCreateEngine() {
        // A new engine is made for each request, so the chooser's preview and the applied
        // wallpaper each get their own instance, told apart by isPreview().
        return new WallpaperEngine(getBaseContext());
    }

    class WallpaperEngine extends Engine {
        Context context;
        /**
         * Non-null only between onSurfaceCreated and onSurfaceDestroyed. drawToSurface checks it,
         * so draws arriving after the surface is gone are dropped.
         */
        SurfaceHolder surfaceHolder;
        WallpaperReceiver wallpaperReceiver;

        public WallpaperEngine(Context context) {
            this.context = context;
        }

        /**
         * A BitmapDrawable is unwrapped. Any other drawable is drawn into a new bitmap of its
         * intrinsic size, or of the surface frame's size where it has none (e.g. -1).
         */
        private Bitmap toBitmap(Drawable drawable, Rect surfaceFrame) {
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            } else {
                // The test is > 0, so an intrinsic size of 0 also falls back to the frame size,
                // not only negative values.
                int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : surfaceFrame.width();
                int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : surfaceFrame.height();
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(new Canvas(bitmap));
                return bitmap;
            }
        }

        public Context getContext() {
            return context;
        }

        /**
         * Draws at the top-left without scaling. A bitmap larger than the surface is cropped, and
         * the canvas is not cleared first. It is called from the UI-thread draw and from
         * WallpaperReceiver.
         */
        public void drawToSurface(Bitmap bitmap) {
            if (surfaceHolder != null) {
                Canvas canvas = surfaceHolder.lockCanvas();
                canvas.drawBitmap(bitmap, 0, 0, null);
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }

        @Override
        public SurfaceHolder getSurfaceHolder() {
            return super.getSurfaceHolder();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            reportWallpaperState(context, "引导页展示");
            // Only the chooser's preview engine fires onPreviewShown; the applied wallpaper's
            // engine skips it.
            if (callbackRef != null && callbackRef.get() != null && isPreview()) {
                callbackRef.get().onPreviewShown();
            }
            LogUtil.log(LOG_TAG, "onCreate: ");
            // A "wallpaper_path" broadcast redraws this engine with that image file.
            wallpaperReceiver = new WallpaperReceiver(this);
            // Paired with unregisterReceiver in onDestroy. The field is nulled there, so a second
            // destroy does not unregister twice.
            context.registerReceiver(wallpaperReceiver, new IntentFilter(WALLPAPER_BROADCAST_ACTION));
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            LogUtil.log(LOG_TAG, "onDestroy: ");
            if (wallpaperReceiver != null) {
                context.unregisterReceiver(wallpaperReceiver);
                wallpaperReceiver = null;
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged(surfaceHolder, format, width, height);
            LogUtil.log(LOG_TAG, "onSurfaceChanged: ");
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
            super.onSurfaceCreated(surfaceHolder);
            // Stored before the worker starts, so the later UI-thread draw finds a holder unless
            // onSurfaceDestroyed has cleared it first.
            this.surfaceHolder = surfaceHolder;
            LogUtil.log(LOG_TAG, "onSurfaceCreated: ");
            ThreadUtils.runInWorkThread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap;
                    // Here surfaceHolder is the method parameter, which shadows the field, so the
                    // frame is read even if the field is nulled meanwhile.
                    Rect surfaceFrame = surfaceHolder.getSurfaceFrame();
                    if (callbackRef != null && callbackRef.get() != null) {
                        if (isPreview()) {
                            bitmap = callbackRef.get().getPreviewBitmap(surfaceFrame);
                        } else {
                            bitmap = callbackRef.get().getWallpaperBitmap(surfaceFrame);
                        }
                    } else {
                        bitmap = null;
                    }
                    // 没有回调提供的图片时使用当前系统壁纸
                    if (bitmap == null) {
                        WallpaperManager manager = WallpaperManager.getInstance(context);
                        Drawable drawable = manager.getDrawable();
                        bitmap = toBitmap(drawable, surfaceFrame);
                    }
                    Bitmap finalBitmap = bitmap;
                    // Drawing is moved back to the UI thread. If the surface was destroyed in
                    // between, drawToSurface sees a null field and skips it.
                    ThreadUtils.runInUiThread(() -> drawBitmap(finalBitmap));
                }

                private void drawBitmap(Bitmap bitmap) {
                    drawToSurface(bitmap);
                }
            });
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            // Nulling the field turns pending UI-thread draws and receiver redraws into no-ops.
            this.surfaceHolder = null;
            LogUtil.log(LOG_TAG, "onSurfaceDestroyed: " + context.getPackageName());
            // Only the chooser's preview engine reports how the picker ended, 700 ms later, and
            // clears the callback; the applied wallpaper's engine reports nothing.
            if (!isPreview()) {
                return;
            }
            ThreadUtils.runDelayed(new Runnable() {
                @Override
                public void run() {
                    // On success a second event, "launch_state", also goes to table
                    // "table_wallpaper_launch". Both branches then clear the callback, so engines
                    // created after this take the system-wallpaper branch.
                    if (WallpaperHelper.isLiveWallpaperActive(context, WALLPAPER_CLASS_NAME)) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("launch_state", "开启");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        d.A(context).x("table_wallpaper_launch", jsonObject);
                        reportWallpaperState(context, "设置壁纸成功");
                    } else {
                        LogUtil.log(LOG_TAG, "run: 设置壁纸失败或取消");
                        reportWallpaperState(context, "设置失败");
                    }
                    if (callbackRef != null) {
                        callbackRef.clear();
                    }
                }
            }, 700);
        }
    }

    /**
     * Must stay public static with a no-arg constructor so FragmentManager can recreate it. It
     * starts the chooser (setLiveWallpaper) and removes itself after the first result it receives.
     */
    public static class InvisibleFragment extends Fragment {

        /**
         * Ignores requestCode and resultCode and judges the outcome by asking WallpaperHelper
         * which wallpaper is now active. It then removes itself with an asynchronous commit, but
         * only while it is still attached to an activity.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            LogUtil.log(TAG, "onActivityResult");
            if (callbackRef != null && callbackRef.get() != null) {
                if (WallpaperHelper.isLiveWallpaperActive(getContext(), WALLPAPER_CLASS_NAME)) {
                    ThreadUtils.runInUiThread(() -> callbackRef.get().onSuccess());
                } else {
                    ThreadUtils.runInUiThread(() -> callbackRef.get().onFail("设置壁纸失败或取消"));
                }
            }
            if (getActivity() != null) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().remove(this).commit();
            }
        }

    }

    /**
     * One receiver per engine. onReceive decodes the file named by the "wallpaper_path" extra at
     * full size and draws it through that engine.
     */
    class WallpaperReceiver extends BroadcastReceiver {

        WallpaperEngine engine;

        public WallpaperReceiver(WallpaperEngine engine) {
            this.engine = engine;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bitmap bitmap = BitmapFactory.decodeFile(intent.getStringExtra("wallpaper_path"));
            if (engine != null) {
                engine.drawToSurface(bitmap);
            }
        }
    }
}
