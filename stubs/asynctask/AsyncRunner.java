/*
 * Stand-in for the unpublished asynctask helper library: AsyncRunner runs each task on a shared
 * background thread.
 */
package asynctask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AsyncRunner {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private AsyncRunner() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
