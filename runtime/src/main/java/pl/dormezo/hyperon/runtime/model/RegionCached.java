/*
 * A region known by its code alone, compared by value as a record.
 */
package pl.dormezo.hyperon.runtime.model;

public record RegionCached(String code) {
}
