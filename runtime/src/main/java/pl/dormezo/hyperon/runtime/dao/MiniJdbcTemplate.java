/*
 * Each query takes a connection from the data source, lets the optional interceptor act on it,
 * binds positional arguments and feeds rows to the handler, closing result set, statement and
 * connection in that order. SQL failures come back unchecked with the SQL text attached.
 */
package pl.dormezo.hyperon.runtime.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import pl.dormezo.hyperon.runtime.dao.util.ConnectionInterceptor;
import pl.dormezo.hyperon.runtime.dao.util.RowCallbackHandler;
import pl.dormezo.hyperon.runtime.exception.HyperonRuntimeException;

/**
 * Runs a query on a fresh connection of the data source and hands each row to a handler.
 */
public class MiniJdbcTemplate {

    private final DataSource dataSource;
    private final ConnectionInterceptor connectionInterceptor;
    /**
     * Zero until set, which JDBC treats as leaving the fetch size to the driver.
     */
    private int fetchSize;

    public MiniJdbcTemplate(DataSource dataSource, ConnectionInterceptor connectionInterceptor) {
        this.dataSource = dataSource;
        this.connectionInterceptor = connectionInterceptor;
    }

    public void setFetchSize(int fetchSize) {
        this.fetchSize = fetchSize;
    }

    public void query(String sql, RowCallbackHandler handler) {
        // Binds nothing, so the SQL must contain no placeholders.
        query(sql, new Object[0], handler);
    }

    public void query(String sql, Object[] args, RowCallbackHandler handler) {
        try (Connection connection = dataSource.getConnection()) {
            if (connectionInterceptor != null) {
                connectionInterceptor.intercept(connection);
            }
            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                ps.setFetchSize(fetchSize);
                for (int i = 0; i < args.length; i++) {
                    // JDBC parameters count from 1; setObject leaves the SQL type to the driver.
                    ps.setObject(i + 1, args[i]);
                }
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        // The handler sees the result set on the current row; calling next inside
                        // it would skip rows.
                        handler.processRow(rs);
                    }
                }
            }
        } catch (SQLException e) {
            throw new HyperonRuntimeException("query failed: " + sql, e);
        }
    }
}
