/*
 * Checks external parameters that read a second H2 database, which the engine reaches through a
 * name-to-data-source function. It also checks the parser that turns named SQL arguments into
 * placeholders. One parameter queries on each call; the other loads its table once and matches
 * rows in memory.
 */
package pl.dormezo.hyperon.runtime.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.List;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;

import pl.dormezo.hyperon.runtime.TestDb;
import pl.dormezo.hyperon.runtime.provider.external.ExtSql;
import pl.dormezo.hyperon.runtime.provider.external.ExtSqlParser;
import pl.dormezo.hyperon.runtime.rhino.RhinoHyperon;

class ExternalSourceTest {

    private final JdbcDataSource ext = TestDb.create();
    /**
     * Only the name "ext" resolves to a data source; any other name gets null.
     */
    private final RhinoHyperon hyperon = new RhinoHyperon(
            new HyperonEngine(TestDb.create("test-data.sql"), name -> "ext".equals(name) ? ext : null));

    @Test
    void looksUpEachCallWithTheQuery() {
        TestDb.exec(ext, "create table tariff (plan varchar(10), age int, rate decimal(10, 2));"
                + "insert into tariff values ('GOLD', 30, 2.50), ('GOLD', null, 1.00)");
        assertEquals(new BigDecimal("2.50"), hyperon.getDecimal("ext_lookup", "plan", "GOLD", "age", 30));
        // A blank age finds the row whose age is null, giving 1.00.
        assertEquals(new BigDecimal("1.00"), hyperon.getDecimal("ext_lookup", "plan", "GOLD", "age", " "));
        // The changed rate shows on the next call, so ext_lookup keeps no earlier result.
        TestDb.exec(ext, "update tariff set rate = 3 where age = 30");
        assertEquals(3.0, hyperon.getNumber("ext_lookup", "plan", "GOLD", "age", 30));
    }

    @Test
    void loadsTheMatrixOnceAndMatchesItInMemory() {
        TestDb.exec(ext, "create table tariff_matrix (id int, plan varchar(10), ages varchar(10), countries varchar(10), rate decimal(10, 2));"
                + "insert into tariff_matrix values (1, 'GOLD', '18 - 30', 'PL,DE', 1.50), (2, '*', '*', '*', 9)");
        assertEquals(new BigDecimal("1.50"), hyperon.getDecimal("ext_matrix", "plan", "GOLD", "age", 20, "country", "DE"));
        // After row 1 is deleted, age 29 still gets 1.50 from the matrix loaded before. Age 30
        // lies outside row 1's 18 - 30 range under its matcher, so the all-asterisk row answers 9.
        TestDb.exec(ext, "delete from tariff_matrix where id = 1");
        assertEquals(1.5, hyperon.getNumber("ext_matrix", "plan", "GOLD", "age", 29, "country", "PL"));
        assertEquals(9.0, hyperon.getNumber("ext_matrix", "plan", "GOLD", "age", 30, "country", "PL"));
    }

    @Test
    void parsesNamedArgumentsOutsideQuotesAndCasts() {
        // The quoted ':no' and the z::int cast stay as text, and plan is listed twice because each
        // occurrence becomes its own placeholder.
        ExtSql sql = ExtSqlParser.parse("select a from t where x = :plan and y = ':no' and z::int = :age or w = :plan");
        assertEquals("select a from t where x = ? and y = ':no' and z::int = ? or w = ?", sql.getSql());
        assertEquals(List.of("plan", "age", "plan"), sql.getArgs());
    }
}
