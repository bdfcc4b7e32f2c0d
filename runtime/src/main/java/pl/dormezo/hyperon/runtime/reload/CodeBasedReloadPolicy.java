/*
 * Allows reload only for parameters whose code is in a configured list; region and version are
 * ignored.
 */
package pl.dormezo.hyperon.runtime.reload;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CodeBasedReloadPolicy implements ReloadPolicy {

    private static final Logger log = LoggerFactory.getLogger(CodeBasedReloadPolicy.class);

    private final Set<String> codes;

    public CodeBasedReloadPolicy(List<String> codes) {
        // Copied into a HashSet, so duplicates collapse and each lookup is an exact,
        // case-sensitive match.
        this.codes = new HashSet<>(codes);
        log.info("created code-based reload policy with codes: {}", codes);
    }

    @Override
    public boolean eligibleForReload(String code, String region, String version) {
        return codes.contains(code);
    }
}
