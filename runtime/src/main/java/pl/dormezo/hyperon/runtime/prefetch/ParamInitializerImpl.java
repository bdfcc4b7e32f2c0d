/*
 * Initializer that warms a parameter by requesting its prepared form by code and discarding the
 * result.
 */
package pl.dormezo.hyperon.runtime.prefetch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.smartparam.engine.core.prepared.ParamPreparer;

public class ParamInitializerImpl implements Initializer {
    private static final Logger log = LoggerFactory.getLogger(ParamInitializerImpl.class);

    private final ParamPreparer paramPreparer;

    @Override
    public void initialize(String paramCode) {
        try {
            paramPreparer.getPreparedParameter(paramCode);
        } catch (RuntimeException e) {
            log.error(e.getMessage(), e);
        }
    }

    public ParamInitializerImpl(ParamPreparer paramPreparer) {
        this.paramPreparer = paramPreparer;
    }
}
