package mediation;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Executors used by the ad classes: a single thread, a worker pool and the main thread
 */
public class ExecutorSet {

    /**
     * Runs tasks one at a time, in submission order.
     */
    public final Executor singleThread;

    public final Executor workers;

    public final Executor mainThread;

    public ExecutorSet(Executor singleThread, Executor workers, Executor mainThread) {
        this.singleThread = singleThread;
        this.workers = workers;
        this.mainThread = mainThread;
    }

    public ExecutorSet() {
        // Each instance starts its own threads: one serial thread and a pool of six.
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(6), new MainThreadExecutor());
    }

    public Executor getMainThread() {
        return mainThread;
    }

    public Executor getWorkers() {
        return workers;
    }

    /**
     * Posts tasks to the main looper
     */
    public static class MainThreadExecutor implements Executor {
        /**
         * Bound to the main looper, so posted tasks run on the UI thread whatever the calling
         * thread.
         */
        public Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }
}
