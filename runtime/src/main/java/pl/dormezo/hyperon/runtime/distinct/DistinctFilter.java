package pl.dormezo.hyperon.runtime.distinct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.smartparam.engine.core.parameter.ParameterEntry;

import pl.dormezo.hyperon.runtime.model.Parameter;

public class DistinctFilter {

    /**
     * Keeps the first of each group of rows with equal values, in matrix order.
     */
    public void filter(Parameter p) {
        Set<List<String>> seen = new HashSet<>();
        List<ParameterEntry> kept = new ArrayList<>();
        for (ParameterEntry entry : p.getEntries()) {
            if (seen.add(Arrays.asList(entry.getLevels()))) {
                kept.add(entry);
            }
        }
        p.setEntries(kept);
    }
}
