package pl.dormezo.hyperon.runtime.helper;

public enum HyperonLevelConstants {

    /**
     * A cell that matches any input.
     */
    ASTERISK("*");

    private final String value;

    HyperonLevelConstants(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
