/*
 * Callback that reads the current row of a JDBC ResultSet.
 */
package pl.dormezo.hyperon.runtime.dao.util;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface RowCallbackHandler {

    void processRow(ResultSet rs) throws SQLException;
}
