// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.core.context;

public interface ParamContext {

    /**
     * The input of the level with this name, or null.
     */
    Object get(String levelName);
}
