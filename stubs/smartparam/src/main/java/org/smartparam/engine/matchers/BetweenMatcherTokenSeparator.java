// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.matchers;

import org.smartparam.engine.core.type.Type;

/**
 * Splits a range such as "1~10", "10-20" or "2020-01-01;2020-12-31" into its bounds. A separator
 * that may also stand inside a value (a date's '-') is taken only where both sides decode with the
 * level's type; an empty bound or "*" stays open.
 */
public class BetweenMatcherTokenSeparator {

    private static final char[] SEPARATORS = {'~', ';', '-', ':'};

    public RangeToken separate(String text, Type<?> type) {
        for (char separator : SEPARATORS) {
            for (int ix = text.indexOf(separator); ix >= 0; ix = text.indexOf(separator, ix + 1)) {
                String lower = text.substring(0, ix).trim();
                String upper = text.substring(ix + 1).trim();
                if (decodes(lower, type) && decodes(upper, type)) {
                    return new RangeToken(lower, upper, separator);
                }
            }
        }
        throw new IllegalArgumentException("not a range: " + text);
    }

    private boolean decodes(String bound, Type<?> type) {
        if (bound.isEmpty() || "*".equals(bound)) {
            return true;
        }
        try {
            type.decode(bound);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
