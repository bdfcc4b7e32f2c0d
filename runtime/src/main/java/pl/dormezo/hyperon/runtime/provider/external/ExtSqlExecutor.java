/*
 * Runs SQL against external data sources for parameters whose entries live outside the main
 * database. findEntries parses the parameter's per-lookup query, binds arguments taken from the
 * input values by level name, and returns entries made of the input values followed by the
 * converted output columns. fetchMatrixExt runs the parameter's in-memory query once and lets
 * ExtRowCallbackHandler add every row to the parameter. Both paths look up the DataSource by the
 * parameter's external data source name and build a fresh MiniJdbcTemplate per call, with fetch
 * size 100 for lookups and 500 for whole matrices.
 */
package pl.dormezo.hyperon.runtime.provider.external;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.smartparam.engine.core.parameter.ParameterEntry;
import org.smartparam.engine.core.type.ValueHolder;

import pl.dormezo.hyperon.runtime.core.extdatasource.ExternalDataSourceProvider;
import pl.dormezo.hyperon.runtime.dao.MiniJdbcTemplate;
import pl.dormezo.hyperon.runtime.dao.util.ConnectionInterceptor;
import pl.dormezo.hyperon.runtime.helper.TypeConverter;
import pl.dormezo.hyperon.runtime.model.MpParameterEntry;
import pl.dormezo.hyperon.runtime.model.Parameter;
import pl.dormezo.hyperon.runtime.model.ParameterLevel;

public class ExtSqlExecutor {

    private static final Logger log = LoggerFactory.getLogger(ExtSqlExecutor.class);

    private static final int DEFAULT_FETCH_SIZE = 100;
    private static final int MATRIX_FETCH_SIZE = 500;
    private final TypeConverter typeConverter;
    private final ExternalDataSourceProvider dataSourceProvider;
    private final ConnectionInterceptor connectionInterceptor;

    public ExtSqlExecutor(ExternalDataSourceProvider dataSourceProvider,
            ConnectionInterceptor connectionInterceptor) {
        this.typeConverter = TypeConverter.getInstance();
        this.dataSourceProvider = dataSourceProvider;
        this.connectionInterceptor = connectionInterceptor;
    }

    public Set<ParameterEntry> findEntries(Parameter def, String[] inputValues) {

        if (log.isDebugEnabled()) {
            log.debug("finding entries for param={}, input values={}", def.getName(),
                    Arrays.deepToString(inputValues));
        }

        boolean trace = log.isTraceEnabled();

        String template = def.getExternalNonMemQuery();
        log.trace("using ext non-mem query: {}", template);

        // The template is parsed on every call; the result supplies the SQL with placeholders and
        // the argument names in binding order.
        ExtSql ext = ExtSqlParser.parse(template);
        Object[] args = getQueryArguments(def, inputValues, trace, ext);
        Set<ParameterEntry> result = new HashSet<ParameterEntry>(8);

        // Only the first outCnt columns are read, and column i + 1 is converted with the type of
        // output level i.
        final int outCnt = def.getOutputLevels();
        getJdbcTemplate(def).query(ext.getSql(), args, rs -> {

            String[] out = new String[outCnt];

            for (int i = 0; i < outCnt; ++i) {

                Object obj = rs.getObject(i + 1);
                String text = null;

                if (obj != null) {

                    ParameterLevel parameterLevel = def.getOutputLevel(i);
                    text = typeConverter.toHolder(obj, parameterLevel.getType()).getString();
                }
                out[i] = text;

                if (trace) {
                    log.trace("reading out[{}]: {} ({}) -> {} (String)", i, obj, className(obj), text);
                }
            }

            // The row holds the input values first and the outputs after, for example inputs A and
            // 5 with output x give A, 5, x.
            String[] row = merge(inputValues, out);
            result.add(new MpParameterEntry(row));

        });

        if (log.isDebugEnabled()) {
            log.debug("finished finding entries, result = {}", result);
        }

        return result;
    }

    private MiniJdbcTemplate getJdbcTemplate(Parameter def) {
        // The data source is resolved per call from the name stored on the parameter.
        DataSource dataSource = dataSourceProvider.getDataSource(def.getExternalDataSource());
        MiniJdbcTemplate jdbcTemplate = new MiniJdbcTemplate(dataSource, connectionInterceptor);
        jdbcTemplate.setFetchSize(DEFAULT_FETCH_SIZE);
        return jdbcTemplate;
    }

    private Object[] getQueryArguments(Parameter def, String[] inputValues, boolean trace, ExtSql ext) {

        int argCnt = ext.getArgNumber();

        Object[] args = new Object[argCnt];

        for (int i = 0; i < argCnt; ++i) {

            String argName = ext.getArg(i);
            // Each argument name is mapped to an input level index, which selects both the level
            // type and the input value; an argument named after input level 1 binds inputValues[1]
            // converted with level 1's type.
            int levelIx = def.getInputLevelIndex(argName);

            ParameterLevel parameterLevel = def.getLevel(levelIx);
            String textValue = inputValues[levelIx];

            // Values are converted to the level's type so the driver binds typed values rather
            // than text.
            Object argValue = castArgToType(textValue, parameterLevel);

            if (trace) {
                log.trace("binding arg: {} ({}) -> {} ({})", argName,
                        parameterLevel.getType(), argValue, className(argValue));
            }

            args[i] = argValue;
        }

        return args;
    }

    public void fetchMatrixExt(Parameter p) {

        log.debug("enter fetchMatrixExt, p={}", p);

        long pid = p.getId();
        String sql = p.getExternalInMemQuery();
        DataSource dataSource = dataSourceProvider.getDataSource(p.getExternalDataSource());
        log.trace("using datasource: {}", dataSource);
        log.trace("using query: {}", sql);

        MiniJdbcTemplate jdbc = new MiniJdbcTemplate(dataSource, connectionInterceptor);
        jdbc.setFetchSize(MATRIX_FETCH_SIZE);
        // The handler appends rows directly to p, so entries accumulate on the parameter passed
        // in.
        jdbc.query(sql, new ExtRowCallbackHandler(p));

        log.debug("leave fetchMatrixExt, pid={}, size={}", pid, p.getEntries().size());
    }

    final String[] merge(String[] a, String[] b) {

        // The result has length a.length plus b.length, with a's elements first; two inputs and
        // one output give three cells.
        String[] r = new String[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);

        return r;
    }

    private String className(Object obj) {

        return obj != null ? obj.getClass().getSimpleName() : null;
    }

    private Object castArgToType(String textValue, ParameterLevel parameterLevel) {

        // A blank input binds as SQL null instead of being converted.
        if (StringUtils.isBlank(textValue)) {
            return null;
        }

        String type = parameterLevel.getType();
        ValueHolder holder = typeConverter.toHolder(textValue, type);

        return holder.getValue();
    }
}
