// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.core.parameter;

import java.util.Collection;
import java.util.Set;

public interface ParamRepository {

    Parameter load(String uid);

    ParameterBatchLoader batchLoad(String parameterName);

    Collection<ParameterEntry> findEntries(int pid, String[][] inputLevels);

    Set<String> listParameters();
}
