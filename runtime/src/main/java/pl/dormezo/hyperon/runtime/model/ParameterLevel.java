/*
 * Decides whether one cell of a parameter's matrix, for this level, accepts any of the call's
 * input values. matches handles the wildcard cell and splits array cells, then tries every input
 * against every piece through matchesOne. matchesOne turns both texts into value holders of the
 * level's type with TypeConverter. A matcher from the between set makes it split the cell into a
 * range and test each bound with inBound; any other matcher, or none, means equality by compareTo.
 */
package pl.dormezo.hyperon.runtime.model;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.smartparam.engine.core.type.ValueHolder;
import org.smartparam.engine.matchers.BetweenMatcherTokenSeparator;
import org.smartparam.engine.matchers.RangeToken;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import pl.dormezo.hyperon.runtime.helper.HyperonConstantsUtil;
import pl.dormezo.hyperon.runtime.helper.HyperonLevelConstants;
import pl.dormezo.hyperon.runtime.helper.TypeConverter;

/**
 * Lombok adds a getter per field and a constructor taking name, type, matcher and array in that
 * order.
 */
@Getter
@RequiredArgsConstructor
public class ParameterLevel {

    private final String name;
    private final String type;
    private final String matcher;
    private final boolean array;

    /**
     * "*" matches anything; an array cell holds several values split by ','; one of the inputs must
     * match. Values are compared as the level's type, so "1.0" equals "1" on a number level.
     */
    public boolean matches(String cell, String[] inputs) {
        if (HyperonLevelConstants.ASTERISK.getValue().equals(cell)) {
            return true;
        }
        // Only array levels split, and a null cell stays one null entry, which matchesOne compares
        // by null equality.
        String[] cells = array && cell != null ? cell.split(",") : new String[] {cell};
        for (String input : inputs) {
            for (String one : cells) {
                if (matchesOne(StringUtils.trim(one), input)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matchesOne(String cell, String input) {
        if (cell == null || input == null) {
            return Objects.equals(cell, input);
        }
        TypeConverter converter = TypeConverter.getInstance();
        ValueHolder value = converter.toHolder(input, type);
        if (matcher == null || !HyperonConstantsUtil.BETWEEN_MATCHERS.contains(matcher)) {
            return converter.toHolder(cell, type).compareTo(value) == 0;
        }
        RangeToken range = new BetweenMatcherTokenSeparator().separate(cell, converter.getType(type));
        // The letters after the eight-character "between/" prefix set the bounds: for
        // "between/ie", charAt(8) is 'i' (lower inclusive) and charAt(9) is 'e' (upper exclusive),
        // so "10-20" accepts 10 but not 20.
        return inBound(range.getLower(), value, matcher.charAt(8) == 'i', 1)
                && inBound(range.getUpper(), value, matcher.charAt(9) == 'i', -1);
    }

    private boolean inBound(String bound, ValueHolder value, boolean inclusive, int side) {
        if (bound.isEmpty() || HyperonLevelConstants.ASTERISK.getValue().equals(bound)) {
            return true;
        }
        int cmp = Integer.signum(value.compareTo(TypeConverter.getInstance().toHolder(bound, type)));
        // side is the sign value must have against the bound, 1 above the lower and -1 below the
        // upper; equality passes only when inclusive.
        return cmp == side || inclusive && cmp == 0;
    }
}
