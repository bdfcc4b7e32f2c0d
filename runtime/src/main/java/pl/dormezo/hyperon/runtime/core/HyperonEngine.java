/*
 * Turns a parameter code and context values into typed output rows, compiles stored scripts into
 * functions and wraps domain objects found by path. get reads the code-keyed cache, loading
 * through the provider on a miss, turns each input level's context value into text, filters
 * entries in memory or through the provider, then converts output columns by level type. sync
 * compares the provider's update times with lastSync and evicts changed parameters so the next get
 * reloads them; compiled functions are never evicted.
 */
package pl.dormezo.hyperon.runtime.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.smartparam.engine.core.context.ParamContext;
import org.smartparam.engine.core.function.Function;
import org.smartparam.engine.core.function.FunctionProvider;
import org.smartparam.engine.core.output.ParamValue;
import org.smartparam.engine.core.parameter.ParameterEntry;
import org.smartparam.engine.core.prepared.ParamPreparer;
import org.smartparam.engine.core.type.ValueHolder;

import pl.dormezo.hyperon.runtime.core.extdatasource.ExternalDataSourceProvider;
import pl.dormezo.hyperon.runtime.dao.DomainJdbcDao;
import pl.dormezo.hyperon.runtime.dao.MiniJdbcTemplate;
import pl.dormezo.hyperon.runtime.dao.VersionJdbcDao;
import pl.dormezo.hyperon.runtime.dao.external.ExternalStorageDao;
import pl.dormezo.hyperon.runtime.dao.parameter.ParameterJdbcDao;
import pl.dormezo.hyperon.runtime.exception.HyperonRuntimeException;
import pl.dormezo.hyperon.runtime.helper.TypeConverter;
import pl.dormezo.hyperon.runtime.model.HyperonDomainObject;
import pl.dormezo.hyperon.runtime.model.Parameter;
import pl.dormezo.hyperon.runtime.model.ParameterLevel;
import pl.dormezo.hyperon.runtime.model.proxy.HyperonDomainObjectProxy;
import pl.dormezo.hyperon.runtime.prefetch.CodeListPrefetchStrategy;
import pl.dormezo.hyperon.runtime.prefetch.FunctionInitializerImpl;
import pl.dormezo.hyperon.runtime.prefetch.ParamInitializerImpl;
import pl.dormezo.hyperon.runtime.prefetch.PrefetchStrategyAsyncExecutor;
import pl.dormezo.hyperon.runtime.provider.MpParameterProvider;
import pl.dormezo.hyperon.runtime.provider.external.ExtSqlExecutor;
import pl.dormezo.hyperon.runtime.reload.AsyncReloader;
import pl.dormezo.hyperon.runtime.reload.DefaultReloader;
import pl.dormezo.hyperon.runtime.reload.NopReloader;
import pl.dormezo.hyperon.runtime.reload.ReloadPolicy;
import pl.dormezo.hyperon.runtime.reload.Reloader;
import pl.dormezo.hyperon.runtime.rhino.RhinoFunction;
import pl.dormezo.hyperon.runtime.sync.Trackable;

/**
 * The runtime's start: evaluates parameters and functions and finds domain objects, all read from
 * the tables of schema.sql in the given data source. Parameters are cached by code, functions by
 * code once compiled.
 */
public class HyperonEngine implements ParamPreparer, FunctionProvider {

    private static final Logger log = LoggerFactory.getLogger(HyperonEngine.class);

    private final MiniJdbcTemplate jdbc;
    private final MpParameterProvider provider;
    private final DomainJdbcDao domainDao;
    private final Reloader reloader;
    private final AsyncReloader asyncReloader;
    private final TypeConverter typeConverter = TypeConverter.getInstance();
    /**
     * Put under the loaded parameter's name, read in get by code and removed in sync by the
     * changed row's code; concurrent, as background prefetch and reload tasks built on this engine
     * can fill it while callers read.
     */
    private final Map<String, Parameter> parameters = new ConcurrentHashMap<>();
    /**
     * Compiled functions by code; nothing removes them, so a changed script_function body is not
     * picked up by this engine.
     */
    private final Map<String, Function> functions = new ConcurrentHashMap<>();
    /**
     * Set in the constructor and afterwards only by sync, which holds the engine lock.
     */
    private Date lastSync;

    public HyperonEngine(DataSource dataSource, ExternalDataSourceProvider externalDataSourceProvider) {
        this(dataSource, externalDataSourceProvider, null);
    }

    /**
     * Without a reload policy a changed parameter is only dropped from the cache; with one, those
     * that the policy names are loaded again in the background.
     */
    public HyperonEngine(DataSource dataSource, ExternalDataSourceProvider externalDataSourceProvider,
            ReloadPolicy reloadPolicy) {
        this.jdbc = new MiniJdbcTemplate(dataSource, null);
        ParameterJdbcDao paramDao = new ParameterJdbcDao(jdbc, new ExtSqlExecutor(externalDataSourceProvider, null));
        this.provider = new MpParameterProvider(paramDao, new ExternalStorageDao(jdbc), 3, externalDataSourceProvider, null);
        // The DAO keeps this engine and hands it to every DomainAttribute it builds.
        this.domainDao = new DomainJdbcDao(jdbc, this);
        // Only a reload policy creates a background reloader; close checks for null accordingly.
        this.asyncReloader = reloadPolicy != null ? new AsyncReloader(new ParamInitializerImpl(this)) : null;
        this.reloader = reloadPolicy != null
                ? new DefaultReloader(new VersionJdbcDao(jdbc), paramDao, reloadPolicy, asyncReloader)
                : new NopReloader();
        // Baseline for sync: a provider last update equal to this one means nothing to do.
        this.lastSync = provider.getLastUpdate();
    }

    /**
     * The output columns of the rows that match the context, in matrix order; EmptyParamValue when
     * none matches, null for an unknown parameter.
     */
    public ParamValue get(String code, ParamContext ctx) {
        // Cache first; on a miss getPreparedParameter loads the parameter and caches it.
        Parameter p = parameters.get(code);
        if (p == null) {
            p = getPreparedParameter(code);
            if (p == null) {
                return null;
            }
        }
        String[][] input = readInput(p, ctx);
        // In-memory parameters filter their own loaded entries; the rest ask the provider for rows
        // matching the id and input.
        Collection<ParameterEntry> rows = p.isInMemory() ? p.filter(p.getEntries(), input)
                : provider.findEntries(p.getId(), input);
        if (rows.isEmpty()) {
            return new EmptyParamValue();
        }
        List<ValueHolder[]> values = new ArrayList<>(rows.size());
        for (ParameterEntry row : rows) {
            // Each entry's levels hold the inputs first, then the outputs: with 2 inputs and 3
            // outputs, output i is read from level 2 + i and converted to output level i's type.
            ValueHolder[] holders = new ValueHolder[p.getOutputLevels()];
            for (int i = 0; i < holders.length; i++) {
                holders[i] = typeConverter.toHolder(row.getLevels()[p.getInputLevels() + i], p.getOutputLevel(i).getType());
            }
            values.add(holders);
        }
        return new ParamValue(values);
    }

    /**
     * One array of values per input level: a collection or an array in the context gives several.
     */
    private String[][] readInput(Parameter p, ParamContext ctx) {
        String[][] input = new String[p.getInputLevels()][];
        for (int i = 0; i < input.length; i++) {
            ParameterLevel level = p.getLevel(i);
            // With a null context every level reads as null.
            Object value = ctx != null ? ctx.get(level.getName()) : null;
            // A List holding "A" and "B" gives two candidates, an Object[] likewise; anything
            // else, null or an int[] included, is one candidate.
            Collection<?> values = value instanceof Collection ? (Collection<?>) value
                    : value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singletonList(value);
            input[i] = values.stream().map(v -> typeConverter.toHolder(v, level.getType()).getString()).toArray(String[]::new);
        }
        return input;
    }

    /**
     * Loads the parameter afresh and puts it in the cache in place of the copy there.
     */
    @Override
    public Parameter getPreparedParameter(String uid) {
        // Always asks the provider, even when the code is cached; a null result leaves any cached
        // copy in place.
        Parameter p = (Parameter) provider.load(uid);
        if (p != null) {
            parameters.put(p.getName(), p);
        }
        return p;
    }

    @Override
    public Function getFunction(String code) {
        // Compiles each code at most once; when the lambda throws, nothing is stored, so the next
        // call queries again.
        return functions.computeIfAbsent(code, c -> {
            String[] body = new String[1];
            // The one-element array lets the lambda record the body; with several rows the last
            // wins, with none it stays null.
            jdbc.query("select body from script_function where code = ?", new Object[] {c}, rs -> body[0] = rs.getString(1));
            if (body[0] == null) {
                throw new HyperonRuntimeException("function not found: " + c);
            }
            return new RhinoFunction(c, body[0], this);
        });
    }

    public Object call(String code, ParamContext ctx, Object... args) {
        return getFunction(code).invoke(ctx, args);
    }

    /**
     * The profile's object at the path, wrapped with that path as its call path; null when none.
     */
    public HyperonDomainObject getDomain(String profile, String path) {
        // Both the lookup and the proxy use the path as returned by toPath, not the raw argument.
        String callPath = HyperonDomainObjectProxy.toPath(path);
        HyperonDomainObject obj = domainDao.findByPath(profile, callPath);
        return obj != null ? new HyperonDomainObjectProxy(obj, this, profile, callPath) : null;
    }

    /**
     * When a parameter changed since the last sync, drops it from the cache and hands it to the
     * reloader.
     */
    public synchronized void sync() {
        Date lastUpdate = provider.getLastUpdate();
        // Nothing changed since the last sync, or no update time at all: returns without listing
        // parameters.
        if (lastUpdate == null || lastUpdate.equals(lastSync)) {
            return;
        }
        for (Trackable changed : provider.getAllLastUpdates(false)) {
            // Without an earlier sync every listed parameter counts as changed; otherwise only
            // strictly newer ones, e.g. lastSync at t=10 with updates at 9 and 11 evicts only the
            // one at 11.
            if (lastSync == null || changed.lastUpdate().after(lastSync)) {
                log.debug("parameter changed: {}", changed);
                parameters.remove(changed.code());
                reloader.reloadParameter(changed.id());
            }
        }
        // Moved forward only after the loop; if the loop throws, lastSync stays and the next sync
        // sees the same changes again.
        lastSync = lastUpdate;
    }

    /**
     * Loads every parameter and function in the background.
     */
    public void prefetch() {
        // Two independent background tasks; each SQL query runs only when its strategy asks for
        // the code list.
        PrefetchStrategyAsyncExecutor.execute(new CodeListPrefetchStrategy(new ParamInitializerImpl(this),
                () -> readCodes("select distinct code from parameter where session_id is null")));
        PrefetchStrategyAsyncExecutor.execute(new CodeListPrefetchStrategy(new FunctionInitializerImpl(this),
                () -> readCodes("select code from script_function")));
    }

    private List<String> readCodes(String sql) {
        List<String> codes = new ArrayList<>();
        jdbc.query(sql, rs -> codes.add(rs.getString(1)));
        return codes;
    }

    public void close() {
        // Only the background reloader is closed; the caches and the data source stay as they are.
        if (asyncReloader != null) {
            asyncReloader.close();
        }
    }
}
