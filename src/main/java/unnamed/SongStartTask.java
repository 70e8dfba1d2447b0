/*
 * Runnable that starts its stored intent from the application object; that object is not an
 * activity, so the new-task flag is added first, on every run.
 */
package unnamed;

import android.content.Intent;

import cn.pelvolix.search.SongSdk;

/**
 * Starts a scene intent from the app context when run (posted, possibly delayed, by the demo).
 */
public class SongStartTask implements Runnable {

    private final Intent intent;

    public SongStartTask(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void run() {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SongSdk.getApplication().startActivity(intent);
    }
}
