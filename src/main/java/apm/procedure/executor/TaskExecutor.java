/*
 * Runs submitted tasks on a shared pool of three threads; further tasks queue until a thread
 * frees.
 */
package apm.procedure.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private static Executor executor = Executors.newFixedThreadPool(3);

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
