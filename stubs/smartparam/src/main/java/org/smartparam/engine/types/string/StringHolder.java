// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.types.string;

import org.smartparam.engine.core.type.ValueHolder;

public class StringHolder extends ValueHolder {

    public StringHolder(String value) {
        super(value);
    }

    @Override
    public String getValue() {
        return (String) value;
    }
}
