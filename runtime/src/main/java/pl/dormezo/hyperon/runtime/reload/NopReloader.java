/*
 * Reloader that ignores every request, doing no lookup and queuing nothing.
 */
package pl.dormezo.hyperon.runtime.reload;

public class NopReloader implements Reloader {

    @Override
    public void reloadParameter(int pid) {
        // nothing
    }

}
