package pl.dormezo.hyperon.runtime.core;

import java.util.HashMap;
import java.util.Map;

import org.smartparam.engine.core.context.ParamContext;

/**
 * Named input values; a parameter level reads the value stored under its own name.
 */
public class HyperonContext implements ParamContext {

    private final Map<String, Object> values = new HashMap<>();

    public HyperonContext set(String name, Object value) {
        values.put(name, value);
        return this;
    }

    @Override
    public Object get(String name) {
        return values.get(name);
    }

    @Override
    public String toString() {
        return "HyperonContext" + values;
    }
}
