package pl.dormezo.hyperon.runtime.sync;

import java.util.Date;

/**
 * A parameter's id, code and last update, as the sync step compares them.
 */
public record Trackable(int id, String code, Date lastUpdate) {
}
