/*
 * Shared converter that maps level type codes to smartparam Type instances and turns raw objects
 * or other holders into a holder of the wanted type. The holder-to-holder methods unwrap the
 * source holder to its value and run the target type's convert; the get methods convert a raw
 * object and read the plain value off the new holder. Each type instance is made once and shared
 * by every caller through getInstance.
 */
package pl.dormezo.hyperon.runtime.helper;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.Map;

import org.smartparam.engine.core.type.Type;
import org.smartparam.engine.core.type.ValueHolder;
import org.smartparam.engine.types.bool.BooleanHolder;
import org.smartparam.engine.types.date.DateHolder;
import org.smartparam.engine.types.date.DateType;
import org.smartparam.engine.types.date.LocalDateHolder;
import org.smartparam.engine.types.date.LocalDateType;
import org.smartparam.engine.types.datetime.LocalDateTimeHolder;
import org.smartparam.engine.types.datetime.LocalDateTimeType;
import org.smartparam.engine.types.integer.IntegerType;
import org.smartparam.engine.types.number.NumberHolder;
import org.smartparam.engine.types.number.NumberType;
import org.smartparam.engine.types.string.StringHolder;
import org.smartparam.engine.types.string.StringType;

import pl.dormezo.hyperon.runtime.exception.HyperonRuntimeException;
import pl.dormezo.hyperon.runtime.type.BooleanType;

/**
 * Converts values and holders between the level types, named by their codes in the level
 * definitions. A null holder converts to a holder of null.
 */
public final class TypeConverter {

    /**
     * Created eagerly, so getInstance needs no locking and every caller shares the same type
     * instances.
     */
    private static final TypeConverter INSTANCE = new TypeConverter();

    private final StringType stringType = new StringType();
    private final NumberType numberType = new NumberType();
    private final IntegerType integerType = new IntegerType();
    private final BooleanType booleanType = new BooleanType();
    private final DateType dateType = new DateType();
    private final LocalDateType localDateType = new LocalDateType();
    private final LocalDateTimeType localDateTimeType = new LocalDateTimeType();
    /**
     * Declared after the type fields because field initializers run in declaration order; placed
     * above them, its values would be null and Map.of would throw NullPointerException while
     * INSTANCE is built. The map is immutable.
     */
    private final Map<String, Type<?>> types = Map.of("string", stringType, "number", numberType,
            "integer", integerType, "boolean", booleanType, "date", dateType,
            "localdate", localDateType, "localdatetime", localDateTimeType);

    private TypeConverter() {
    }

    public static TypeConverter getInstance() {
        return INSTANCE;
    }

    public Type<?> getType(String code) {
        // Codes match in lower case and a null code means string: "LocalDate" finds localDateType,
        // null finds stringType, and "money" throws HyperonRuntimeException.
        Type<?> type = types.get(code != null ? code.toLowerCase() : "string");
        if (type == null) {
            throw new HyperonRuntimeException("unknown type: " + code);
        }
        return type;
    }

    public ValueHolder toHolder(Object obj, String type) {
        // The type code picks the Type whose convert builds the holder, so (5, "number") goes
        // through numberType.
        return getType(type).convert(obj);
    }

    public StringHolder toStringHolder(ValueHolder holder) {
        return stringType.convert(value(holder));
    }

    public NumberHolder toNumberHolder(ValueHolder holder) {
        return numberType.convert(value(holder));
    }

    public BooleanHolder toBooleanHolder(ValueHolder holder) {
        return booleanType.convert(value(holder));
    }

    public DateHolder toDateHolder(ValueHolder holder) {
        return dateType.convert(value(holder));
    }

    public LocalDateHolder toLocalDateHolder(ValueHolder holder) {
        return localDateType.convert(value(holder));
    }

    public LocalDateTimeHolder toLocalDateTimeHolder(ValueHolder holder) {
        return localDateTimeType.convert(value(holder));
    }

    public double getNumber(Object obj) {
        return numberType.convert(obj).doubleValue();
    }

    public BigDecimal getDecimal(Object obj) {
        return numberType.convert(obj).getValue();
    }

    /**
     * Goes through numberType, not integerType, and reads the integer off the resulting number
     * holder.
     */
    public Integer getInteger(Object obj) {
        return numberType.convert(obj).getInteger();
    }

    public Date getDate(Object obj) {
        return dateType.convert(obj).getDate();
    }

    public LocalDate getLocalDate(Object obj) {
        return localDateType.convert(obj).getLocalDate();
    }

    public LocalDateTime getLocalDateTime(Object obj) {
        return localDateTimeType.convert(obj).getLocalDateTime();
    }

    public String getString(Object obj) {
        return stringType.convert(obj).getValue();
    }

    public boolean getBoolean(Object obj) {
        return booleanType.convert(obj).booleanValue();
    }

    /**
     * These getters hand out the shared instances, the same objects registered in the types map.
     */
    public StringType getStringType() {
        return stringType;
    }

    public NumberType getNumberType() {
        return numberType;
    }

    public IntegerType getIntegerType() {
        return integerType;
    }

    public BooleanType getBooleanType() {
        return booleanType;
    }

    public DateType getDateType() {
        return dateType;
    }

    public LocalDateType getLocalDateType() {
        return localDateType;
    }

    public LocalDateTimeType getLocalDateTimeType() {
        return localDateTimeType;
    }

    /**
     * A null holder unwraps to null, so each to...Holder method passes null on and leaves the
     * outcome to the target type's convert.
     */
    private static Object value(ValueHolder holder) {
        return holder != null ? holder.getValue() : null;
    }
}
