// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.core.prepared;

import org.smartparam.engine.core.parameter.Parameter;

public interface ParamPreparer {

    Parameter getPreparedParameter(String uid);
}
