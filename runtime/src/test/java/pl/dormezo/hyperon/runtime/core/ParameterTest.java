/*
 * Runs the script-facing getters and the parameter provider against an H2 database built from the
 * schema and test-data scripts. The engine, the script facade and a provider with its own JDBC
 * template share one data source, so updates made through TestDb.exec reach later calls that read
 * the database. The tests cover row matching and result conversion, empty and unknown results, a
 * parameter read from its master's matrix, version and draft codes in load, and last-update
 * reporting.
 */
package pl.dormezo.hyperon.runtime.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;
import org.smartparam.engine.core.output.ParamValue;

import pl.dormezo.hyperon.runtime.TestDb;
import pl.dormezo.hyperon.runtime.dao.MiniJdbcTemplate;
import pl.dormezo.hyperon.runtime.dao.external.ExternalStorageDao;
import pl.dormezo.hyperon.runtime.dao.parameter.ParameterJdbcDao;
import pl.dormezo.hyperon.runtime.model.Parameter;
import pl.dormezo.hyperon.runtime.provider.MpParameterProvider;
import pl.dormezo.hyperon.runtime.provider.external.ExtSqlExecutor;
import pl.dormezo.hyperon.runtime.rhino.RhinoHyperon;
import pl.dormezo.hyperon.runtime.rhino.value.RhinoEmptyValue;

class ParameterTest {

    private final JdbcDataSource ds = TestDb.create("test-data.sql");
    /**
     * No resolver for external data sources is given here.
     */
    private final HyperonEngine engine = new HyperonEngine(ds, null);
    private final RhinoHyperon hyperon = new RhinoHyperon(engine);
    private final MiniJdbcTemplate jdbc = new MiniJdbcTemplate(ds, null);
    private final MpParameterProvider provider = new MpParameterProvider(
            new ParameterJdbcDao(jdbc, new ExtSqlExecutor(null, null)), new ExternalStorageDao(jdbc));

    @Test
    void evaluatesTheFirstMatchingRow() {
        HyperonContext ctx = new HyperonContext().set("plan", "GOLD").set("age", 20).set("country", "DE");
        // The first matching row answers 1.5, and each getter converts it: a double, BigDecimal
        // "1.5", the integer 1 and the string "1.5".
        assertEquals(1.5, hyperon.get("rate", ctx));
        assertEquals(1.5, hyperon.getNumber("rate", ctx));
        assertEquals(1.5, hyperon.getNum("rate", ctx));
        assertEquals(new BigDecimal("1.5"), hyperon.getDecimal("rate", ctx));
        assertEquals(1, hyperon.getInteger("rate", ctx));
        assertEquals("1.5", hyperon.getString("rate", ctx));
        ParamValue value = hyperon.getParamValue("rate", ctx);
        // getParamValue keeps both matching rows in order, the young row before the default one,
        // with the label in column 1.
        assertEquals(2, value.size());
        assertEquals("young", value.get(0, 1).getValue());
        assertEquals("default", value.get(1, 1).getValue());
        // The same plan with age 30 and FR matches a gold row, while age 20 with FR falls through
        // to the default row.
        assertEquals("gold", hyperon.value("rate", "plan", "GOLD", "age", 30, "country", "FR").get(0, 1).getValue());
        assertEquals("default", hyperon.value("rate", "plan", "GOLD", "age", 20, "country", "FR").get(0, 1).getValue());
        // Name-value pairs after the code can replace a HyperonContext; with only plan given,
        // SILVER answers 9.
        assertEquals(9.0, hyperon.getNumber("rate", "plan", "SILVER"));
        // With an empty context ver answers 2 as a Long, the value of its current version shown in
        // loadsVersionsAndDrafts.
        assertEquals(2L, hyperon.get("ver", new HyperonContext()));
    }

    @Test
    void convertsToTheGettersTypes() {
        LocalDate date = LocalDate.of(2024, 1, 31);
        assertEquals(date, hyperon.getLocalDate("types", "key", "date"));
        // getDate gives the same day at midnight in the system time zone.
        assertEquals(Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant()), hyperon.getDate("types", "key", "date"));
        assertEquals(LocalDateTime.of(2024, 2, 1, 10, 30), hyperon.getLocalDateTime("types", "key", "datetime"));
        assertTrue(hyperon.getBoolean("types", "key", "bool"));
    }

    @Test
    void givesEmptyValuesWithoutMatchAndNullForUnknownParameter() {
        // A known parameter with no matching row gives the shared empty value, a null string and
        // 0.0 from both number getters; an unknown parameter gives null.
        assertSame(RhinoEmptyValue.INSTANCE, hyperon.getValue("types", "key", "none"));
        assertNull(hyperon.getString("types", "key", "none"));
        assertEquals(0.0, hyperon.getNumber("types", "key", "none"));
        assertEquals(0.0, hyperon.getNum("types", new HyperonContext().set("key", "none")));
        assertNull(hyperon.getValue("unknown", "key", "none"));
    }

    @Test
    void looksUpParameterOutOfMemoryInItsMastersMatrixOnEveryCall() {
        Object[] ctx = {"plan", "GOLD", "age", 20, "country", "PL"};
        assertEquals("young", hyperon.value("rate_lookup", ctx).get(0, 1).getValue());
        // rate_lookup reads its rows from parameter 1's matrix on every call, so the update shows
        // at once.
        TestDb.exec(ds, "update matrix_row set level5 = 'changed' where parameter_id = 1 and row_index = 1");
        assertEquals("changed", hyperon.value("rate_lookup", ctx).get(0, 1).getValue());

        // Even marked in_memory, parameter 3 gives the changed value from a fresh engine, which
        // loads after the update.
        TestDb.exec(ds, "update parameter set in_memory = true where id = 3");
        assertEquals("changed", new RhinoHyperon(new HyperonEngine(ds, null)).value("rate_lookup", ctx).get(0, 1).getValue());
    }

    @Test
    void loadsVersionsAndDrafts() {
        // A plain code loads the current version, "@n" a numbered version and "@@n" a draft; a
        // version that doesn't exist gives null.
        assertEquals("2", ((Parameter) provider.load("ver")).getEntries().get(0).getLevels()[0]);
        assertEquals("1", ((Parameter) provider.load("ver@1")).getEntries().get(0).getLevels()[0]);
        assertEquals("99", ((Parameter) provider.load("ver@@5")).getEntries().get(0).getLevels()[0]);
        assertNull(provider.load("ver@3"));
    }

    @Test
    void loadResolvesStoredValuesDropsRepeatedRowsAndKeepsTheDefinition() {
        Parameter p = (Parameter) provider.load("notes");
        // The repeated rows of notes are dropped, leaving two entries, and the second level comes
        // back as the stored text.
        assertEquals(2, p.getEntries().size());
        assertEquals("a long stored note", p.getEntries().get(0).getLevels()[1]);
        // The definition cached under id 4 is the very object returned as metadata, and it holds
        // no rows.
        assertSame(p.getMetadata(), provider.getPidCache().get(4));
        assertTrue(p.getMetadata().getEntries().isEmpty());
    }

    @Test
    void reportsLastUpdatesWithDraftsInDeveloperMode() {
        Timestamp changed = Timestamp.valueOf("2030-01-01 00:00:00");
        TestDb.exec(ds, "update parameter set last_update = timestamp '2030-01-01 00:00:00' where id = 1");
        // The call without an argument agrees with false; true also counts drafts, whose later
        // time wins, and lists one more parameter (9 against 8).
        assertEquals(changed, provider.getLastUpdate());
        assertEquals(changed, provider.getLastUpdate(false));
        assertEquals(Timestamp.valueOf("2099-01-01 00:00:00"), provider.getLastUpdate(true));
        assertEquals(8, provider.getAllLastUpdates(false).size());
        assertEquals(9, provider.getAllLastUpdates(true).size());
    }
}
