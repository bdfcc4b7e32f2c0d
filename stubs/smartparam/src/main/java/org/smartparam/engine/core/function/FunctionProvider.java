// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.core.function;

public interface FunctionProvider {

    Function getFunction(String name);
}
