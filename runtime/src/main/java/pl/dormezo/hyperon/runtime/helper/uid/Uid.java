/*
 * Immutable parts of a uid as UidParser reads them; absent parts are null.
 */
package pl.dormezo.hyperon.runtime.helper.uid;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class Uid {

    private final String code;
    private final String version;
    private final Integer sid;
    private final Integer mid;
}
