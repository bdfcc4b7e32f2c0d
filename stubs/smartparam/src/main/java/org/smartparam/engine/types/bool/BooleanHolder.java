// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.types.bool;

import org.smartparam.engine.core.type.ValueHolder;

public class BooleanHolder extends ValueHolder {

    public BooleanHolder(Boolean value) {
        super(value);
    }

    public boolean booleanValue() {
        return Boolean.TRUE.equals(value);
    }
}
