// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.types.date;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Date;

import org.smartparam.engine.core.type.ValueHolder;
import org.smartparam.engine.types.datetime.LocalDateTimeType;

public class DateHolder extends ValueHolder {

    public DateHolder(Date value) {
        super(value);
    }

    public Date getDate() {
        return (Date) value;
    }

    @Override
    public String getString() {
        LocalDateTime time = LocalDateTimeType.toLocalDateTime(value);
        if (time == null) {
            return null;
        }
        return time.toLocalTime().equals(LocalTime.MIDNIGHT) ? time.toLocalDate().toString() : time.toString();
    }
}
