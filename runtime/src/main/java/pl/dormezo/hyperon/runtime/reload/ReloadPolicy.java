/*
 * Decides from code, region and version whether a parameter gets reloaded.
 */
package pl.dormezo.hyperon.runtime.reload;

public interface ReloadPolicy {

    boolean eligibleForReload(String code, String region, String version);
}
