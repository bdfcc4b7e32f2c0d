/*
 * Holds a parameter header, its ordered level definitions and its rows, and splits the levels at
 * inputLevels: indexes below it are inputs, the rest outputs. Rows are matched by running each
 * input level's matcher on the row's cell and the caller's input values of that index.
 */
package pl.dormezo.hyperon.runtime.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.smartparam.engine.core.parameter.ParameterEntry;

import lombok.Getter;
import lombok.Setter;

/**
 * A parameter's definition: its levels (the input levels first, then the outputs) and, when kept in
 * memory, its rows.
 */
@Getter
@Setter
public class Parameter implements org.smartparam.engine.core.parameter.Parameter, Cloneable {

    private int id;
    private String name;
    private List<ParameterLevel> levels = new ArrayList<>();
    private int inputLevels;
    private List<ParameterEntry> entries = new ArrayList<>();
    private int regionVersionId;
    private boolean inMemory;
    private boolean distinct;
    private Integer mid;
    private boolean externalStorage;
    private String externalDataSource;
    private String externalInMemQuery;
    private String externalNonMemQuery;
    private Parameter metadata;

    public boolean isSlave() {
        return mid != null;
    }

    public boolean hasExternalStorage() {
        return externalStorage;
    }

    public boolean isExternalSource() {
        return externalDataSource != null;
    }

    public ParameterLevel getLevel(int ix) {
        return levels.get(ix);
    }

    public int getLevelCount() {
        return levels.size();
    }

    /**
     * With 5 levels and inputLevels 3 there are 2 outputs, and getOutputLevel(0) is levels[3].
     */
    public int getOutputLevels() {
        return levels.size() - inputLevels;
    }

    public ParameterLevel getOutputLevel(int ix) {
        return levels.get(inputLevels + ix);
    }

    public int getInputLevelIndex(String levelName) {
        for (int i = 0; i < inputLevels; i++) {
            if (levels.get(i).getName().equals(levelName)) {
                return i;
            }
        }
        // -1 when the name is absent or names an output level, since only the first inputLevels
        // are searched.
        return -1;
    }

    public void addEntry(ParameterEntry entry) {
        entries.add(entry);
    }

    /**
     * The rows, in their order, whose every input cell matches the input values of its level.
     */
    public List<ParameterEntry> filter(Collection<ParameterEntry> rows, String[][] input) {
        List<ParameterEntry> result = new ArrayList<>();
        for (ParameterEntry row : rows) {
            boolean match = true;
            // Stops at the first failing level; input[i] holds the values for input level i, so
            // input needs at least inputLevels entries.
            for (int i = 0; i < inputLevels && match; i++) {
                match = levels.get(i).matches(row.getLevels()[i], input[i]);
            }
            if (match) {
                result.add(row);
            }
        }
        return result;
    }

    public Parameter copyDefinition() {
        try {
            // Object.clone is shallow, so the copy shares the levels list and every other field,
            // while entries becomes a fresh empty list and metadata is cleared, keeping rows added
            // to the copy out of the original.
            Parameter copy = (Parameter) clone();
            copy.entries = new ArrayList<>();
            copy.metadata = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "Parameter[id=" + id + ", name=" + name + ", entries=" + entries.size() + "]";
    }
}
