/*
 * Pulls the bearer token out of an Authorization header value.
 */
package pl.dormezo.hyperon.rest.configuration.security.jwt;

import org.apache.commons.lang3.StringUtils;

public final class JwtTokenUtils {

    private static final String BEARER = "Bearer ";

    private JwtTokenUtils() {
    }

    public static String getTokenWithoutBearer(String header) {
        // Case-sensitive: null, "Basic abc" and "bearer abc" give null; "Bearer  abc " gives
        // "abc".
        return StringUtils.startsWith(header, BEARER) ? header.substring(BEARER.length()).trim() : null;
    }
}
