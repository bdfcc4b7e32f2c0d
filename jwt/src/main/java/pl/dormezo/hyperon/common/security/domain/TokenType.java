/*
 * Kinds of stored token, saved by constant name in jwt_token.
 */
package pl.dormezo.hyperon.common.security.domain;

public enum TokenType {
    RUNTIME_REST_TOKEN
}
