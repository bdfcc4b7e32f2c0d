/*
 * Forwards code, value, the dynamic flag and evaluation to the wrapped attribute unchanged. Only
 * getOwner differs: it answers the owner given to the constructor rather than anything the wrapped
 * attribute reports. Both references are final, so one proxy stays tied to one attribute and one
 * owner.
 */
package pl.dormezo.hyperon.runtime.model.proxy;

import org.smartparam.engine.core.context.ParamContext;
import org.smartparam.engine.core.output.ParamValue;

import pl.dormezo.hyperon.runtime.model.HyperonDomainAttribute;
import pl.dormezo.hyperon.runtime.model.HyperonDomainObject;

/**
 * An attribute seen through the proxy of its owner, so its owner keeps the call path.
 */
public class HyperonDomainAttributeProxy implements HyperonDomainAttribute {

    private final HyperonDomainAttribute attr;
    private final HyperonDomainObject owner;

    public HyperonDomainAttributeProxy(HyperonDomainAttribute attr, HyperonDomainObject owner) {
        this.attr = attr;
        this.owner = owner;
    }

    @Override
    public String getCode() {
        return attr.getCode();
    }

    @Override
    public String getValue() {
        return attr.getValue();
    }

    @Override
    public boolean isDynamic() {
        return attr.isDynamic();
    }

    @Override
    public HyperonDomainObject getOwner() {
        return owner;
    }

    @Override
    public ParamValue evaluate(ParamContext ctx, Object... args) {
        return attr.evaluate(ctx, args);
    }
}
