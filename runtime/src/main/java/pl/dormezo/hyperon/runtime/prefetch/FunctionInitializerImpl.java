/*
 * Initializer that warms a function by fetching it by code from the FunctionProvider and
 * discarding the result.
 */
package pl.dormezo.hyperon.runtime.prefetch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.smartparam.engine.core.function.FunctionProvider;

public class FunctionInitializerImpl implements Initializer {
    private static final Logger log = LoggerFactory.getLogger(FunctionInitializerImpl.class);

    private final FunctionProvider functionProvider;

    @Override
    public void initialize(String functionCode) {
        try {
            functionProvider.getFunction(functionCode);
        } catch (RuntimeException e) {
            log.error(e.getMessage(), e);
        }
    }

    public FunctionInitializerImpl(FunctionProvider functionProvider) {
        this.functionProvider = functionProvider;
    }
}
