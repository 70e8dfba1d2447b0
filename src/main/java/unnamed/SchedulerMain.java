/*
 * Static accessor for the RxAndroid scheduler that runs work on Android's main thread.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class SchedulerMain {

    public static Scheduler get() {
        return AndroidSchedulers.mainThread();
    }
}
