/*
 * Checks how engine sync treats a parameter whose last update changed, under each reload policy,
 * and then checks prefetch and ScheduleContainer. getAfterSync builds a fresh database and engine
 * per call, so each policy starts from the same data.
 */
package pl.dormezo.hyperon.runtime.reload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.time.LocalDateTime;
import java.util.List;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;

import pl.dormezo.hyperon.runtime.TestDb;
import pl.dormezo.hyperon.runtime.core.HyperonContext;
import pl.dormezo.hyperon.runtime.core.HyperonEngine;
import pl.dormezo.hyperon.runtime.model.Schedule;
import pl.dormezo.hyperon.runtime.model.region.ScheduleContainer;
import pl.dormezo.hyperon.runtime.rhino.RhinoHyperon;

class ReloadTest {

    /**
     * Changes ver's row and its last update, runs the sync, then changes the row again without a
     * new last update: what get returns shows whether the sync reloaded it in the background.
     */
    private Object getAfterSync(ReloadPolicy policy) throws InterruptedException {
        JdbcDataSource ds = TestDb.create("test-data.sql");
        HyperonEngine engine = new HyperonEngine(ds, null, policy);
        // The first get loads ver into the engine with value 2.
        assertEquals(2L, engine.get("ver", new HyperonContext()).getHolder().getValue());
        TestDb.exec(ds, "update matrix_row set level1 = '3' where parameter_id = 6;"
                + "update parameter set last_update = timestamp '2030-01-01 00:00:00' where id = 6");
        engine.sync();
        // The sleep gives the background work of sync time to finish before the row changes again.
        Thread.sleep(1500);
        TestDb.exec(ds, "update matrix_row set level1 = '4' where parameter_id = 6");
        return engine.get("ver", new HyperonContext()).getHolder().getValue();
    }

    @Test
    void syncReloadsChangedParametersThatThePolicyNames() throws InterruptedException {
        // Policies naming ver reload it during sync, so the later get still sees 3 from before the
        // second change.
        assertEquals(3L, getAfterSync(new FullReloadPolicy()));
        assertEquals(3L, getAfterSync(new CodeBasedReloadPolicy(List.of("ver"))));
    }

    @Test
    void syncOnlyDropsChangedParametersOtherwise() throws InterruptedException {
        // Without such a policy ver is only dropped, so the next get loads the current row, 4.
        assertEquals(4L, getAfterSync(null));
        assertEquals(4L, getAfterSync(new NoneReloadPolicy()));
        assertEquals(4L, getAfterSync(new CodeBasedReloadPolicy(List.of("rate"))));
    }

    @Test
    void prefetchLoadsParametersAndFunctionsDespiteFailures() throws InterruptedException {
        JdbcDataSource ds = TestDb.create("test-data.sql");
        // A function body that doesn't compile must not stop the prefetch of the rest.
        TestDb.exec(ds, "insert into script_function (code, body) values ('broken', 'return (;')");
        HyperonEngine engine = new HyperonEngine(ds, null);
        engine.prefetch();
        Thread.sleep(1500);
        // With all rows and functions deleted, the answers below can only come from what the
        // prefetch loaded.
        TestDb.exec(ds, "delete from matrix_row; delete from script_function");
        RhinoHyperon hyperon = new RhinoHyperon(engine);
        assertEquals(9.0, hyperon.getNumber("rate", "plan", "SILVER"));
        assertEquals(8.0, hyperon.call("twice", 4));
    }

    @Test
    void scheduleContainerKeepsOneSchedulePerRegion() {
        ScheduleContainer container = new ScheduleContainer();
        container.add("PL", new Schedule("1", LocalDateTime.of(2024, 1, 1, 0, 0)));
        container.add("PL", new Schedule("2", LocalDateTime.of(2025, 1, 1, 0, 0)));
        // A second schedule for PL replaces the first, so version 2 remains and the container
        // holds one entry.
        assertEquals("2", container.getSchedule("PL").orElseThrow().version());
        assertEquals(1, container.getSchedules().size());
        ScheduleContainer other = new ScheduleContainer();
        other.add("PL", new Schedule("2", LocalDateTime.of(2025, 1, 1, 0, 0)));
        // Containers with the same schedules are equal and hash alike; a schedule for another
        // region, even with a null validFrom, makes them differ.
        assertEquals(other, container);
        assertEquals(other.hashCode(), container.hashCode());
        other.add("DE", new Schedule("1", null));
        assertNotEquals(other, container);
    }
}
