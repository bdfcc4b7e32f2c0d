package pl.dormezo.hyperon.runtime.model;

public final class DomainTokenResolver {

    private DomainTokenResolver() {
    }

    /**
     * One path segment: ("PRODUCTS", "CAR") gives "PRODUCTS[CAR]".
     */
    public static String resolveFullToken(String collectionCode, String elementCode) {
        return collectionCode + "[" + elementCode + "]";
    }
}
