/*
 * A singleton over the private "song_prefs" SharedPreferences file that reads and writes long
 * values. It is created lazily: the file is opened with SongSdk's application context on the first
 * getInstance.
 */
package cn.pelvolix.search.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.pelvolix.search.SongSdk;

/**
 * The module's values in the app's internal shared preferences, so clearing those resets them.
 */
public class PrefsHelper {

    private static final String NAME = "song_prefs";
    private static volatile PrefsHelper instance;

    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Uses double-checked locking; because instance is volatile, other threads see the fully built
     * object.
     */
    public static PrefsHelper getInstance() {
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null) {
                    instance = new PrefsHelper(SongSdk.getApplication());
                }
            }
        }
        return instance;
    }

    public void putLong(String key, long value) {
        // apply writes to disk in the background, and a getLong right after it already sees the
        // new value in memory.
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }
}
