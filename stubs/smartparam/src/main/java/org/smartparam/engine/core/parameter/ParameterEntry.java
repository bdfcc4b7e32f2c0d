// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.core.parameter;

public interface ParameterEntry {

    /**
     * One value per level, the input levels first.
     */
    String[] getLevels();
}
