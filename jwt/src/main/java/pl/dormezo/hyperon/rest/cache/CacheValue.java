/*
 * Record holding one object; get returns the same reference as value().
 */
package pl.dormezo.hyperon.rest.cache;

public record CacheValue(Object value) {

    public Object get() {
        return value;
    }
}
