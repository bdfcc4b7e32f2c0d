/*
 * Boots the application in OAuth2 mode with a single registration, idp, and checks both browser
 * login and bearer access. A fresh RSA pair is generated when the class loads: its public half
 * goes into a temporary PEM file the resource server reads, and its private half signs the test
 * tokens, so only tokens minted here verify. The test follows the redirect from an HTML request to
 * the registration's entry point and on to the identity provider, then shows a bearer token passes
 * only with the client id as audience.
 */
package pl.dormezo.hyperon.rest;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import io.jsonwebtoken.Jwts;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Instant;
import java.util.Base64;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

import pl.dormezo.hyperon.rest.configuration.HyperonRuntimeRestPropertiesInitializer;

@SpringBootTest(properties = {"higson.runtime-rest.security.type=oauth2",
        "spring.datasource.url=jdbc:h2:mem:oauth2;DB_CLOSE_DELAY=-1",
        "higson.runtime-rest.security.oauth2.clients[0].registration-id=idp",
        "higson.runtime-rest.security.oauth2.clients[0].client-id=rest-client",
        "higson.runtime-rest.security.oauth2.clients[0].client-secret=secret",
        "higson.runtime-rest.security.oauth2.clients[0].authorization-uri=https://idp.test/authorize",
        "higson.runtime-rest.security.oauth2.clients[0].token-uri=https://idp.test/token"})
@ContextConfiguration(initializers = HyperonRuntimeRestPropertiesInitializer.class)
@AutoConfigureMockMvc
class OAuth2ModeTest {

    // Static so the property method, which runs before the context starts, and bearer share the
    // same pair.
    static final KeyPair KEYS = rsaKeys();

    @Autowired
    MockMvc mvc;

    @DynamicPropertySource
    static void publicKey(DynamicPropertyRegistry registry) throws Exception {
        Path pem = Files.createTempFile("rest-key", ".pem");
        // Deleted when the JVM exits, not after the test.
        pem.toFile().deleteOnExit();
        // The body is the key's X.509 encoding in MIME Base64, which breaks lines at 76
        // characters.
        Files.writeString(pem, "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(KEYS.getPublic().getEncoded()) + "\n-----END PUBLIC KEY-----\n");
        // Given as a supplier, read when Spring resolves the property.
        registry.add("spring.security.oauth2.resourceserver.jwt.public-key-location", pem.toUri()::toString);
    }

    @Test
    void loginRedirectsToClientAndBearerNeedsItsAudience() throws Exception {
        // An unauthenticated HTML request is redirected with 302 to the login entry rather than
        // refused with 401.
        String login = mvc.perform(get("/app/x").accept(MediaType.TEXT_HTML)).andExpect(status().isFound())
                .andReturn().getResponse().getRedirectedUrl();
        assertTrue(login.endsWith("/oauth2/authorization/idp"), login);
        String authorize = mvc.perform(get("/oauth2/authorization/idp")).andExpect(status().isFound())
                .andReturn().getResponse().getRedirectedUrl();
        assertTrue(authorize.startsWith("https://idp.test/authorize?") && authorize.contains("client_id=rest-client"), authorize);
        mvc.perform(get("/login")).andExpect(status().isOk());
        // 404 because nothing maps /api/x: the token, with the client id as audience, was
        // accepted.
        mvc.perform(get("/api/x").header("Authorization", bearer("rest-client"))).andExpect(status().isNotFound());
        // Same key and expiry with another audience is refused with 401.
        mvc.perform(get("/api/x").header("Authorization", bearer("other-client"))).andExpect(status().isUnauthorized());
    }

    private static String bearer(String audience) {
        return "Bearer " + Jwts.builder().subject("user").audience().add(audience).and()
                .expiration(Date.from(Instant.now().plusSeconds(60))).signWith(KEYS.getPrivate()).compact();
    }

    private static KeyPair rsaKeys() {
        try {
            var generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception ex) {
            // Wrapped unchecked so the static field initializer can call it.
            throw new IllegalStateException(ex);
        }
    }
}
