// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.core.parameter;

import java.util.List;

public interface Parameter {

    String getName();

    List<ParameterEntry> getEntries();
}
