/*
 * Warms up items by code: a subclass supplies the codes, and prefetch hands each one in turn to
 * the Initializer, logging the total time at debug level. A runtime failure on one code is logged
 * and followed by a ten-second pause, then the loop moves on, so one bad code does not stop the
 * rest.
 */
package pl.dormezo.hyperon.runtime.prefetch;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.smartparam.engine.util.Printer;

public abstract class AbstractPrefetchStrategy implements PrefetchStrategy {
    private static final Logger log = LoggerFactory.getLogger(AbstractPrefetchStrategy.class);
    private static final int DEFAULT_PAUSE_AFTER_FAILURE_SECONDS = 10;
    private final Initializer initializer;

    @Override
    public void prefetch() {
        List<String> codes = getCodes();

        // Skips building the printed list when debug logging is off.
        if (log.isDebugEnabled()) {
            log.debug(Printer.print(codes, "code to be prefetched"));
        }

        long t = System.currentTimeMillis();
        processCodes(codes);
        log.debug("finished code initialization, time={} ms", System.currentTimeMillis() - t);
    }

    protected abstract List<String> getCodes();

    private void processCodes(List<String> codes) {
        int i = 0;
        int sizeOfTheListToPrefetch = codes.size();
        for (String code : codes) {
            log.debug("initializing {}/{} - {}", ++i, sizeOfTheListToPrefetch, code);
            try {
                initializer.initialize(code);
            } catch (RuntimeException e) {
                log.error("failed to initialize code", e);
                pauseAfterFailure();
            }
        }
    }

    private void pauseAfterFailure() {
        pause(DEFAULT_PAUSE_AFTER_FAILURE_SECONDS);
    }

    private void pause(long seconds) {
        try {
            TimeUnit.SECONDS.sleep(seconds);
        } catch (InterruptedException e) {
            log.error("pause interrupted", e);
            // Restores the interrupt flag so the caller can see it; any later pause then ends at
            // once, because sleep throws immediately while the flag is set.
            Thread.currentThread().interrupt();
        }
    }

    public AbstractPrefetchStrategy(Initializer initializer) {
        this.initializer = initializer;
    }
}
