package pl.dormezo.hyperon.runtime.core;

/**
 * A context made of key, value pairs: ("age", 30, "plan", "GOLD").
 */
public class AdhocContext extends HyperonContext {

    public AdhocContext(Object... args) {
        if (args != null) {
            for (int i = 0; i + 1 < args.length; i += 2) {
                set(String.valueOf(args[i]), args[i + 1]);
            }
        }
    }
}
