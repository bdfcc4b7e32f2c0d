// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.types.integer;

import java.math.BigDecimal;

import org.smartparam.engine.core.type.Type;

public class IntegerType implements Type<IntegerHolder> {

    @Override
    public IntegerHolder decode(String text) {
        // Read as a decimal first, so "5.0" from a decimal column is still 5.
        return new IntegerHolder(text == null || text.isBlank() ? null : new BigDecimal(text.trim()).longValueExact());
    }

    @Override
    public IntegerHolder convert(Object obj) {
        if (obj instanceof Number && !(obj instanceof BigDecimal)) {
            return new IntegerHolder(((Number) obj).longValue());
        }
        return decode(obj != null ? obj.toString() : null);
    }
}
