/*
 * Logs a load's duration at debug level as end minus start, labelled milliseconds, so callers pass
 * millisecond times; the constant's name and the uid tag the line.
 */
package pl.dormezo.hyperon.runtime.profiler.engine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum EngineProfiler {

    PARAMETER;

    private static final Logger log = LoggerFactory.getLogger(EngineProfiler.class);

    public void addLoadMeasure(String uid, long start, long end) {
        log.debug("{} load: uid={}, time={} ms", this, uid, end - start);
    }
}
