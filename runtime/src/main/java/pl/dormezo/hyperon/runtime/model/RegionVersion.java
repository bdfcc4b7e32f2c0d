/*
 * Pairs a region with a version number, both held as text.
 */
package pl.dormezo.hyperon.runtime.model;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class RegionVersion {

    private final String region;
    private final String number;
}
