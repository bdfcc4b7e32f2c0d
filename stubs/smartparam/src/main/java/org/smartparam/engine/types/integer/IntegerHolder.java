// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.types.integer;

import org.smartparam.engine.core.type.ValueHolder;

public class IntegerHolder extends ValueHolder {

    public IntegerHolder(Long value) {
        super(value);
    }

    @Override
    public Long getValue() {
        return (Long) value;
    }
}
