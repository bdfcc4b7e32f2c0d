/*
 * Walks a domain tree loaded from the test-data script. The tests cover navigation along call
 * paths, attribute lookup with its typed getters, the plain stored fields, and the static path
 * helpers of the domain object proxy.
 */
package pl.dormezo.hyperon.runtime.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.dormezo.hyperon.runtime.model.proxy.HyperonDomainObjectProxy.rejectLastToken;
import static pl.dormezo.hyperon.runtime.model.proxy.HyperonDomainObjectProxy.toPath;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import pl.dormezo.hyperon.runtime.TestDb;
import pl.dormezo.hyperon.runtime.core.HyperonContext;
import pl.dormezo.hyperon.runtime.core.HyperonEngine;

class DomainTest {

    private final HyperonEngine engine = new HyperonEngine(TestDb.create("test-data.sql"), null);
    private final HyperonDomainObject root = engine.getDomain("demo", "/");
    /**
     * The padded path with its trailing slash resolves to the object at /PRODUCTS[CAR], as the
     * later assertions show.
     */
    private final HyperonDomainObject car = engine.getDomain("demo", " PRODUCTS[CAR]/ ");

    @Test
    void navigatesTheTreeAlongTheCallPath() {
        // getChild(type, code) gives the child whose call path adds TYPE[CODE] under the caller's
        // path.
        assertEquals("/PRODUCTS[CAR]", root.getChild("PRODUCTS", "CAR").getCallPath());
        HyperonDomainObject oc = car.getDomain("COVERS[OC]");
        assertEquals("/PRODUCTS[CAR]/COVERS[OC]", oc.getCallPath());
        assertEquals(List.of("/PRODUCTS[CAR]", "/PRODUCTS[HOME]"),
                root.getChildren("PRODUCTS").stream().map(HyperonDomainObject::getCallPath).toList());
        // An unknown code gives null from both getChild and getDomain, not an exception.
        assertNull(root.getChild("PRODUCTS", "BOAT"));
        assertNull(engine.getDomain("demo", "/PRODUCTS[BOAT]"));
        assertEquals("/PRODUCTS[CAR]", oc.getParent().getCallPath());
        // Two steps up from OC reaches the root.
        assertTrue(oc.getParent().getParent().isRoot());
    }

    @Test
    void answersAttributesFromValuesParametersAndFunctions() {
        HyperonContext ctx = new HyperonContext().set("plan", "GOLD").set("age", 40);
        assertEquals(2.5, car.getAttrNumber("rate", ctx));
        assertEquals(new BigDecimal("2.5"), car.getAttrDecimal("rate", ctx));
        assertEquals(2, car.getAttrInteger("rate", ctx));
        // An empty path asks car itself; the trailing 5 goes to the evaluation of double, which
        // answers 10.
        assertEquals(10.0, car.getAttributeValue("", "double", ctx, 5).getHolder().doubleValue());
        assertEquals(Date.from(LocalDate.of(2024, 1, 1).atStartOfDay(ZoneId.systemDefault()).toInstant()),
                car.getAttrDate("startDate", ctx));
        assertTrue(car.getAttrBoolean("active", ctx));
        assertEquals("PLN", car.getAttrString("currency", ctx));
        // currency is defined for car but not locally; a path given to the root reaches car's OC
        // cover and yields the same PLN.
        assertEquals("PLN", root.getAttribute("PRODUCTS[CAR]/COVERS[OC]", "currency").getValue());
        assertTrue(car.isAttrDefined("currency"));
        assertFalse(car.isLocalAttr("currency"));
        assertTrue(car.isLocalAttr("active"));
        assertTrue(car.isAttrSet("rate"));
        assertFalse(car.isAttrSet("unset"));
        // active is dynamic: getAttr gives null for it, while getDynamicAttribute and
        // getFromAllAttributes find it.
        assertNull(car.getAttr("active"));
        assertEquals("active", car.getDynamicAttribute("active").getCode());
        assertTrue(car.getFromAllAttributes("active").isPresent());
        // getAttributes leaves out both the non-local currency and the dynamic active, which is
        // the single dynamic attribute.
        assertEquals(List.of("double", "rate", "startDate", "unset"),
                car.getAttributes().stream().map(HyperonDomainAttribute::getCode).toList());
        assertEquals(1, car.getDynamicAttributes().size());
        assertSame(car, car.getAttribute("rate").getOwner());
    }

    @Test
    void plainGettersAnswerFromTheStoredObject() {
        assertEquals(List.of("CAR", "Car", "car insurance", "/PRODUCTS[CAR]", "PRODUCT", "Product", "d2"), List.of(car.getCode(),
                car.getName(), car.getDescription(), car.getPath(), car.getTypeCode(), car.getTypeName(), car.getDigest()));
        assertEquals(new HyperonDomainObjectType("PRODUCT", "Product", "PRODUCTS"), car.getTypeCollection());
        assertEquals(new RegionCached("PL"), car.getRegion());
        assertEquals(List.of(new Tag("motor"), new Tag("retail")), car.getTagList());
        // car has id 2 and parent id 1.
        assertEquals(List.of(2, 1), List.of(car.getId(), car.getParentId()));
        assertFalse(car.isRoot());
    }

    @Test
    void normalizesPaths() {
        // toPath trims, drops a trailing slash and adds a leading one, and joins a segment onto
        // "/" without doubling it. rejectLastToken cuts the last segment and gives "/" when
        // nothing is left, also for a path without a slash.
        assertEquals("/a/b", toPath(" a/b/ "));
        assertEquals("/", toPath(" "));
        assertEquals("/x", toPath("/", "x"));
        assertEquals("/a", rejectLastToken("/a/b"));
        assertEquals("/", rejectLastToken("/a"));
        assertEquals("/", rejectLastToken("a"));
    }
}
