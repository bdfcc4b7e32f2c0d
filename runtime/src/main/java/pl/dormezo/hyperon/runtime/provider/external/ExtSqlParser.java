package pl.dormezo.hyperon.runtime.provider.external;

public final class ExtSqlParser {

    private static final char ARG_SYMBOL = ':';

    private ExtSqlParser() {
    }

    /**
     * Turns each named argument (":level") into a "?" and records its name in order. Text in quotes
     * and a "::" cast are left as they are.
     */
    public static ExtSql parse(String text) {
        ExtSql ext = new ExtSql(text, ARG_SYMBOL);
        StringBuilder sql = new StringBuilder(text.length());
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            quoted ^= c == '\'';
            boolean cast = i > 0 && text.charAt(i - 1) == ARG_SYMBOL;
            if (c != ARG_SYMBOL || quoted || cast || i + 1 == text.length()
                    || !Character.isJavaIdentifierStart(text.charAt(i + 1))) {
                sql.append(c);
                continue;
            }
            int end = i + 1;
            while (end < text.length() && (Character.isJavaIdentifierPart(text.charAt(end)) || text.charAt(end) == '.')) {
                end++;
            }
            ext.addArgument(text.substring(i + 1, end));
            sql.append('?');
            i = end - 1;
        }
        ext.setSql(sql.toString());
        return ext;
    }
}
