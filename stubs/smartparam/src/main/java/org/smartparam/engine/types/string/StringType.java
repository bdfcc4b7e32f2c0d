// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.types.string;

import org.smartparam.engine.core.type.Type;

public class StringType implements Type<StringHolder> {

    @Override
    public StringHolder decode(String text) {
        return new StringHolder(text);
    }

    @Override
    public StringHolder convert(Object obj) {
        return new StringHolder(obj != null ? obj.toString() : null);
    }
}
