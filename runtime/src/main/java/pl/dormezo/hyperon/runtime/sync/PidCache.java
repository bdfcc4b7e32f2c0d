/*
 * Stores one parameter definition per id in a ConcurrentHashMap, so threads can read and replace
 * entries concurrently; set overwrites an existing entry, and get gives null for an unknown id.
 */
package pl.dormezo.hyperon.runtime.sync;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pl.dormezo.hyperon.runtime.model.Parameter;

/**
 * Parameter definitions (without rows) by parameter id.
 */
public class PidCache {

    private final Map<Integer, Parameter> definitions = new ConcurrentHashMap<>();

    public Parameter get(int pid) {
        return definitions.get(pid);
    }

    public void set(int pid, Parameter definition) {
        definitions.put(pid, definition);
    }
}
