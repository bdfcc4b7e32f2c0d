/*
 * Replaces external references in parameter rows with the stored text. Each level cell of each
 * entry that starts with REFERENCE_PREFIX is parsed as an id, read from external_value and written
 * back into the entry's level array in place, so the caller's entries change.
 */
package pl.dormezo.hyperon.runtime.dao.external;

import java.util.Collection;

import org.smartparam.engine.core.parameter.ParameterEntry;

import pl.dormezo.hyperon.runtime.dao.MiniJdbcTemplate;
import pl.dormezo.hyperon.runtime.model.Parameter;

/**
 * Large values are kept in their own table; a cell refers to one as "ext:ID".
 */
public class ExternalStorageDao {

    public static final String REFERENCE_PREFIX = "ext:";

    private final MiniJdbcTemplate jdbc;

    public ExternalStorageDao(MiniJdbcTemplate jdbc) {
        this.jdbc = jdbc;
    }

    public void resolveExternalValues(Parameter p) {
        resolveExternalValues(p, p.getEntries());
    }

    public void resolveExternalValues(Parameter def, Collection<ParameterEntry> entries) {
        for (ParameterEntry entry : entries) {
            String[] levels = entry.getLevels();
            for (int i = 0; i < levels.length; i++) {
                if (levels[i] != null && levels[i].startsWith(REFERENCE_PREFIX)) {
                    // For "ext:42" the text after the prefix is "42"; a remainder that is not an
                    // integer makes parseInt throw NumberFormatException, and an id with no row
                    // leaves the cell null.
                    levels[i] = readValue(Integer.parseInt(levels[i].substring(REFERENCE_PREFIX.length())));
                }
            }
        }
    }

    private String readValue(int id) {
        String[] value = new String[1];
        jdbc.query("select value_text from external_value where id = ?", new Object[] {id},
                rs -> value[0] = rs.getString(1));
        return value[0];
    }
}
