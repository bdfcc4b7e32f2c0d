/*
 * Each create call names its database by a random UUID, so no two calls share data, and runs the
 * schema script before the given scripts in order. exec opens one connection per statement and
 * rethrows SQLException as IllegalStateException.
 */
package pl.dormezo.hyperon.runtime;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

import org.h2.jdbcx.JdbcDataSource;

/**
 * A fresh in-memory H2 database built from the shipped schema and the given scripts.
 */
public final class TestDb {

    private TestDb() {
    }

    public static JdbcDataSource create(String... scripts) {
        JdbcDataSource ds = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between the connections that exec
        // opens and closes.
        ds.setURL("jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
        exec(ds, "runscript from 'classpath:schema.sql'");
        for (String script : scripts) {
            exec(ds, "runscript from 'classpath:" + script + "'");
        }
        return ds;
    }

    public static void exec(JdbcDataSource ds, String sql) {
        try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
            st.execute(sql);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
