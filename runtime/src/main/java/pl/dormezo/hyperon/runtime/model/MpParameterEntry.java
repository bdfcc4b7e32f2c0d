/*
 * Row of a parameter matrix as an array of level cells, equal and hashed by contents so duplicate
 * rows collapse in sets. The array is kept by reference, so writes through getLevels, such as
 * ExternalStorageDao's, change the entry.
 */
package pl.dormezo.hyperon.runtime.model;

import java.util.Arrays;

import org.smartparam.engine.core.parameter.ParameterEntry;

public class MpParameterEntry implements ParameterEntry {

    private final String[] levels;

    public MpParameterEntry(String[] levels) {
        this.levels = levels;
    }

    @Override
    public String[] getLevels() {
        return levels;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MpParameterEntry && Arrays.equals(levels, ((MpParameterEntry) o).levels);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(levels);
    }

    @Override
    public String toString() {
        return Arrays.toString(levels);
    }
}
