/*
 * Checks ParameterLevel.matches through a helper that tries each input on its own and collects the
 * answers in input order.
 */
package pl.dormezo.hyperon.runtime.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ParameterLevelTest {

    private static List<Boolean> matches(ParameterLevel level, String cell, String... inputs) {
        return Arrays.stream(inputs).map(input -> level.matches(cell, new String[] {input})).toList();
    }

    @Test
    void betweenMatchersHonourTheirBounds() {
        // With between/ie, 9 is below the range, 10 sits on the inclusive lower bound and 20 on
        // the exclusive upper one.
        assertEquals(List.of(false, true, false), matches(new ParameterLevel("a", "integer", "between/ie", false), "10-20", "9", "10", "20"));
        // The bounds may also be split by ';'; between/ei excludes 10 and includes 20.
        assertEquals(List.of(false, true), matches(new ParameterLevel("a", "integer", "between/ei", false), "10;20", "10", "20"));
        // An asterisk lower bound is open, so -7 matches, and 2.50 equals the inclusive upper 2.5
        // by number.
        assertEquals(List.of(true, true), matches(new ParameterLevel("a", "number", "between/ii", false), "*~2.5", "-7", "2.50"));
        // Dates contain '-' themselves, yet the cell still splits into two whole dates.
        assertEquals(List.of(false, true, false), matches(new ParameterLevel("a", "date", "between/ie", false),
                "2024-01-01-2024-12-31", "2023-12-31", "2024-06-30", "2024-12-31"));
    }

    @Test
    void otherCellsMatchEqualValuesOfTheLevelsType() {
        assertEquals(List.of(true, false), matches(new ParameterLevel("a", "number", null, false), "1.0", "1", "1.01"));
        assertEquals(List.of(true, false), matches(new ParameterLevel("a", "boolean", null, false), "yes", "true", "0"));
        assertEquals(List.of(true, true, false), matches(new ParameterLevel("a", "string", null, true), "PL, DE", "PL", "DE", "FR"));
        // An asterisk cell accepts even a null input, but a non-null cell never matches null; a
        // cell that isn't a number throws on a number level.
        assertEquals(List.of(true, true), matches(new ParameterLevel("a", "string", null, false), "*", "x", null));
        assertEquals(List.of(false), matches(new ParameterLevel("a", "string", null, false), "x", (String) null));
        assertThrows(NumberFormatException.class, () -> matches(new ParameterLevel("a", "number", null, false), "x", "1"));
    }
}
