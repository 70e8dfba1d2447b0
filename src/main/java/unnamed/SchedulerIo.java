/*
 * Static accessor for RxJava's shared scheduler for I/O-bound work; it holds no state.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class SchedulerIo {

    public static Scheduler get() {
        return Schedulers.io();
    }
}
