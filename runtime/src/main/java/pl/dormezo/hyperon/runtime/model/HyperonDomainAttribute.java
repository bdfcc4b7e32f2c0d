package pl.dormezo.hyperon.runtime.model;

import org.smartparam.engine.core.context.ParamContext;
import org.smartparam.engine.core.output.ParamValue;

public interface HyperonDomainAttribute {

    String getCode();

    /**
     * The stored text: the literal, or the code of the parameter or function that gives the value.
     */
    String getValue();

    boolean isDynamic();

    HyperonDomainObject getOwner();

    ParamValue evaluate(ParamContext ctx, Object... args);
}
