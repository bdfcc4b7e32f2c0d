/*
 * Checks that RhinoHyperon runs named functions from a test database and converts what they
 * return. The call method returns the raw result, and the typed call methods turn the same result
 * into numbers, decimals, integers, booleans, strings and dates. callValue accepts only param
 * values, empty values or null. An unknown function name raises HyperonRuntimeException.
 */
package pl.dormezo.hyperon.runtime.rhino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.junit.jupiter.api.Test;

import pl.dormezo.hyperon.runtime.TestDb;
import pl.dormezo.hyperon.runtime.core.HyperonContext;
import pl.dormezo.hyperon.runtime.core.HyperonEngine;
import pl.dormezo.hyperon.runtime.exception.HyperonRuntimeException;
import pl.dormezo.hyperon.runtime.rhino.value.RhinoEmptyValue;
import pl.dormezo.hyperon.runtime.rhino.value.RhinoParamValue;

class FunctionTest {

    /**
     * JUnit creates a new instance for each test method, so each test builds its own engine over
     * test-data.sql.
     */
    private final RhinoHyperon hyperon = new RhinoHyperon(new HyperonEngine(TestDb.create("test-data.sql"), null));
    private final HyperonContext ctx = new HyperonContext().set("plan", "GOLD").set("age", 40).set("key", "none");

    @Test
    void callsFunctionsAndConvertsTheirResults() {
        assertEquals(10.0, hyperon.call("twice", ctx, 5));
        // The context is optional: with no context, twice still doubles 4 to 8.0.
        assertEquals(8.0, hyperon.call("twice", 4));
        assertEquals(2.5, hyperon.call("rateOf", ctx));
        assertEquals(10.0, hyperon.callNumber("twice", ctx, 5));
        // The decimal keeps the scale of the double result, so it equals 10.0 and not 10.
        assertEquals(new BigDecimal("10.0"), hyperon.callDecimal("twice", ctx, 5));
        // callInteger turns the double 10.0 into the Integer 10.
        assertEquals(10, hyperon.callInteger("twice", ctx, 5));
        // twice(1) gives 2.0, and a non-zero number reads as true.
        assertTrue(hyperon.callBoolean("twice", ctx, 1));
        LocalDate date = LocalDate.of(2024, 5, 6);
        // text returns an ISO date string, which each date call below parses.
        assertEquals("2024-05-06", hyperon.callString("text", ctx));
        assertEquals(date, hyperon.callLocalDate("text", ctx));
        assertEquals(date.atStartOfDay(), hyperon.callLocalDateTime("text", ctx));
        // callDate places midnight of that day in the system default zone.
        assertEquals(Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant()), hyperon.callDate("text", ctx));
    }

    @Test
    void callValueTakesParamValuesOnly() {
        assertInstanceOf(RhinoParamValue.class, hyperon.callValue("rateParamValue", ctx));
        assertSame(RhinoEmptyValue.INSTANCE, hyperon.callValue("typesValue", ctx));
        assertNull(hyperon.callValue("nothing", ctx));
        // A plain String result is rejected, and the message ends with the result's class name.
        Exception e = assertThrows(HyperonRuntimeException.class, () -> hyperon.callValue("text", ctx));
        assertTrue(e.getMessage().endsWith("java.lang.String"));
    }

    @Test
    void unknownFunctionFails() {
        Exception e = assertThrows(HyperonRuntimeException.class, () -> hyperon.call("missing", ctx));
        // The message names the function that was not found.
        assertTrue(e.getMessage().contains("missing"));
    }
}
