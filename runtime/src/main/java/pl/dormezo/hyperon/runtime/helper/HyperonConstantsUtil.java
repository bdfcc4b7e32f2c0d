package pl.dormezo.hyperon.runtime.helper;

import java.util.Set;

public final class HyperonConstantsUtil {

    /**
     * Range matchers; the suffix tells whether the lower and the upper bound are inclusive (i) or
     * exclusive (e).
     */
    public static final Set<String> BETWEEN_MATCHERS = Set.of("between/ie", "between/ii", "between/ei", "between/ee");

    private HyperonConstantsUtil() {
    }
}
