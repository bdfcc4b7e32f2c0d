/*
 * Wraps a ParamValue for scripts; toString shows only its row count, never the values.
 */
package pl.dormezo.hyperon.runtime.rhino.value;

import org.smartparam.engine.core.output.ParamValue;

/**
 * A parameter's value as handed to scripts.
 */
public class RhinoParamValue {

    private final ParamValue value;

    public RhinoParamValue(ParamValue value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "RhinoParamValue[size=" + value.size() + "]";
    }
}
