/*
 * Instance-method access to two model steps: copying a parameter's definition without its rows,
 * and wrapping a row array as an MpParameterEntry.
 */
package pl.dormezo.hyperon.runtime.helper;

import pl.dormezo.hyperon.runtime.model.MpParameterEntry;
import pl.dormezo.hyperon.runtime.model.Parameter;

public class MpHelper {

    public Parameter copyDefinition(Parameter p) {
        return p.copyDefinition();
    }

    public MpParameterEntry createEntry(Parameter parameter, String[] row) {
        return new MpParameterEntry(row);
    }
}
