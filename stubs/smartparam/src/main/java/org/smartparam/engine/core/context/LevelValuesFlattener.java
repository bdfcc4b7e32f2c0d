// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.core.context;

public final class LevelValuesFlattener {

    private LevelValuesFlattener() {
    }

    public static String[] flatten(String[][] levelValues) {
        String[] flat = new String[levelValues.length];
        for (int i = 0; i < levelValues.length; i++) {
            String[] values = levelValues[i];
            flat[i] = values == null || values.length == 0 ? null
                    : values.length == 1 ? values[0] : String.join(",", values);
        }
        return flat;
    }
}
