/*
 * Loads parameter headers with their level definitions and, for in-memory parameters, their matrix
 * rows, through plain SQL on MiniJdbcTemplate. getParameter builds its query from code, version
 * and session, takes the highest id, then fills the rows from an external source or from
 * matrix_row. readParameters maps the header rows and then runs one level query per parameter;
 * readRows turns each matrix row's level columns into an MpParameterEntry. The last-update queries
 * leave out session drafts unless developer mode is on.
 */
package pl.dormezo.hyperon.runtime.dao.parameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.smartparam.engine.core.parameter.ParameterEntry;

import pl.dormezo.hyperon.runtime.dao.MiniJdbcTemplate;
import pl.dormezo.hyperon.runtime.model.MpParameterEntry;
import pl.dormezo.hyperon.runtime.model.Parameter;
import pl.dormezo.hyperon.runtime.model.ParameterLevel;
import pl.dormezo.hyperon.runtime.provider.external.ExtSqlExecutor;
import pl.dormezo.hyperon.runtime.sync.Trackable;

/**
 * Reads parameters, their levels and matrix rows. A row with a session id is a draft of that
 * session; only developer mode and a uid naming the session see it.
 */
public class ParameterJdbcDao {

    private static final int MAX_LEVELS = 10;
    private static final String SELECT_PARAMETER = "select p.id, p.code, p.region_version_id, p.in_memory,"
            + " p.distinct_rows, p.master_id, p.external_storage, p.ext_datasource, p.ext_inmem_query,"
            + " p.ext_nonmem_query, p.input_levels from parameter p";

    private final MiniJdbcTemplate jdbc;
    private final ExtSqlExecutor extSqlExecutor;

    public ParameterJdbcDao(MiniJdbcTemplate jdbc, ExtSqlExecutor extSqlExecutor) {
        this.jdbc = jdbc;
        this.extSqlExecutor = extSqlExecutor;
    }

    /**
     * The newest parameter of that code, or the one of that region version number; with its rows
     * when kept in memory: those of mid, of its master, of the external source, or its own.
     */
    public Parameter getParameter(String code, String version, Integer sid, Integer mid) {
        // Bind values follow the order of the placeholders appended below: the code, then the
        // version if given, then the session id if given.
        List<Object> args = new ArrayList<>(List.of(code));
        String sql = SELECT_PARAMETER + " left join region_version rv on rv.id = p.region_version_id where p.code = ?";
        if (version != null) {
            sql += " and rv.version_number = ?";
            args.add(version);
        }
        // Without a session id only published rows (null session_id) qualify; with one, only that
        // session's drafts, so a session lookup never falls back to the published parameter.
        sql += sid != null ? " and p.session_id = ?" : " and p.session_id is null";
        if (sid != null) {
            args.add(sid);
        }
        // Descending id puts the highest id first, and that one is taken: ids 12 and 9 for one
        // code give 12.
        List<Parameter> found = readParameters(sql + " order by p.id desc", args.toArray());
        if (found.isEmpty()) {
            return null;
        }
        Parameter p = found.get(0);
        if (p.isInMemory()) {
            if (p.isExternalSource()) {
                extSqlExecutor.fetchMatrixExt(p);
            } else {
                // Row source, first match wins: an explicit mid, else the master of a slave, else
                // the parameter's own id; id 12 with master 5 reads the rows of 5, but a mid
                // argument of 7 reads those of 7. Parameters not kept in memory come back with no
                // rows.
                p.setEntries(readRows(mid != null ? mid : p.isSlave() ? p.getMid() : p.getId()));
            }
        }
        return p;
    }

    public Parameter getHeader(int pid) {
        List<Parameter> found = readParameters(SELECT_PARAMETER + " where p.id = ?", new Object[] {pid});
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Reads the matrix of pid and keeps the rows that match the input, as its levels define.
     */
    public Collection<ParameterEntry> findEntries(int pid, String[][] inputLevels) {
        // The header supplies the input levels and matchers that decide which rows pass.
        return getHeader(pid).filter(readRows(pid), inputLevels);
    }

    public Date getMaxLastUpdate() {
        return getMaxLastUpdate(false);
    }

    public Date getMaxLastUpdate(boolean developerMode) {
        Date[] max = new Date[1];
        // SQL max over no rows is NULL, so the result is null when no parameter qualifies.
        jdbc.query("select max(last_update) from parameter" + published(developerMode), rs -> max[0] = rs.getTimestamp(1));
        return max[0];
    }

    public List<Trackable> getAllLastUpdates(boolean developerMode) {
        List<Trackable> result = new ArrayList<>();
        jdbc.query("select id, code, last_update from parameter" + published(developerMode),
                rs -> result.add(new Trackable(rs.getInt(1), rs.getString(2), rs.getTimestamp(3))));
        return result;
    }

    private String published(boolean developerMode) {
        // Developer mode adds no condition, so session drafts count too; otherwise only rows
        // without a session id.
        return developerMode ? "" : " where session_id is null";
    }

    private List<Parameter> readParameters(String sql, Object[] args) {
        List<Parameter> result = new ArrayList<>();
        jdbc.query(sql, args, rs -> {
            Parameter p = new Parameter();
            p.setId(rs.getInt(1));
            p.setName(rs.getString(2));
            p.setRegionVersionId(rs.getInt(3));
            p.setInMemory(rs.getBoolean(4));
            p.setDistinct(rs.getBoolean(5));
            // Read as Integer so a SQL NULL master stays null and isSlave() is false; getInt would
            // give 0.
            p.setMid(rs.getObject(6, Integer.class));
            p.setExternalStorage(rs.getBoolean(7));
            p.setExternalDataSource(rs.getString(8));
            p.setExternalInMemQuery(rs.getString(9));
            p.setExternalNonMemQuery(rs.getString(10));
            p.setInputLevels(rs.getInt(11));
            result.add(p);
        });
        // Levels are read in a second pass, after the header query, one query per parameter,
        // ordered by level_index, the order Parameter relies on for input levels first.
        for (Parameter p : result) {
            jdbc.query("select name, type, matcher, is_array from parameter_level where parameter_id = ? order by level_index",
                    new Object[] {p.getId()},
                    rs -> p.getLevels().add(new ParameterLevel(rs.getString(1), rs.getString(2), rs.getString(3), rs.getBoolean(4))));
        }
        return result;
    }

    private List<ParameterEntry> readRows(int pid) {
        List<ParameterEntry> rows = new ArrayList<>();
        jdbc.query("select * from matrix_row where parameter_id = ? order by row_index", new Object[] {pid}, rs -> {
            // Every row gets exactly MAX_LEVELS cells, read by name from columns level1 to
            // level10; a NULL column gives a null cell.
            String[] levels = new String[MAX_LEVELS];
            for (int i = 0; i < MAX_LEVELS; i++) {
                levels[i] = rs.getString("level" + (i + 1));
            }
            rows.add(new MpParameterEntry(levels));
        });
        return rows;
    }
}
