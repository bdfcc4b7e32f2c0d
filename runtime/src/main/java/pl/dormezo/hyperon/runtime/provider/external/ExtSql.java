package pl.dormezo.hyperon.runtime.provider.external;

import java.util.LinkedList;
import java.util.List;

/**
 * Sparsowana wersja zapytania SQL.
 * Przechowuje argumenty automatycznie wykryte wcześniej w procesie parsowania.
 * Zapytanie po parsowaniu zawiera standardowe placeholdery do bindowania parametrów SmartParams.
 */
public class ExtSql {

    private final String text;
    private final char argSymbol;
    /**
     * Null until setSql is called with the parsed form of text.
     */
    private String sql;
    /**
     * Argument names in placeholder order, so index i names the i-th placeholder in sql.
     * addArgument never skips a repeated name.
     */
    private final List<String> args = new LinkedList<String>();

    public ExtSql(String text, char argSymbol) {

        this.text = text;
        this.argSymbol = argSymbol;
    }

    public void addArgument(String argName) {

        args.add(argName);
    }

    public String getArg(int ix) {

        return args.get(ix);
    }

    public int getArgNumber() {

        return args.size();
    }

    public String getText() {
        return text;
    }

    public char getArgSymbol() {
        return argSymbol;
    }

    public String getSql() {
        return sql;
    }

    public List<String> getArgs() {
        return args;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }
}
