/*
 * Enabled when the security type property is jwt or unset, this service gives the request filter
 * three cached lookups, each keyed by its argument: the stored runtime REST token record, the
 * parsed claims of a token string, and the user built from those claims. Each lookup calls its one
 * collaborator only on a cache miss.
 */
package pl.dormezo.hyperon.rest.configuration.security.jwt;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Service;

import pl.dormezo.hyperon.common.security.dao.JwtTokenDao;
import pl.dormezo.hyperon.common.security.domain.JwtToken;
import pl.dormezo.hyperon.common.security.domain.TokenType;
import pl.dormezo.hyperon.rest.cache.CacheValue;

@Service
@ConditionalOnProperty(name = "higson.runtime-rest.security.type", havingValue = "jwt", matchIfMissing = true)
@RequiredArgsConstructor
public class JwtAuthFacade {

    private static final Logger log = LoggerFactory.getLogger(JwtAuthFacade.class);

    private final JwtTokenDao jwtTokenDao;
    private final JwtTokenParser jwtTokenParser;
    private final JwtUserDetailsService jwtUserDetailsService;

    @Cacheable("jwt-load-token")
    public CacheValue getJwtToken(String token) {
        // A token not stored as RUNTIME_REST_TOKEN becomes null inside the wrapper, which the
        // filter treats as revoked.
        JwtToken jwtToken = jwtTokenDao.findByTokenAndTokenType(token, TokenType.RUNTIME_REST_TOKEN).orElse(null);
        return new CacheValue(jwtToken);
    }

    @Cacheable("jwt-parse-token")
    public Jws<Claims> getClaims(String token) {
        return jwtTokenParser.parse(token);
    }

    @Cacheable("jwt-load-user")
    public UserDetails loadUser(Jws<Claims> claims) {
        return jwtUserDetailsService.loadUser(claims);
    }
}
