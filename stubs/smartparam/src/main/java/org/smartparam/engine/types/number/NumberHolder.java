// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.types.number;

import java.math.BigDecimal;

import org.smartparam.engine.core.type.ValueHolder;

public class NumberHolder extends ValueHolder {

    public NumberHolder(BigDecimal value) {
        super(value);
    }

    @Override
    public BigDecimal getValue() {
        return (BigDecimal) value;
    }

    @Override
    public String getString() {
        return value != null ? getValue().toPlainString() : null;
    }
}
