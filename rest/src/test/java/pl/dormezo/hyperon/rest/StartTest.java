/*
 * Starts the full application on a free port with only the JWT secret and an in-memory database
 * given, then checks that the actuator health endpoint answers 200 without any token. The
 * initializer supplies every other setting, and try-with-resources closes the context afterwards.
 */
package pl.dormezo.hyperon.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.web.client.TestRestTemplate;

import pl.dormezo.hyperon.rest.configuration.HyperonRuntimeRestPropertiesInitializer;

class StartTest {

    @Test
    void startsWithOnlyTheSecretAndServesHealth() {
        try (var context = new SpringApplicationBuilder(HyperonRuntimeRestApplication.class)
                .initializers(new HyperonRuntimeRestPropertiesInitializer())
                .run("--server.port=0", "--higson.runtime-rest.security.jwt.secret=" + JwtModeTest.SECRET,
                        "--spring.datasource.url=jdbc:h2:mem:start")) {
            // Port 0 lets the server choose, and the chosen port is published as
            // local.server.port.
            var url = "http://localhost:" + context.getEnvironment().getProperty("local.server.port");
            var rest = new TestRestTemplate();
            assertEquals(200, rest.getForEntity(url + "/actuator/health", String.class).getStatusCode().value());
        }
    }
}
