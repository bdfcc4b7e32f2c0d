/*
 * Verifies HMAC-signed JWTs against a key made from the UTF-8 bytes of the secret and returns
 * their claims.
 */
package pl.dormezo.hyperon.rest.configuration.security.jwt;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.JwtParser;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;

public class JwtTokenParser {

    private final JwtParser parser;

    public JwtTokenParser(String secret) {
        // Fails at startup on a secret shorter than 32 bytes, the HS256 minimum.
        this.parser = Jwts.parser().verifyWith(Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8))).build();
    }

    public Jws<Claims> parse(String token) {
        try {
            // Rejects a bad signature, an expired or malformed token, an unsigned one, and null or
            // blank input, all mapped to JwtTokenNotValidException below.
            return parser.parseSignedClaims(token);
        } catch (JwtException | IllegalArgumentException ex) {
            throw new JwtTokenNotValidException("Token not valid: " + ex.getMessage());
        }
    }
}
