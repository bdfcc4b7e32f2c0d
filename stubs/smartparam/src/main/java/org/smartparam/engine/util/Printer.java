// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.util;

import java.util.Collection;

public final class Printer {

    private Printer() {
    }

    public static String print(Collection<?> items, String title) {
        StringBuilder sb = new StringBuilder(title).append(" (").append(items.size()).append("):");
        int i = 0;
        for (Object item : items) {
            sb.append(System.lineSeparator()).append(++i).append(". ").append(item);
        }
        return sb.toString();
    }
}
