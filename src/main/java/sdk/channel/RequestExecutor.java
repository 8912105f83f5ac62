/*
 * Runs a task on a shared cached thread pool, which makes threads as needed. With async false, it
 * runs the task on the caller's thread before execute returns.
 */
package sdk.channel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's requests off the UI thread.
 */
public final class RequestExecutor {
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(boolean async, Runnable task) {
        if (async) {
            executor.execute(task);
        } else {
            task.run();
        }
    }
}
