/*
 * Active when the security type property is jwt or absent, this configuration builds the token
 * parser from the configured secret, the user details service, and a stateless filter chain that
 * runs JwtTokenFilter before Spring's username and password filter. It also enables caching and
 * points JPA repository and entity scanning at the security dao and domain packages, so
 * JwtTokenDao and JwtToken are available. Authorization itself permits every request, leaving
 * rejection to the filter.
 */
package pl.dormezo.hyperon.rest.configuration.security.jwt;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

@Configuration
@EnableWebSecurity
@EnableCaching
@EnableJpaRepositories("pl.dormezo.hyperon.common.security.dao")
@EntityScan("pl.dormezo.hyperon.common.security.domain")
@ConditionalOnProperty(name = "higson.runtime-rest.security.type", havingValue = "jwt", matchIfMissing = true)
public class JwtSecurityConfiguration {

    @Bean
    public JwtTokenParser jwtTokenParser(@Value("${higson.runtime-rest.security.jwt.secret}") String secret) {
        return new JwtTokenParser(secret);
    }

    @Bean
    public JwtUserDetailsService jwtUserDetailsService() {
        return new JwtUserDetailsService();
    }

    @Bean
    public SecurityFilterChain jwtFilterChain(HttpSecurity http, JwtAuthFacade facade) throws Exception {
        // The filter authenticates every path but its excluded ones, so nothing more is required here.
        return http
                .csrf(AbstractHttpConfigurer::disable)
                .sessionManagement(s -> s.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
                .addFilterBefore(new JwtTokenFilter(facade), UsernamePasswordAuthenticationFilter.class)
                .authorizeHttpRequests(a -> a.anyRequest().permitAll())
                .build();
    }
}
