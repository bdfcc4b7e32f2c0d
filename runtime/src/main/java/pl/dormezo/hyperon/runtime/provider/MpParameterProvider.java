/*
 * Loads parameters for the SmartParam engine through a JDBC DAO and answers entry lookups for
 * them. load is timed by the profiler, then passes through a fair semaphore so that at most
 * maxConcurrentLoads loads run at once. Each load resolves external values, applies the distinct
 * filter where flagged, and stores a copy of the definition in pidCache under the parameter id.
 * findEntries later reads that cached definition to pick the source, so a parameter must be loaded
 * before its entries are searched by pid. Parameters with an external source are queried through
 * ExtSqlExecutor and all others through the DAO.
 */
package pl.dormezo.hyperon.runtime.provider;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.smartparam.engine.core.context.LevelValuesFlattener;
import org.smartparam.engine.core.parameter.ParamRepository;
import org.smartparam.engine.core.parameter.Parameter;
import org.smartparam.engine.core.parameter.ParameterBatchLoader;
import org.smartparam.engine.core.parameter.ParameterEntry;

import pl.dormezo.hyperon.runtime.core.extdatasource.ExternalDataSourceProvider;
import pl.dormezo.hyperon.runtime.dao.external.ExternalStorageDao;
import pl.dormezo.hyperon.runtime.dao.parameter.ParameterJdbcDao;
import pl.dormezo.hyperon.runtime.dao.util.ConnectionInterceptor;
import pl.dormezo.hyperon.runtime.distinct.DistinctFilter;
import pl.dormezo.hyperon.runtime.helper.MpHelper;
import pl.dormezo.hyperon.runtime.helper.uid.Uid;
import pl.dormezo.hyperon.runtime.helper.uid.UidParser;
import pl.dormezo.hyperon.runtime.profiler.engine.EngineProfiler;
import pl.dormezo.hyperon.runtime.provider.external.ExtSqlExecutor;
import pl.dormezo.hyperon.runtime.sync.PidCache;
import pl.dormezo.hyperon.runtime.sync.Trackable;

/**
 * Hyperon Provider for SmartParam engine.
 * - uses JDBC to load matrix from database
 * - may load parameter entries from the other (external) database
 *
 * Parallel parameter loads are limited by an internal fair Semaphore
 * sized with maxConcurrentLoads (3 by default).
 */
public class MpParameterProvider implements ParamRepository {

    private static final Logger log = LoggerFactory.getLogger(MpParameterProvider.class);
    private static final EngineProfiler profiler = EngineProfiler.PARAMETER;

    private final ParameterJdbcDao dao;
    private final ExternalStorageDao externalDao;
    private final MpHelper helper = new MpHelper();
    private final DistinctFilter distinct = new DistinctFilter();
    private final PidCache pidCache = new PidCache();
    private final int maxConcurrentLoads;
    private final AtomicInteger concurrentLoadCounter = new AtomicInteger();
    private final Semaphore semaphore;
    private final ExtSqlExecutor extSqlExecutor;

    public MpParameterProvider(ParameterJdbcDao dao, ExternalStorageDao externalDao,
            int maxConcurrentLoads, ExternalDataSourceProvider externalDataSourceProvider,
            ConnectionInterceptor connectionInterceptor) {

        this.dao = dao;
        this.externalDao = externalDao;
        this.maxConcurrentLoads = maxConcurrentLoads;
        // The semaphore is fair, so waiting loads get permits in arrival order; with the default
        // of 3, a fourth concurrent load blocks until one of the first three releases.
        this.semaphore = new Semaphore(this.maxConcurrentLoads, true);
        this.extSqlExecutor = new ExtSqlExecutor(externalDataSourceProvider, connectionInterceptor);
    }

    public MpParameterProvider(ParameterJdbcDao dao, ExternalStorageDao externalDao,
            int maxConcurrentLoads) {

        // Null data source provider and interceptor are passed on to ExtSqlExecutor, so this form
        // suits setups without external-source parameters.
        this(dao, externalDao, maxConcurrentLoads, null, null);
    }

    public MpParameterProvider(ParameterJdbcDao dao, ExternalStorageDao externalDao) {
        this(dao, externalDao, 3);
    }

    @Override
    public Parameter load(String uid) {

        // The measured time includes any wait for a semaphore permit, not only the database work.
        long t = System.currentTimeMillis();
        try {
            return loadWithQueue(uid);
        } finally {
            profiler.addLoadMeasure(uid, t, System.currentTimeMillis());
        }
    }

    /**
     * Ładuje parametr, uzupełnia wartości zewnętrzne, filtruje wiersze (distinct)
     * i zapamiętuje kopię definicji w pidCache.
     *
     * @param uid identyfikator parametru
     */
    private Parameter _load(String uid) {

        log.debug("enter load, uid={}", uid);
        pl.dormezo.hyperon.runtime.model.Parameter p = doLoad(uid);
        if (p != null) {

            // External values are resolved before the distinct filter, so the filter sees final
            // values.
            if (p.hasExternalStorage()) {
                externalDao.resolveExternalValues(p);
            }
            if (p.isDistinct()) {
                distinct.filter(p);
            }

            // The definition is copied after filtering and resolution, and cached by id so
            // findEntries can find it from the pid alone.
            pl.dormezo.hyperon.runtime.model.Parameter metadata = helper.copyDefinition(p);
            pidCache.set(p.getId(), metadata);

            p.setMetadata(metadata);
        }

        return p;
    }

    private Parameter loadWithQueue(String uid) {

        try {
            // The permit is taken inside try, so the finally block releases it and decrements the
            // counter even when _load throws.
            semaphore.acquireUninterruptibly();

            concurrentLoadCounter.incrementAndGet();

            return _load(uid);
        } finally {
            concurrentLoadCounter.decrementAndGet();

            semaphore.release();
        }
    }

    /**
     * Trywialna forma metody load, bez wsparcia filtrowania, parametrów slave/master, external itp.
     *
     * @param uid identyfikator parametru
     */
    private pl.dormezo.hyperon.runtime.model.Parameter doLoad(String uid) {

        // The uid is split into code, version, sid and mid, which the DAO uses together to select
        // one parameter.
        Uid spec = UidParser.parseUid(uid);

        return dao.getParameter(spec.getCode(), spec.getVersion(), spec.getSid(), spec.getMid());
    }

    public Date getLastUpdate() {
        return dao.getMaxLastUpdate();
    }

    public Date getLastUpdate(boolean developerMode) {
        return dao.getMaxLastUpdate(developerMode);
    }

    public List<Trackable> getAllLastUpdates(boolean developerMode) {

        return dao.getAllLastUpdates(developerMode);
    }

    @Override
    public Collection<ParameterEntry> findEntries(int pid, String[][] inputLevels) {

        pl.dormezo.hyperon.runtime.model.Parameter def = pidCache.get(pid);

        // External-source parameters skip the DAO entirely; the nested level values are flattened
        // into one array that ExtSqlExecutor binds as query arguments.
        if (def.isExternalSource()) {
            String[] flattenInput = LevelValuesFlattener.flatten(inputLevels);
            return extSqlExecutor.findEntries(def, flattenInput);
        }

        // A slave reads the matrix of its master, so a slave with pid 12 and mid 7 queries entries
        // of pid 7 while still using its own definition.
        int matrixPid = def.isSlave() ? def.getMid() : pid;

        Collection<ParameterEntry> result = dao.findEntries(matrixPid, inputLevels);

        // External storage values are resolved on every lookup for the entries just returned.
        if (def.hasExternalStorage()) {
            externalDao.resolveExternalValues(def, result);
        }

        return result;
    }

    @Override
    public ParameterBatchLoader batchLoad(String parameterName) {

        // Batch loading is not offered; every call throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<String> listParameters() {

        // Listing parameters is not offered; every call throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    /**
     * Counts loads currently holding a permit, so it stays between zero and maxConcurrentLoads.
     */
    public int getNumberOfLoadsInProgress() {
        return concurrentLoadCounter.get();
    }

    public PidCache getPidCache() {
        return pidCache;
    }

    public int getMaxConcurrentLoads() {
        return maxConcurrentLoads;
    }
}
