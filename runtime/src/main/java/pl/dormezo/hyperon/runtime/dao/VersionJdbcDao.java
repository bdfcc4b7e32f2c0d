/*
 * Reads one region version by its id: the row callback collects each returned row as a
 * RegionVersion of region and version number, and the first is returned, or null when none
 * matches.
 */
package pl.dormezo.hyperon.runtime.dao;

import java.util.ArrayList;
import java.util.List;

import pl.dormezo.hyperon.runtime.model.RegionVersion;

public class VersionJdbcDao {

    private final MiniJdbcTemplate jdbc;

    public VersionJdbcDao(MiniJdbcTemplate jdbc) {
        this.jdbc = jdbc;
    }

    public RegionVersion getRegionVersion(int id) {
        List<RegionVersion> found = new ArrayList<>(1);
        jdbc.query("select region, version_number from region_version where id = ?", new Object[] {id},
                rs -> found.add(new RegionVersion(rs.getString(1), rs.getString(2))));
        return found.isEmpty() ? null : found.get(0);
    }
}
