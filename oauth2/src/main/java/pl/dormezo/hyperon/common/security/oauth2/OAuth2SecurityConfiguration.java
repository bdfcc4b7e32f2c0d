package pl.dormezo.hyperon.common.security.oauth2;

import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.List;

import lombok.Getter;
import org.springframework.boot.context.properties.ConfigurationPropertiesScan;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.oauth2.client.registration.ClientRegistration;
import org.springframework.security.oauth2.client.registration.ClientRegistrationRepository;
import org.springframework.security.oauth2.client.registration.InMemoryClientRegistrationRepository;
import org.springframework.security.oauth2.jwt.JwtClaimValidator;
import org.springframework.security.oauth2.jwt.JwtTimestampValidator;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.context.request.async.WebAsyncManagerIntegrationFilter;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.web.filter.ForwardedHeaderFilter;

@Configuration
@ConfigurationPropertiesScan
@EnableConfigurationProperties
@EnableWebSecurity
@OAuth2PropertyCondition
public class OAuth2SecurityConfiguration {

    @Getter
    private final HyperonSecurityOAuth2Properties properties;

    @Bean
    public ClientRegistrationRepository clientRegistrationRepository() {
        return new InMemoryClientRegistrationRepository(this.properties.getClientRegistrations());
    }

    @Bean
    public JwtClaimValidator<List<String>> audienceValidator() {
        // Only the first registration is used, and an empty list makes get(0) throw when the bean
        // is created.
        final ClientRegistration client = this.properties.getClientRegistrations().get(0);
        // A token passes only if its "aud" list contains that client id, so a token with aud ["a",
        // "web"] passes for client id "web".
        return new JwtClaimValidator<>("aud", aud -> aud.contains(client.getClientId()));
    }

    @Bean
    public JwtTimestampValidator jwtTimestampValidator() {
        final HyperonSecurityOAuth2Properties.Client client = this.properties.getClients().get(0);
        // The live time is a numeric string counted in seconds, so "300" becomes five minutes, and
        // a non-numeric value throws NumberFormatException at startup.
        final var liveTime = Long.parseLong(client.getTokenLiveTime());
        final Duration duration = Duration.of(liveTime, ChronoUnit.SECONDS);
        // The duration is the clock skew the validator tolerates when it checks the token's exp
        // and nbf claims.
        return new JwtTimestampValidator(duration);
    }

    public OAuth2SecurityConfiguration(final HyperonSecurityOAuth2Properties properties) {
        this.properties = properties;
    }

    @OAuth2PropertyCondition
    public static class OAuth2LoginSecurityConfig {

        @Bean
        public SecurityFilterChain filterChain(final HttpSecurity http) throws Exception {

            // @formatter:off
            http
                    .authorizeHttpRequests(authz -> authz
                            .requestMatchers(new AntPathRequestMatcher("/login")).permitAll()
                            .requestMatchers(new AntPathRequestMatcher("/app/**")).authenticated()
                            .requestMatchers(new AntPathRequestMatcher("/api/**")).authenticated())
                    .oauth2Login(Customizer.withDefaults())
                    .oauth2ResourceServer(configurer -> configurer.jwt(Customizer.withDefaults()))
                    .csrf(AbstractHttpConfigurer::disable)
                    .exceptionHandling(Customizer.withDefaults());
            // Placing the filter this early makes the scheme, host and port from X-Forwarded-*
            // headers apply to the request before later filters, such as OAuth2 login, build URLs
            // from it.
            http.addFilterBefore(new ForwardedHeaderFilter(), WebAsyncManagerIntegrationFilter.class);
            return http.build();
            // @formatter:on
        }
    }
}
