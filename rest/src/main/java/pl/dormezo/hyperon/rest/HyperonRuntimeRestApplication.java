/*
 * Starts the runtime REST service with Spring Boot, leaving out the Liquibase, default security,
 * LDAP and error-page auto-configuration and importing the OAuth2 security setup instead. main
 * registers a properties initializer that acts on the context before beans are created, and
 * configurePathMatch puts "/api" in front of REST controller routes.
 */
package pl.dormezo.hyperon.rest;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.actuate.autoconfigure.ldap.LdapHealthContributorAutoConfiguration;
import org.springframework.boot.actuate.autoconfigure.security.servlet.ManagementWebSecurityAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.ldap.LdapAutoConfiguration;
import org.springframework.boot.autoconfigure.liquibase.LiquibaseAutoConfiguration;
import org.springframework.boot.autoconfigure.security.servlet.SecurityAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.error.ErrorMvcAutoConfiguration;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.annotation.Import;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.method.HandlerTypePredicate;
import org.springframework.web.servlet.config.annotation.PathMatchConfigurer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import pl.dormezo.hyperon.common.security.oauth2.OAuth2SecurityConfiguration;
import pl.dormezo.hyperon.rest.configuration.HyperonRuntimeRestPropertiesInitializer;

/**
 * Hyperon runtime REST web app; REST controllers are served under the "/api" prefix.
 *
 */
@SpringBootApplication(exclude = {LiquibaseAutoConfiguration.class,
    SecurityAutoConfiguration.class, ManagementWebSecurityAutoConfiguration.class,
    LdapHealthContributorAutoConfiguration.class, LdapAutoConfiguration.class, ErrorMvcAutoConfiguration.class})
@Import(OAuth2SecurityConfiguration.class)
public class HyperonRuntimeRestApplication implements WebMvcConfigurer {

	public static void main(String[] args) {
        var app = new SpringApplication(HyperonRuntimeRestApplication.class);
        // The initializer must be added before run, because Spring applies initializers to the
        // context before its refresh; one added after run would not take part in this startup.
        app.addInitializers(new HyperonRuntimeRestPropertiesInitializer());
		app.run(args);
	}

    @Override
    public void configurePathMatch(final PathMatchConfigurer configurer) {
        // Only handler types annotated with @RestController get the prefix, so a mapping of "/x"
        // there is served at "/api/x", while other controllers keep their paths.
        configurer.addPathPrefix("/api", HandlerTypePredicate.forAnnotation(RestController.class));
    }
}
