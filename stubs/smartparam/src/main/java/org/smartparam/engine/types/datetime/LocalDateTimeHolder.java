// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.types.datetime;

import java.time.LocalDateTime;

import org.smartparam.engine.core.type.ValueHolder;

public class LocalDateTimeHolder extends ValueHolder {

    public LocalDateTimeHolder(LocalDateTime value) {
        super(value);
    }

    public LocalDateTime getLocalDateTime() {
        return (LocalDateTime) value;
    }
}
