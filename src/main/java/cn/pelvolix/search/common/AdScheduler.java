/*
 * Static helpers that open the module's full-screen scenes from the application context and count
 * how often each scene's ad was shown. startSysSplash picks the ad position from the scene type
 * and checks SongSdk's matching switch first. startTrashClean passes on a size text. recordAdShown
 * keeps a per-type counter in PrefsHelper.
 */
package cn.pelvolix.search.common;

import android.content.Context;
import android.content.Intent;

import cn.pelvolix.search.SongSdk;
import cn.pelvolix.search.ui.activity.SongLoScActivity;
import cn.pelvolix.search.ui.activity.SongTrashCleanActivity;
import cn.pelvolix.search.utils.PrefsHelper;

/**
 * Starts the module's scenes from outside an activity and keeps their show counts.
 */
public class AdScheduler {

    /**
     * Full-screen video ad of the unlock (30) and home (32) scenes.
     */
    private static final String FULL_VIDEO_AD_POSITION = "20023";
    /**
     * Splash ad of every other scene type.
     */
    private static final String SPLASH_AD_POSITION = "2081";

    /**
     * Opens the full-screen scene of this type at once in SongLoScActivity: types 30 and 32 show
     * the full video (only while lock-screen scenes are enabled), any other type the splash news
     * (only while scenes are enabled).
     */
    public static void startSysSplash(int type) {
        // Types 30 and 32 are checked against the lock-screen switch and get the full video
        // position. Any other type, for example 20, is checked against the scene switch and gets
        // the splash position.
        boolean lockScreenType = type == 30 || type == 32;
        if (lockScreenType ? !SongSdk.isLockScreenEnabled() : !SongSdk.isSceneEnabled()) {
            return;
        }
        Context context = SongSdk.getApplication();
        Intent intent = SongLoScActivity.createIntent(context, type,
                lockScreenType ? FULL_VIDEO_AD_POSITION : SPLASH_AD_POSITION);
        // The context is the Application, not an activity, and Android refuses startActivity from
        // a non-activity context without NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The display name of a scene type, used as the event name in statistics.
     */
    public static String getTypeName(int type) {
        switch (type) {
            case 19:
                return "复制粘贴";
            case 20:
                return "每日新闻";
            case 30:
                return "解锁";
            case 32:
                return "home";
            default:
                // Unknown types fall back to the number itself, so type 15 gives "15".
                return String.valueOf(type);
        }
    }

    /**
     * Counts one show of the full-screen ad of this type. The last-show time is written by the
     * caller before the ad loads; this adds the show itself.
     */
    public static void recordAdShown(int type) {
        String key = "adShowCount_" + type;
        PrefsHelper prefs = PrefsHelper.getInstance();
        // Each type has its own key, such as adShowCount_30. The first show reads the default 0
        // and stores 1.
        prefs.putLong(key, prefs.getLong(key, 0L) + 1);
    }

    /**
     * Opens the junk clean scene showing the given size text, e.g. "345.27MB".
     */
    public static void startTrashClean(String junkSize) {
        Intent intent = SongTrashCleanActivity.getStartIntent(SongSdk.getApplication());
        // The size text reaches the junk clean screen as the junk_size extra.
        intent.putExtra("junk_size", junkSize);
        SongSdk.getApplication().startActivity(intent);
    }
}
