/*
 * Starts a strategy's prefetch on a new thread and returns at once; the thread is not kept, so
 * callers cannot join it.
 */
package pl.dormezo.hyperon.runtime.prefetch;

import jakarta.validation.constraints.NotNull;

public final class PrefetchStrategyAsyncExecutor {

    private PrefetchStrategyAsyncExecutor() {
        // Throws even when reached by reflection, so no instance can exist.
        throw new UnsupportedOperationException("util class");
    }

    public static void execute(@NotNull PrefetchStrategy strategy) {
        Thread async = new Thread(strategy::prefetch);
        async.start();
    }
}
