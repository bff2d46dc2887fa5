/*
 * Tasks go to mPending until both setEnabled(true) and start have happened. start then hands the
 * queue to a cached thread pool in arrival order, and later tasks go straight to the pool.
 */
package app.box.home.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background executor. Work handed to it waits until it is enabled and started.
 */
public class ExecutorManager {
    private static final ExecutorManager INSTANCE = new ExecutorManager();
    private final List<Runnable> mPending = new ArrayList<>();
    private ExecutorService mExecutor;
    private boolean mEnabled;

    public static ExecutorManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public synchronized void start() {
        // While disabled, start keeps the queue, so a later enable needs another start to flush
        // it.
        if (!mEnabled) {
            return;
        }
        if (mExecutor == null) {
            mExecutor = Executors.newCachedThreadPool();
        }
        for (Runnable task : mPending) {
            mExecutor.execute(task);
        }
        mPending.clear();
    }

    public synchronized void execute(Runnable task) {
        // After setEnabled(false), new tasks queue again even though the pool already exists.
        if (mEnabled && mExecutor != null) {
            mExecutor.execute(task);
        } else {
            mPending.add(task);
        }
    }
}
