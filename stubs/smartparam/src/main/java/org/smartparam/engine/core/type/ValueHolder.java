// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.core.type;

import java.math.BigDecimal;

public abstract class ValueHolder implements Comparable<ValueHolder> {

    protected final Object value;

    protected ValueHolder(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public boolean isNull() {
        return value == null;
    }

    public String getString() {
        return value != null ? value.toString() : null;
    }

    public double doubleValue() {
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0d;
    }

    public long longValue() {
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public Integer getInteger() {
        return value instanceof Number ? ((Number) value).intValue() : null;
    }

    public BigDecimal getBigDecimal() {
        return value instanceof Number ? new BigDecimal(value.toString()) : null;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public int compareTo(ValueHolder other) {
        // Nulls sort first, so an open bound never needs a special value.
        if (value == null || other.value == null) {
            return value == null ? (other.value == null ? 0 : -1) : 1;
        }
        return ((Comparable) value).compareTo(other.value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getString() + "]";
    }
}
