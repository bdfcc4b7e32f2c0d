package pl.dormezo.hyperon.runtime.dao.util;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Prepares each connection before a query runs on it, e.g. to set its schema.
 */
public interface ConnectionInterceptor {

    void intercept(Connection connection) throws SQLException;
}
