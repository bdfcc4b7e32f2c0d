package pl.dormezo.hyperon.runtime.core.extdatasource;

import javax.sql.DataSource;

/**
 * Handed in by the engine's caller: resolves the data source that an external parameter names.
 */
public interface ExternalDataSourceProvider {

    DataSource getDataSource(String name);
}
