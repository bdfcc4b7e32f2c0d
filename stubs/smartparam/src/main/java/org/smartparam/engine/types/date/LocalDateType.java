// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.types.date;

import java.time.LocalDateTime;

import org.smartparam.engine.core.type.Type;
import org.smartparam.engine.types.datetime.LocalDateTimeType;

public class LocalDateType implements Type<LocalDateHolder> {

    @Override
    public LocalDateHolder decode(String text) {
        return convert(text);
    }

    @Override
    public LocalDateHolder convert(Object obj) {
        LocalDateTime time = LocalDateTimeType.toLocalDateTime(obj);
        return new LocalDateHolder(time != null ? time.toLocalDate() : null);
    }
}
