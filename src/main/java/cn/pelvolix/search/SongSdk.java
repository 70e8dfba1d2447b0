/*
 * Holds the module's global switches and settings in static fields that the host sets and other
 * classes read, and offers two device lookups. The host may set test mode, the lock-screen and
 * scene switches, the AB group, the lock config and the int callback in any order and more than
 * once. init stores the application from Utils.getApp and marks the module started. Readers such
 * as AdScheduler check the switches before starting a scene. getApplication falls back to
 * Utils.getApp, so callers get a context even before init.
 */
package cn.pelvolix.search;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;

import cn.pelvolix.search.bean.SongAppInfo;
import cn.pelvolix.search.bean.SongLockConfig;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChannelStore;

/**
 * Static facade of the search (scene) module. The host app configures it with the three setters
 * and then calls init once the ad SDK is ready; all setters may be called more than once.
 */
public class SongSdk {

    /**
     * Product id sent as "prdid"; the same placeholder the host passes to the ad SDK.
     */
    private static final String PRODUCT_ID = "YOUR_PRODUCT_ID";

    /**
     * Set only by init; getApplication covers the time before it by asking Utils.getApp directly.
     */
    private static Application application;
    /**
     * Becomes true on the first init and is never set back to false.
     */
    private static boolean initialized;
    private static boolean testMode;
    /**
     * Both scene switches default to false, so no scene starts until the host turns it on.
     */
    private static boolean lockScreenEnabled;
    private static boolean sceneEnabled;
    private static String abGroup;
    private static SongLockConfig lockConfig;
    private static IntCallback intCallback;

    /**
     * Receives the scene type passed to dispatchIntCallback.
     */
    public interface IntCallback {
        void onCallback(int type);
    }

    /**
     * Starts the module with the app context. Repeated calls do nothing more.
     */
    public static void init() {
        application = Utils.getApp();
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Test mode switches the request host to the test server, turns on HTTP logging and shows the
     * test banner on every scene screen. Only the demo screen sets it.
     */
    public static boolean isTestMode() {
        return testMode;
    }

    public static void setTestMode(boolean testMode) {
        SongSdk.testMode = testMode;
    }

    /**
     * Whether the lock-screen scenes (the unlock and home full-screen videos) may be started.
     */
    public static void setLockScreenEnabled(boolean enabled) {
        lockScreenEnabled = enabled;
    }

    public static boolean isLockScreenEnabled() {
        return lockScreenEnabled;
    }

    /**
     * Whether the other outside-app scenes (splash, junk clean) may be started.
     */
    public static void setSceneEnabled(boolean enabled) {
        sceneEnabled = enabled;
    }

    public static boolean isSceneEnabled() {
        return sceneEnabled;
    }

    /**
     * The AB test group, sent as "ab_user_type".
     */
    public static void setAbGroup(String group) {
        abGroup = group;
    }

    public static String getAbGroup() {
        return abGroup;
    }

    /**
     * Never null: before init the app context comes from Utils.getApp().
     */
    public static Application getApplication() {
        return application != null ? application : Utils.getApp();
    }

    public static String getChannel() {
        return ChannelStore.getChannel();
    }

    public static String getProductId() {
        return PRODUCT_ID;
    }

    /**
     * The current lock/scene config, or null while none has been set.
     */
    public static SongLockConfig getLockConfig() {
        return lockConfig;
    }

    public static void setLockConfig(SongLockConfig config) {
        lockConfig = config;
    }

    public static void setIntCallback(IntCallback callback) {
        intCallback = callback;
    }

    /**
     * Passes the scene type to the host's callback; does nothing when none is set.
     */
    public static void dispatchIntCallback(int type) {
        // Read into a local once, so a concurrent setIntCallback(null) between the check and the
        // call cannot turn it into a null call.
        IntCallback callback = intCallback;
        if (callback != null) {
            callback.onCallback(type);
        }
    }

    /**
     * Installed user apps (neither system nor updated system apps) with name, package and icon.
     * Never null.
     */
    public static List<SongAppInfo> getInstalledApps() {
        List<SongAppInfo> apps = new ArrayList<>();
        PackageManager packageManager = getApplication().getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        if (packages == null) {
            return apps;
        }
        for (PackageInfo packageInfo : packages) {
            ApplicationInfo info = packageInfo.applicationInfo;
            // Entries without ApplicationInfo are skipped. Apps with either system flag are also
            // skipped, so a system app that got an update is left out as well.
            if (info == null || (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                continue;
            }
            SongAppInfo appInfo = new SongAppInfo();
            // loadLabel returns a CharSequence, so it is turned into a String for the bean.
            appInfo.setAppName(info.loadLabel(packageManager).toString());
            appInfo.setPackageName(packageInfo.packageName);
            appInfo.setAppIcon(info.loadIcon(packageManager));
            apps.add(appInfo);
        }
        return apps;
    }

    /**
     * Battery level as a ratio from 0 to 1 (level / scale of the sticky battery broadcast), or 0
     * when it is not known.
     */
    public static float getBatteryRatio() {
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns its
        // last Intent without subscribing, so nothing has to be unregistered afterwards.
        Intent battery = getApplication().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0f;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Missing extras come back as the -1 default, and a scale of 0 would divide by zero. For
        // example, level 45 and scale 100 pass this check.
        if (level < 0 || scale <= 0) {
            return 0f;
        }
        // The cast comes before the division. Integer 45 / 100 would be 0, while the float
        // division gives 0.45.
        return (float) level / scale;
    }
}
