/*
 * Accepts a parameter id and decides how, or whether, to reload it.
 */
package pl.dormezo.hyperon.runtime.reload;

public interface Reloader {

    void reloadParameter(int pid);
}
