/*
 * Boots the application in JWT mode on an in-memory H2 database and sends requests through the
 * real security filter chain via MockMvc. Tokens are signed here with the secret the context
 * reads, yet one only authenticates after stored saves it through JwtTokenDao, which the 401 cases
 * rely on. A recording filter after the chain captures the Authentication each request ended with,
 * so tests can check the principal and its authorities.
 */
package pl.dormezo.hyperon.rest;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import jakarta.servlet.Filter;

import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import pl.dormezo.hyperon.common.security.dao.JwtTokenDao;
import pl.dormezo.hyperon.common.security.domain.JwtToken;
import pl.dormezo.hyperon.common.security.domain.TokenType;
import pl.dormezo.hyperon.rest.configuration.HyperonRuntimeRestPropertiesInitializer;

/**
 * The datasource URL replaces the initializer's file database with a named in-memory one that
 * DB_CLOSE_DELAY=-1 keeps alive between connections.
 */
@SpringBootTest(properties = {"higson.runtime-rest.security.jwt.secret=" + JwtModeTest.SECRET,
        "spring.datasource.url=jdbc:h2:mem:jwt;DB_CLOSE_DELAY=-1"})
@ContextConfiguration(initializers = HyperonRuntimeRestPropertiesInitializer.class)
class JwtModeTest {

    // 33 bytes in UTF-8, above the 32-byte minimum for an HMAC-SHA256 key.
    static final String SECRET = "test-secret-of-at-least-32-bytes!";

    @Autowired
    WebApplicationContext context;
    @Autowired
    JwtTokenDao dao;
    // Overwritten on each request, so after a call it holds that request's authentication.
    final AtomicReference<Authentication> seen = new AtomicReference<>();
    MockMvc mvc;

    @BeforeEach
    void setUp() {
        // The second filter runs inside the security chain, so it sees the authentication the chain set.
        mvc = MockMvcBuilders.webAppContextSetup(context)
                .addFilters(context.getBean("springSecurityFilterChain", Filter.class), (req, res, chain) -> {
                    seen.set(SecurityContextHolder.getContext().getAuthentication());
                    chain.doFilter(req, res);
                }).build();
    }

    @Test
    void storedValidTokenAuthenticatesItsSubject() throws Exception {
        // No handler maps /api/x, so 404 rather than 401 shows the token passed the filter.
        assertEquals(404, status("/api/x", "Bearer " + stored(token(SECRET, "alice", 60))));
        assertEquals("alice", seen.get().getName());
        assertEquals(List.of("READ", "WRITE"), seen.get().getAuthorities().stream().map(GrantedAuthority::getAuthority).toList());
        // Swagger UI paths pass with no header at all, as one of the filter's excluded paths.
        assertEquals(404, status("/swagger-ui/x", null));
    }

    @Test
    void filterAnswers401() throws Exception {
        assertEquals(401, status("/api/x", null));
        assertEquals(401, status("/api/x", "Basic abc"));
        // Valid signature but never stored, so it is refused.
        assertEquals(401, status("/api/x", "Bearer " + token(SECRET, "not-stored", 60)));
        // Stored, yet signed with another key: a stored row alone does not authenticate.
        assertEquals(401, status("/api/x", "Bearer " + stored(token("another-secret-of-at-least-32-bytes", "bad-sign", 60))));
        // Expired 60 seconds ago, so the parser rejects it even though it is stored.
        assertEquals(401, status("/api/x", "Bearer " + stored(token(SECRET, "expired", -60))));
    }

    private int status(String path, String authorization) throws Exception {
        var request = get(path);
        if (authorization != null) {
            request.header("Authorization", authorization);
        }
        return mvc.perform(request).andReturn().getResponse().getStatus();
    }

    private String stored(String token) {
        var jwtToken = new JwtToken();
        jwtToken.setToken(token);
        jwtToken.setTokenType(TokenType.RUNTIME_REST_TOKEN);
        // Typed RUNTIME_REST_TOKEN, since JwtTokenDao matches on both token text and type.
        dao.save(jwtToken);
        return token;
    }

    private static String token(String secret, String subject, long expiresInSeconds) {
        // Each token claims READ and WRITE; a negative expiresInSeconds gives one already expired.
        return Jwts.builder().subject(subject).claim("authorities", List.of("READ", "WRITE"))
                .expiration(Date.from(Instant.now().plusSeconds(expiresInSeconds)))
                .signWith(Keys.hmacShaKeyFor(secret.getBytes(UTF_8))).compact();
    }
}
