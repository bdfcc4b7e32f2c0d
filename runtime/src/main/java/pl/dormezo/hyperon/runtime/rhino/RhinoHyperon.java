/*
 * Exposes the engine to scripts as typed parameter lookups and function calls. Typed parameter
 * getters go through getHolder and value to HyperonEngine.get, then turn the holder into the
 * requested Java type with the shared TypeConverter. Function helpers go through call to
 * HyperonEngine.call and convert the returned object the same way. Nearly every method has a
 * ParamContext overload and a varargs overload whose tokens become an AdhocContext via
 * createContext. The only state is the engine and the converter singleton.
 */
package pl.dormezo.hyperon.runtime.rhino;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.Optional;

import org.smartparam.engine.annotated.annotations.FetchSuggestion;
import org.smartparam.engine.core.context.ParamContext;
import org.smartparam.engine.core.output.ParamValue;
import org.smartparam.engine.core.type.ValueHolder;
import org.smartparam.engine.types.bool.BooleanHolder;
import org.smartparam.engine.types.date.DateHolder;
import org.smartparam.engine.types.date.DateType;
import org.smartparam.engine.types.date.LocalDateType;
import org.smartparam.engine.types.datetime.LocalDateTimeType;
import org.smartparam.engine.types.integer.IntegerHolder;
import org.smartparam.engine.types.integer.IntegerType;
import org.smartparam.engine.types.number.NumberHolder;
import org.smartparam.engine.types.number.NumberType;
import org.smartparam.engine.types.string.StringHolder;
import org.smartparam.engine.types.string.StringType;

import pl.dormezo.hyperon.runtime.core.AdhocContext;
import pl.dormezo.hyperon.runtime.core.EmptyParamValue;
import pl.dormezo.hyperon.runtime.core.HyperonContext;
import pl.dormezo.hyperon.runtime.core.HyperonEngine;
import pl.dormezo.hyperon.runtime.exception.HyperonRuntimeException;
import pl.dormezo.hyperon.runtime.helper.TypeConverter;
import pl.dormezo.hyperon.runtime.rhino.value.RhinoEmptyValue;
import pl.dormezo.hyperon.runtime.rhino.value.RhinoParamValue;
import pl.dormezo.hyperon.runtime.type.BooleanType;

@SuppressWarnings("squid:S1192")
public class RhinoHyperon {

    /**
     * One static context shared by all instances. call(String, ParamContext) substitutes it for a
     * null ctx, and call(String, Object...) always uses it.
     */
    private static final ParamContext EMPTY_CONTEXT = new HyperonContext();

    private final HyperonEngine service;
    private final TypeConverter typeConverter = TypeConverter.getInstance();

    public RhinoHyperon(HyperonEngine service) {
        this.service = service;
    }

    /**
     * Deduces type of requested param output
     */
    @FetchSuggestion("suggester.hyperon.get_str_ctx")
    public Object get(String param, ParamContext ctx) {
        // Null when the parameter has no value or an output of size zero; unwrap then returns
        // null.
        ValueHolder holder = getHolder(param, ctx);
        // Numeric holders are widened to Java double and long, so an integer output of 5 comes
        // back as Long 5, not Integer. Any other holder yields its raw value.
        if (holder instanceof NumberHolder) {
            return holder.doubleValue();
        }
        if (holder instanceof IntegerHolder) {
            return holder.longValue();
        }
        return unwrap(holder);
    }

    @FetchSuggestion("suggester.hyperon.get_str_obj")
    public Object get(String param, Object... tokens) {
        // Each varargs call builds a fresh AdhocContext, so tokens are never shared between
        // lookups.
        return get(param, createContext(tokens));
    }

    @FetchSuggestion("suggester.hyperon.getString_str_ctx")
    public String getString(String param, ParamContext ctx) {
        ValueHolder holder = getHolder(param, ctx);
        // Conversion of non-string holders, and of null, is left to TypeConverter.
        return toStringHolder(holder).getValue();
    }

    @FetchSuggestion("suggester.hyperon.getString_str_obj")
    public String getString(String param, Object... tokens) {
        return getString(param, createContext(tokens));
    }

    /**
     * Gets first value from param output as a double
     */
    @FetchSuggestion("suggester.hyperon.getNumber_str_ctx")
    public double getNumber(String param, ParamContext ctx) {
            ValueHolder holder = getHolder(param, ctx);

        // Every holder type, including an integer one, goes through the number conversion before
        // doubleValue is read.
        return toNumberHolder(holder).doubleValue();
    }

    @FetchSuggestion("suggester.hyperon.getNumber_str_obj")
    public double getNumber(String param, Object... tokens) {
        return getNumber(param, createContext(tokens));
    }

    @FetchSuggestion("suggester.hyperon.getDecimal_str_ctx")
    public BigDecimal getDecimal(String param, ParamContext ctx) {
        ValueHolder holder = getHolder(param, ctx);
        // Number and integer holders already yield a BigDecimal; only other holder types are
        // converted first.
        if (holder instanceof NumberHolder || holder instanceof IntegerHolder) {
            return holder.getBigDecimal();
        }
        return toNumberHolder(holder).getBigDecimal();
    }

    @FetchSuggestion("suggester.hyperon.getDecimal_str_obj")
    public BigDecimal getDecimal(String param, Object... tokens) {
        return getDecimal(param, createContext(tokens));
    }

    /**
     * Gets first value from param output as an Integer
     */
    @FetchSuggestion("suggester.hyperon.getInteger_str_ctx")
    public Integer getInteger(String param, ParamContext ctx) {
            ValueHolder holder = getHolder(param, ctx);
        // An integer holder returns its value as is. Anything else, such as a number output, is
        // converted to a number holder and read with getInteger.
        if (holder instanceof IntegerHolder) {
            return holder.getInteger();
        }
        return toNumberHolder(holder).getInteger();
    }

    @FetchSuggestion("suggester.hyperon.getInteger_str_obj")
    public Integer getInteger(String param, Object... tokens) {
        return getInteger(param, createContext(tokens));
    }

    @FetchSuggestion("suggester.hyperon.getDate_str_ctx")
    public Date getDate(String param, ParamContext ctx) {
            ValueHolder holder = getHolder(param, ctx);
        return toDateHolder(holder).getDate();
    }

    @FetchSuggestion("suggester.hyperon.getLocalDate_str_ctx")
    public LocalDate getLocalDate(String param, ParamContext ctx) {
        var holder = getHolder(param, ctx);
        // Local dates and date-times use the converter's own holder conversions rather than the
        // private helpers below.
        return typeConverter.toLocalDateHolder(holder).getLocalDate();
    }

    @FetchSuggestion("suggester.hyperon.getLocalDateTime_str_ctx")
    public LocalDateTime getLocalDateTime(String param, ParamContext ctx) {
        ValueHolder holder = getHolder(param, ctx);
        return typeConverter.toLocalDateTimeHolder(holder).getLocalDateTime();

    }

    @FetchSuggestion("suggester.hyperon.getDate_str_obj")
    public Date getDate(String param, Object... tokens) {
        return getDate(param, createContext(tokens));
    }

    @FetchSuggestion("suggester.hyperon.getLocalDate_str_obj")
    public LocalDate getLocalDate(String param, Object... tokens) {
        return getLocalDate(param, createContext(tokens));
    }

    @FetchSuggestion("suggester.hyperon.getLocalDateTime_str_obj")
    public LocalDateTime getLocalDateTime(String param, Object... tokens) {
        return getLocalDateTime(param, createContext(tokens));
    }

    @FetchSuggestion("suggester.hyperon.getBoolean_str_ctx")
    public boolean getBoolean(String param, ParamContext ctx) {
        ValueHolder holder = getHolder(param, ctx);
        // Boolean conversion of any holder type, including null, is handled by TypeConverter.
        return toBooleanHolder(holder).booleanValue();
    }

    @FetchSuggestion("suggester.hyperon.getBoolean_str_obj")
    public boolean getBoolean(String param, Object... tokens) {
        return getBoolean(param, createContext(tokens));
    }

    @FetchSuggestion("suggester.hyperon.getValue_str_ctx")
    public RhinoParamValue getValue(String param, ParamContext ctx) {
        // Works on the whole ParamValue rather than on the single holder that getHolder extracts.
        ParamValue pv = value(param, ctx);
        if (pv == null) {
            return null;
        }
        // Exact class comparison: only EmptyParamValue itself maps to the shared RhinoEmptyValue,
        // while a subclass would be wrapped like any other value.
        if (pv.getClass() == EmptyParamValue.class) {
            return RhinoEmptyValue.INSTANCE;
        }
        return new RhinoParamValue(pv);
    }

    @FetchSuggestion("suggester.hyperon.getValue_str_obj")
    public RhinoParamValue getValue(String param, Object... tokens) {
        return getValue(param, createContext(tokens));
    }

    @FetchSuggestion("suggester.hyperon.getParamValue_str_ctx")
    public ParamValue getParamValue(String param, ParamContext ctx) {
        // Returns the engine's ParamValue without the Rhino wrapper that getValue adds.
        return value(param, ctx);
    }

    @FetchSuggestion("suggester.hyperon.getParamValue_str_obj")
    public ParamValue getParamValue(String param, Object... tokens) {
        // Delegates to value(String, Object...), so the tokens also become an AdhocContext.
        return value(param, tokens);
    }

    @FetchSuggestion("suggester.hyperon.getValue_str_ctx")
    public ParamValue value(String param, ParamContext ctx) {
        // The single point where parameters are fetched: every typed getter, getValue,
        // getParamValue and getNum ends here.
        return service.get(param, ctx);
    }

    @FetchSuggestion("suggester.hyperon.getValue_str_obj")
    public ParamValue value(String param, Object... tokens) {
        return value(param, createContext(tokens));
    }

    /**
     * Deprecated, returns number or 0 if not present or 0.0 if not a number. Use getNumber* or getInteger* instead.
     *
     * @deprecated use getNumber* or getInteger* methods
     */
    @Deprecated
    @FetchSuggestion("suggester.hyperon.getNum")
    public double getNum(String param, ParamContext ctx) {
        ParamValue pv = value(param, ctx);
        if (pv == null) {
            return 0.0d;
        }

        ValueHolder holder = pv.getHolder();
        if (holder instanceof NumberHolder) {
            return holder.doubleValue();
        }
        // Integer outputs are read as long and widened to double, so 7 becomes 7.0.
        if (holder instanceof IntegerHolder) {
            return holder.longValue();
        }
        return 0.0d;
    }

    /**
     * Allows executing function from a template.
     */
    @FetchSuggestion("suggester.hyperon.call_str_ctx_obj")
    public Object call(String functionName, ParamContext ctx, Object... args) {
        // Both the context and the args go to the engine untouched, including nulls.
        return service.call(functionName, ctx, args);
    }

    /**
     * Allows executing function from a template.
     */
    @FetchSuggestion("suggester.hyperon.call_str_ctx")
    public Object call(String function, ParamContext ctx) {
        // The null is cast to Object[] so it binds as the varargs array itself. The engine
        // therefore receives args as null, not as an array holding one null.
        return call(function, Optional.ofNullable(ctx).orElse(EMPTY_CONTEXT), (Object[]) null);
    }

    /**
     * Allows executing function from a template.
     */
    @FetchSuggestion("suggester.hyperon.call_str_obj")
    public Object call(String function, Object... tokens) {
        // Here the tokens are the function's arguments, not context entries as in the get
        // overloads, and the context is always the shared empty one.
        return service.call(function, EMPTY_CONTEXT, tokens);
    }

    @FetchSuggestion("suggester.hyperon.callValue")
    public RhinoParamValue callValue(String function, ParamContext ctx, Object... args) {
        // Goes through call(String, ParamContext, Object...), so a null ctx reaches the engine as
        // is, unlike the two-argument call.
        Object value = call(function, ctx, args);
        // A ParamValue is wrapped and an existing RhinoParamValue is passed through. Null stays
        // null, and any other result raises HyperonRuntimeException naming the returned class.
        if (value instanceof ParamValue) {
            return new RhinoParamValue((ParamValue) value);
        }
        if (value instanceof RhinoParamValue) {
            return (RhinoParamValue) value;
        }
        if (value == null) {
            return null;
        }
        throw new HyperonRuntimeException("Expected ParamValue but function returned class " + clazz(value));
    }

    @FetchSuggestion("suggester.hyperon.callNumber")
    public double callNumber(String function, ParamContext ctx, Object... args) {
        Object value = call(function, ctx, args);
        // Each callX helper converts the raw function result with the matching TypeConverter
        // getter, so what counts as a valid result is decided there.
        return typeConverter.getNumber(value);
    }

    @FetchSuggestion("suggester.hyperon.callDecimal")
    public BigDecimal callDecimal(String function, ParamContext ctx, Object... args) {
        Object value = call(function, ctx, args);
        return typeConverter.getDecimal(value);
    }

    @FetchSuggestion("suggester.hyperon.callInteger")
    public Integer callInteger(String function, ParamContext ctx, Object... args) {
        Object value = call(function, ctx, args);
        return typeConverter.getInteger(value);
    }

    @FetchSuggestion("suggester.hyperon.callDate")
    public Date callDate(String function, ParamContext ctx, Object... args) {
        Object value = call(function, ctx, args);
        return typeConverter.getDate(value);
    }

    @FetchSuggestion("suggester.hyperon.callLocalDate")
    public LocalDate callLocalDate(String function, ParamContext ctx, Object... args) {
        Object value = call(function, ctx, args);
        return typeConverter.getLocalDate(value);
    }

    @FetchSuggestion("suggester.hyperon.callLocalDateTime")
    public LocalDateTime callLocalDateTime(String function, ParamContext ctx, Object... args) {
        Object value = call(function, ctx, args);
        return typeConverter.getLocalDateTime(value);
    }

    @FetchSuggestion("suggester.hyperon.callString")
    public String callString(String function, ParamContext ctx, Object... args) {
        Object value = call(function, ctx, args);
        return typeConverter.getString(value);
    }

    @FetchSuggestion("suggester.hyperon.callBoolean")
    public boolean callBoolean(String function, ParamContext ctx, Object... args) {
        Object value = call(function, ctx, args);
        return typeConverter.getBoolean(value);
    }

    @FetchSuggestion("suggester.hyperon.getStringType")
    public StringType getStringType() {
        // Type accessors return whatever TypeConverter supplies for each type.
        return typeConverter.getStringType();
    }

    @FetchSuggestion("suggester.hyperon.getNumberType")
    public NumberType getNumberType() {
        return typeConverter.getNumberType();
    }

    @FetchSuggestion("suggester.hyperon.getIntegerType")
    public IntegerType getIntegerType() {
        return typeConverter.getIntegerType();
    }

    @FetchSuggestion("suggester.hyperon.getBooleanType")
    public BooleanType getBooleanType() {
        return typeConverter.getBooleanType();
    }

    @FetchSuggestion("suggester.hyperon.getDateType")
    public DateType getDateType() {
        return typeConverter.getDateType();
    }

    @FetchSuggestion("suggester.hyperon.getLocalDateType")
    public LocalDateType getLocalDateType() {
        return typeConverter.getLocalDateType();
    }

    @FetchSuggestion("suggester.hyperon.getLocalDateTimeType")
    public LocalDateTimeType getLocalDateTimeType() {
        return typeConverter.getLocalDateTimeType();
    }

    /**
     * Returns null both for a missing value and for an output of size zero, so getHolder is never
     * read from an empty ParamValue. The typed getters pass that null on to the converter.
     */
    ValueHolder getHolder(String param, ParamContext ctx) {
        ParamValue value = value(param, ctx);
        return value != null && value.size() > 0 ? value.getHolder() : null;
    }

    private DateHolder toDateHolder(ValueHolder holder) {
        return typeConverter.toDateHolder(holder);
    }

    private NumberHolder toNumberHolder(ValueHolder holder) {
        return typeConverter.toNumberHolder(holder);
    }

    private BooleanHolder toBooleanHolder(ValueHolder holder) {
        return typeConverter.toBooleanHolder(holder);
    }

    private StringHolder toStringHolder(ValueHolder holder) {
        return typeConverter.toStringHolder(holder);
    }


    private Object unwrap(ValueHolder holder) {
        // Null-safe, so a missing output in get becomes a plain null.
        return holder != null ? holder.getValue() : null;
    }

    @FetchSuggestion("suggester.hyperon.createContext")
    public HyperonContext createContext(Object... args) {
        // Tokens go to AdhocContext unchanged; how they become context entries is decided there.
        return new AdhocContext(args);
    }

    private String clazz(Object obj) {
        // Used only to name the class in the callValue error; returns null for null.
        return obj != null ? obj.getClass().getName() : null;
    }
}
