// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.types.date;

import java.time.LocalDate;

import org.smartparam.engine.core.type.ValueHolder;

public class LocalDateHolder extends ValueHolder {

    public LocalDateHolder(LocalDate value) {
        super(value);
    }

    public LocalDate getLocalDate() {
        return (LocalDate) value;
    }
}
