/*
 * Spring Data repository for stored JWT rows; the derived query matches token text and type
 * exactly, giving an empty Optional when none match.
 */
package pl.dormezo.hyperon.common.security.dao;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

import pl.dormezo.hyperon.common.security.domain.JwtToken;
import pl.dormezo.hyperon.common.security.domain.TokenType;

public interface JwtTokenDao extends JpaRepository<JwtToken, Long> {

    Optional<JwtToken> findByTokenAndTokenType(String token, TokenType tokenType);
}
