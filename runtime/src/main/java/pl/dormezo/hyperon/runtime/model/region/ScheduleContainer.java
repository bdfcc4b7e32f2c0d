/*
 * Holds at most one schedule per region code; adding under an existing region replaces its
 * schedule, and an unknown region gives an empty Optional.
 */
package pl.dormezo.hyperon.runtime.model.region;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import lombok.EqualsAndHashCode;

import pl.dormezo.hyperon.runtime.model.Schedule;

@EqualsAndHashCode
public class ScheduleContainer {
    private Map<String, Schedule> regionToScheduleMapping = new HashMap<>();

    public Optional<Schedule> getSchedule(String region) {
        return Optional.ofNullable(regionToScheduleMapping.get(region));
    }

    public Collection<Schedule> getSchedules() {
        // A live view of the map's values: later adds show up in it and its order is undefined.
        return regionToScheduleMapping.values();
    }

    public void add(String region, Schedule schedule) {
        regionToScheduleMapping.put(region, schedule);
    }
}
