/*
 * One shared script value around an empty parameter value; the private constructor keeps it
 * single.
 */
package pl.dormezo.hyperon.runtime.rhino.value;

import pl.dormezo.hyperon.runtime.core.EmptyParamValue;

public final class RhinoEmptyValue extends RhinoParamValue {

    public static final RhinoEmptyValue INSTANCE = new RhinoEmptyValue();

    private RhinoEmptyValue() {
        super(new EmptyParamValue());
    }
}
