// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.types.number;

import java.math.BigDecimal;

import org.smartparam.engine.core.type.Type;

public class NumberType implements Type<NumberHolder> {

    @Override
    public NumberHolder decode(String text) {
        return new NumberHolder(text == null || text.isBlank() ? null : new BigDecimal(text.trim()));
    }

    @Override
    public NumberHolder convert(Object obj) {
        if (obj instanceof BigDecimal) {
            return new NumberHolder((BigDecimal) obj);
        }
        return decode(obj != null ? obj.toString() : null);
    }
}
