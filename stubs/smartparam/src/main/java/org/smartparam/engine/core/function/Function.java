// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.core.function;

import org.smartparam.engine.core.context.ParamContext;

public interface Function {

    Object invoke(ParamContext ctx, Object... args);
}
