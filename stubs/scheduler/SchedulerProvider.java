// Stand-in for the renamed RxJava Android scheduler (AndroidSchedulers.mainThread()): hands work to the main looper.
package scheduler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class SchedulerProvider {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            MAIN.post(command);
        }
    };

    /**
     * This gives a plain Executor with no delay or cancel, unlike the Scheduler that RxJava's
     * mainThread() returns.
     */
    public static Executor get() {
        return MAIN_THREAD;
    }
}
