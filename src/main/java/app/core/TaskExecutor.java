/*
 * Provides one lazily created Executor that posts each task to a Handler on the main looper, so
 * tasks run later on the main thread in the order they were posted.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs tasks on the main thread.
 */
public class TaskExecutor {

    private static final class Holder {
        static final TaskExecutor INSTANCE = new TaskExecutor();
    }

    public static TaskExecutor getInstance() {
        return Holder.INSTANCE;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Executor executor = command -> handler.post(command);

    public Executor getExecutor() {
        return executor;
    }
}
