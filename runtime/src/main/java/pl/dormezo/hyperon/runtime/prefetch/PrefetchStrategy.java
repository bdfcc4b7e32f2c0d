/*
 * One action that runs a prefetch; implementations decide what it loads.
 */
package pl.dormezo.hyperon.runtime.prefetch;

public interface PrefetchStrategy {

    void prefetch();
}
