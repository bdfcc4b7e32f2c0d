/*
 * Evaluates a stored domain attribute against a caller's context. The kind picks the route: a
 * parameter code goes to the engine's get, a function code to call with the extra arguments, and
 * other kinds return the stored text; results that are not a ParamValue are wrapped as one row of
 * one holder.
 */
package pl.dormezo.hyperon.runtime.model;

import java.util.Date;
import java.util.List;

import org.smartparam.engine.core.context.ParamContext;
import org.smartparam.engine.core.output.ParamValue;
import org.smartparam.engine.core.type.ValueHolder;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import pl.dormezo.hyperon.runtime.core.HyperonEngine;
import pl.dormezo.hyperon.runtime.helper.TypeConverter;

/**
 * A stored attribute: a LITERAL value, or the code of a PARAMETER or FUNCTION evaluated with the
 * caller's context.
 */
@Getter
@RequiredArgsConstructor
public class DomainAttribute implements HyperonDomainAttribute {

    private final String code;
    private final String kind;
    private final String value;
    private final boolean dynamic;
    private final HyperonDomainObject owner;
    private final HyperonEngine engine;

    @Override
    public ParamValue evaluate(ParamContext ctx, Object... args) {
        // kind must not be null, since switching on a null String throws NullPointerException;
        // LITERAL and any unknown kind take the default.
        switch (kind) {
            case "PARAMETER":
                return engine.get(value, ctx);
            case "FUNCTION":
                Object result = engine.call(value, ctx, args);
                return result instanceof ParamValue ? (ParamValue) result : single(result);
            default:
                return single(value);
        }
    }

    private static ParamValue single(Object result) {
        // The type code follows the runtime class: 5 or 2.5 give "number", true gives "boolean", a
        // Date gives "date", anything else, null too, gives "string".
        String type = result instanceof Number ? "number"
                : result instanceof Boolean ? "boolean" : result instanceof Date ? "date" : "string";
        return new ParamValue(List.<ValueHolder[]>of(new ValueHolder[] {TypeConverter.getInstance().toHolder(result, type)}));
    }
}
