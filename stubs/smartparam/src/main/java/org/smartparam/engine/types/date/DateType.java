// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.types.date;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import org.smartparam.engine.core.type.Type;
import org.smartparam.engine.types.datetime.LocalDateTimeType;

public class DateType implements Type<DateHolder> {

    @Override
    public DateHolder decode(String text) {
        return convert(text);
    }

    @Override
    public DateHolder convert(Object obj) {
        LocalDateTime time = LocalDateTimeType.toLocalDateTime(obj);
        return new DateHolder(time != null ? Date.from(time.atZone(ZoneId.systemDefault()).toInstant()) : null);
    }
}
