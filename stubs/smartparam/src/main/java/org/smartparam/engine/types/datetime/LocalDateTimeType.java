// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.types.datetime;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import org.smartparam.engine.core.type.Type;

public class LocalDateTimeType implements Type<LocalDateTimeHolder> {

    @Override
    public LocalDateTimeHolder decode(String text) {
        return new LocalDateTimeHolder(toLocalDateTime(text));
    }

    @Override
    public LocalDateTimeHolder convert(Object obj) {
        return new LocalDateTimeHolder(toLocalDateTime(obj));
    }

    /**
     * Shared by the date types: JDBC dates and timestamps, java.time values and ISO text
     * ("2020-01-31", "2020-01-31 10:00" or with a 'T').
     */
    public static LocalDateTime toLocalDateTime(Object obj) {
        if (obj == null || obj instanceof LocalDateTime) {
            return (LocalDateTime) obj;
        }
        if (obj instanceof LocalDate) {
            return ((LocalDate) obj).atStartOfDay();
        }
        if (obj instanceof java.sql.Date) {
            return ((java.sql.Date) obj).toLocalDate().atStartOfDay();
        }
        if (obj instanceof java.sql.Timestamp) {
            return ((java.sql.Timestamp) obj).toLocalDateTime();
        }
        if (obj instanceof Date) {
            return LocalDateTime.ofInstant(((Date) obj).toInstant(), ZoneId.systemDefault());
        }
        String text = obj.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        return text.length() <= 10 ? LocalDate.parse(text).atStartOfDay() : LocalDateTime.parse(text.replace(' ', 'T'));
    }
}
