package pl.dormezo.hyperon.runtime.model;

import java.time.LocalDateTime;

/**
 * The version of a region that is in force from a given time.
 */
public record Schedule(String version, LocalDateTime validFrom) {
}
