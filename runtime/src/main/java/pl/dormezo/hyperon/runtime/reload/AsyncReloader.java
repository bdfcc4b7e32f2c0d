/*
 * Runs parameter re-initialisation off the caller's thread: submitToReload queues a task on a
 * fixed pool, and each task passes its uid to the Initializer. The pool lives from construction
 * until close.
 */
package pl.dormezo.hyperon.runtime.reload;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.dormezo.hyperon.runtime.prefetch.Initializer;

public class AsyncReloader {

    private static final Logger log = LoggerFactory.getLogger(AsyncReloader.class);

    private static final int DEFAULT_POOL_SIZE = 2;
    private static final int DEFAULT_QUEUE_SIZE = 256;

    private final Initializer parameterInitializer;
    private final ThreadPoolExecutor executor;

    public AsyncReloader(Initializer parameterInitializer, int poolSize) {
        this.parameterInitializer = parameterInitializer;
        // Core and maximum sizes are equal, so the pool stays at poolSize threads. poolSize must
        // be at least 1 or the constructor throws. Once DEFAULT_QUEUE_SIZE tasks are waiting,
        // DiscardPolicy drops further submissions without error.
        executor = new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(DEFAULT_QUEUE_SIZE),
                new ThreadPoolExecutor.DiscardPolicy());
    }

    public AsyncReloader(Initializer parameterInitializer) {
        this(parameterInitializer, DEFAULT_POOL_SIZE);
    }

    public void submitToReload(String uid) {
        executor.submit(() -> reload(uid));
    }

    public void close() {
        log.info("closing reloader thread pool: {}", executor);
        // shutdown lets already queued tasks finish. Later submissions are rejected and, through
        // DiscardPolicy, dropped silently.
        executor.shutdown();
    }

    private void reload(String uid) {
        parameterInitializer.initialize(uid);
    }

    @Override
    public String toString() {
        return "AsyncReloader[" + executor + ']';
    }
}
