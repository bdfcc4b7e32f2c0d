/*
 * Supplies fallback settings before the context refreshes: JWT security, a file-based H2 database
 * under ./data shared through AUTO_SERVER, and schema creation from a classpath script with
 * Hibernate's schema generation off. It applies only where registered as an initializer, as each
 * test does.
 */
package pl.dormezo.hyperon.rest.configuration;

import java.util.Map;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.MapPropertySource;

public class HyperonRuntimeRestPropertiesInitializer implements ApplicationContextInitializer<ConfigurableApplicationContext> {

    @Override
    public void initialize(ConfigurableApplicationContext context) {
        // Added last, so application.properties, the environment and arguments override every default.
        context.getEnvironment().getPropertySources().addLast(new MapPropertySource("runtimeRestDefaults", Map.of(
                "higson.runtime-rest.security.type", "jwt",
                "spring.datasource.url", "jdbc:h2:file:./data/runtime-rest;AUTO_SERVER=TRUE",
                "spring.sql.init.mode", "always",
                "spring.sql.init.schema-locations", "classpath:db/runtime-rest-schema.sql",
                "spring.jpa.hibernate.ddl-auto", "none")));
    }
}
