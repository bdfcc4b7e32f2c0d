/*
 * Handles a reload request for a parameter id. It reads the parameter header and, when there is
 * one, its region version, then asks the ReloadPolicy whether that code, region and version
 * qualify. If so, it queues the parameter's uid on the AsyncReloader, so no reload runs in the
 * calling thread.
 */
package pl.dormezo.hyperon.runtime.reload;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.dormezo.hyperon.runtime.dao.VersionJdbcDao;
import pl.dormezo.hyperon.runtime.dao.parameter.ParameterJdbcDao;
import pl.dormezo.hyperon.runtime.model.Parameter;
import pl.dormezo.hyperon.runtime.model.RegionVersion;

public class DefaultReloader implements Reloader {

    private static final Logger log = LoggerFactory.getLogger(DefaultReloader.class);

    private final VersionJdbcDao versionDao;
    private final ParameterJdbcDao paramDao;
    private final ReloadPolicy policy;
    private final AsyncReloader asyncReloader;

    public DefaultReloader(VersionJdbcDao versionDao, ParameterJdbcDao paramDao, ReloadPolicy policy, AsyncReloader asyncReloader) {
        this.versionDao = versionDao;
        this.paramDao = paramDao;
        this.policy = policy;
        this.asyncReloader = asyncReloader;
    }

    @Override
    public void reloadParameter(int pid) {
        Param p = findParameter(pid);
        if (policy.eligibleForReload(p.code, p.region, p.version)) {
            log.debug("reloading parameter: {}", p);
            asyncReloader.submitToReload(p.uid());
        }
    }

    private Param findParameter(int pid) {
        Parameter p = paramDao.getHeader(pid);
        // An id of zero or below means there is no region version. A missing row also falls back
        // to a name-only Param, so the policy sees null region and version.
        if (p.getRegionVersionId() > 0) {
            RegionVersion rv = versionDao.getRegionVersion(p.getRegionVersionId());
            if (rv != null) {
                return new Param(p.getName(), rv.getRegion(), rv.getNumber());
            }
        }
        return new Param(p.getName());
    }

    @Override
    public String toString() {
        return "DefaultReloader[" +
                "async=" + asyncReloader +
                ']';
    }

    private record Param(String code, String region, String version) {

        Param(String code) {
            this(code, null, null);
        }

        String uid() {
            // The uid is the code, then '@', then the version: code "rate" with version "3" gives
            // "rate@3". Without a version it is just "rate", and the region never appears.
            return version != null ? code + '@' + version : code;
        }

        @Override
        public String toString() {
            return code + "/" + region + "/" + version;
        }
    }
}
