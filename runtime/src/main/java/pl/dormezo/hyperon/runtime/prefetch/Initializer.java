/*
 * A callback that receives one code at a time to initialize.
 */
package pl.dormezo.hyperon.runtime.prefetch;

public interface Initializer {

    void initialize(String code);
}
