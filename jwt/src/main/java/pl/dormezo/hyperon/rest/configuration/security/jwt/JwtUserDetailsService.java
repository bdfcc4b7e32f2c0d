/*
 * Turns verified JWT claims into a Spring Security user: the subject is the username and the
 * authorities claim supplies the granted authorities.
 */
package pl.dormezo.hyperon.rest.configuration.security.jwt;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;

import java.util.List;

import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;

public class JwtUserDetailsService {

    public UserDetails loadUser(Jws<Claims> claims) {
        List<?> authorities = claims.getPayload().get("authorities", List.class);
        return User.withUsername(claims.getPayload().getSubject())
                .password("")
                .authorities(authorities == null ? new String[0] : authorities.stream().map(String::valueOf).toArray(String[]::new))
                .build();
    }
}
