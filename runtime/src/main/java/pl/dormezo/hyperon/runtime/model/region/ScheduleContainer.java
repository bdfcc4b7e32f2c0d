package pl.dormezo.hyperon.runtime.model.region;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import pl.dormezo.hyperon.runtime.model.Schedule;

/**
 * Holds at most one schedule per region. Adding an existing region replaces its schedule.
 */
public class ScheduleContainer {
    private Map<String, Schedule> regionToScheduleMapping = new HashMap<>();

    public Optional<Schedule> getSchedule(String region) {
        return Optional.ofNullable(regionToScheduleMapping.get(region));
    }

    public Collection<Schedule> getSchedules() {
        // This is a live view of the map. Later add() calls show up in it.
        return regionToScheduleMapping.values();
    }

    public void add(String region, Schedule schedule) {
        regionToScheduleMapping.put(region, schedule);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ScheduleContainer)) return false;
        final ScheduleContainer other = (ScheduleContainer) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$regionToScheduleMapping = this.regionToScheduleMapping;
        final Object other$regionToScheduleMapping = other.regionToScheduleMapping;
        if (this$regionToScheduleMapping == null ? other$regionToScheduleMapping != null : !this$regionToScheduleMapping.equals(other$regionToScheduleMapping))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ScheduleContainer;
    }

    @Override
    public int hashCode() {
        // Consistent with equals. 43 stands in for a null map.
        final int PRIME = 59;
        int result = 1;
        final Object $regionToScheduleMapping = this.regionToScheduleMapping;
        result = result * PRIME + ($regionToScheduleMapping == null ? 43 : $regionToScheduleMapping.hashCode());
        return result;
    }
}
