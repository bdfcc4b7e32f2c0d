package pl.dormezo.hyperon.runtime.core;

import java.util.List;

import org.smartparam.engine.core.output.ParamValue;

/**
 * What a known parameter gives when no row matches.
 */
public class EmptyParamValue extends ParamValue {

    public EmptyParamValue() {
        super(List.of());
    }
}
