/*
 * Policy that rejects every parameter regardless of code, region or version.
 */
package pl.dormezo.hyperon.runtime.reload;

public class NoneReloadPolicy implements ReloadPolicy {

    @Override
    public boolean eligibleForReload(String code, String region, String version) {
        return false;
    }
}
