package pl.dormezo.hyperon.runtime.prefetch;

import java.util.List;
import java.util.function.Supplier;

/**
 * Prefetches the codes the supplier reads when the prefetch starts: all parameter codes or all
 * function codes.
 */
public class CodeListPrefetchStrategy extends AbstractPrefetchStrategy {

    private final Supplier<List<String>> codes;

    public CodeListPrefetchStrategy(Initializer initializer, Supplier<List<String>> codes) {
        super(initializer);
        this.codes = codes;
    }

    @Override
    protected List<String> getCodes() {
        return codes.get();
    }
}
