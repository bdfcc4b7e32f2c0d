package pl.dormezo.hyperon.runtime.model;

/**
 * A domain object's type and the collection of its parent that holds it.
 */
public record HyperonDomainObjectType(String code, String name, String collection) {
}
