/*
 * Unchecked error for a token that fails parsing or verification.
 */
package pl.dormezo.hyperon.rest.configuration.security.jwt;

public class JwtTokenNotValidException extends RuntimeException {

    public JwtTokenNotValidException(String message) {
        super(message);
    }
}
