// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.matchers;

public class RangeToken {

    private final String lower;
    private final String upper;
    private final char separator;

    public RangeToken(String lower, String upper, char separator) {
        this.lower = lower;
        this.upper = upper;
        this.separator = separator;
    }

    public String getLower() {
        return lower;
    }

    public String getUpper() {
        return upper;
    }

    public char getSeparator() {
        return separator;
    }
}
