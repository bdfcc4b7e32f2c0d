/*
 * Decodes text to a BooleanHolder. Null or blank text gives a holder of null, the listed words in
 * any case and with outer spaces give true or false, and anything else throws
 * IllegalArgumentException. convert takes a Boolean as is, treats any nonzero Number as true (0.5
 * included), and decodes the text of any other object.
 */
package pl.dormezo.hyperon.runtime.type;

import org.smartparam.engine.core.type.Type;
import org.smartparam.engine.types.bool.BooleanHolder;

public class BooleanType implements Type<BooleanHolder> {

    @Override
    public BooleanHolder decode(String text) {
        if (text == null || text.isBlank()) {
            return new BooleanHolder(null);
        }
        switch (text.trim().toLowerCase()) {
            case "true", "t", "yes", "y", "1":
                return new BooleanHolder(true);
            case "false", "f", "no", "n", "0":
                return new BooleanHolder(false);
            default:
                throw new IllegalArgumentException("not a boolean: " + text);
        }
    }

    @Override
    public BooleanHolder convert(Object obj) {
        if (obj instanceof Boolean) {
            return new BooleanHolder((Boolean) obj);
        }
        if (obj instanceof Number) {
            return new BooleanHolder(((Number) obj).doubleValue() != 0);
        }
        return decode(obj != null ? obj.toString() : null);
    }
}
