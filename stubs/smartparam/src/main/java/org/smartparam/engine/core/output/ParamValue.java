// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.core.output;

import java.util.List;

import org.smartparam.engine.core.type.ValueHolder;

/**
 * The output rows of one evaluation, each row a holder per output level.
 */
public class ParamValue {

    private final List<ValueHolder[]> rows;

    public ParamValue(List<ValueHolder[]> rows) {
        this.rows = rows;
    }

    public ValueHolder getHolder() {
        return rows.isEmpty() ? null : rows.get(0)[0];
    }

    public ValueHolder get(int row, int column) {
        return rows.get(row)[column];
    }

    public int size() {
        return rows.size();
    }
}
