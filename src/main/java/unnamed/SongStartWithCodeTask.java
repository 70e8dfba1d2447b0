/*
 * Runnable that pairs an intent with an int. When run, it stores the int as an extra, adds the
 * new-task flag and starts the intent from the application object, which is not an activity.
 */
package unnamed;

import android.content.Intent;

import cn.pelvolix.search.SongSdk;
import cn.pelvolix.search.ui.activity.SongSysActivity;

/**
 * Like SongStartTask, and it also passes the scene code as the extra SongSysActivity.EXTRA_CODE
 * (screens that have no use for the code ignore it).
 */
public class SongStartWithCodeTask implements Runnable {

    private final Intent intent;
    private final int requestCode;

    public SongStartWithCodeTask(Intent intent, int requestCode) {
        this.intent = intent;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        // The extra is written into the very intent object the constructor received, so the
        // caller's intent carries it afterwards as well.
        intent.putExtra(SongSysActivity.EXTRA_CODE, requestCode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SongSdk.getApplication().startActivity(intent);
    }
}
