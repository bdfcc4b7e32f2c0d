package pl.dormezo.hyperon.runtime.helper.uid;

import org.apache.commons.lang3.StringUtils;

public final class UidParser {

    private UidParser() {
    }

    /**
     * Reads "code[@version[@sid[@mid]]]"; an empty part is absent, so "rate@@7" reads the draft of
     * session 7 of the newest "rate".
     */
    public static Uid parseUid(String uid) {
        String[] parts = uid.split("@", 4);
        return new Uid(parts[0], part(parts, 1), number(part(parts, 2)), number(part(parts, 3)));
    }

    private static String part(String[] parts, int ix) {
        return ix < parts.length ? StringUtils.trimToNull(parts[ix]) : null;
    }

    private static Integer number(String text) {
        return text != null ? Integer.valueOf(text) : null;
    }
}
