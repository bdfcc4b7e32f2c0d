/*
 * Servlet filter that authenticates each request from its bearer token, except requests to
 * actuator, API docs and Swagger UI paths. It checks the header, requires the token to exist in
 * the store through the facade, parses its claims, loads the user and puts an authentication in
 * the security context before continuing the chain. Any JwtTokenNotValidException instead clears
 * the context and answers 401 without calling the chain.
 */
package pl.dormezo.hyperon.rest.configuration.security.jwt;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Objects;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.web.filter.OncePerRequestFilter;

import pl.dormezo.hyperon.common.security.domain.JwtToken;

public class JwtTokenFilter extends OncePerRequestFilter {

    private static final String AUTHORIZATION_HEADER_NAME = "Authorization";
    private final JwtAuthFacade facade;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        try {
            if (isExcludedPath(request)) {
                filterChain.doFilter(request, response);
                return;
            }
            processFilter(request);
        } catch (JwtTokenNotValidException ex) {
            // Clears any authentication left in the context so the rejected request carries none.
            SecurityContextHolder.clearContext();
            logger.warn(ex.getMessage());
            response.sendError(HttpStatus.UNAUTHORIZED.value(), ex.getMessage());
            // Returning here keeps the chain from running, so the request stops with the error
            // response.
            return;
        }
        // Reached only after processFilter has set the authentication.
        filterChain.doFilter(request, response);
    }

    private void processFilter(HttpServletRequest request) {
        String authorization = request.getHeader(AUTHORIZATION_HEADER_NAME);
        if (StringUtils.isBlank(authorization)) {
            throw new JwtTokenNotValidException("Authorization header not found");
        }
        String token = JwtTokenUtils.getTokenWithoutBearer(authorization);
        if (StringUtils.isBlank(token)) {
            throw new JwtTokenNotValidException("Token not found in authorization header");
        }
        // The store lookup, by the exact stripped string, runs before parsing, so a token missing
        // from the store is rejected even if its claims would parse.
        if (Objects.isNull(getJwtToken(token))) {
            throw new JwtTokenNotValidException("Token has been revoked");
        }
        Jws<Claims> claims = facade.getClaims(token);
        Authentication authentication = getAuthentication(claims);
        SecurityContextHolder.getContext().setAuthentication(authentication);
    }

    private Authentication getAuthentication(Jws<Claims> claims) {
        UserDetails userDetails = facade.loadUser(claims);
        // Credentials are an empty string, and authorities come from the loaded user.
        return new UsernamePasswordAuthenticationToken(userDetails, "", userDetails.getAuthorities());
    }

    private JwtToken getJwtToken(String token) {
        return (JwtToken) facade.getJwtToken(token).get();
    }

    private Boolean isExcludedPath(HttpServletRequest request) {
        return Stream.of(
                        "/actuator/**",
                        "/api/v3/api-docs/**",
                        "/swagger-ui/**"
                )
                .map(AntPathRequestMatcher::new)
                .anyMatch(it -> it.matches(request));
    }

    public JwtTokenFilter(JwtAuthFacade facade) {
        this.facade = facade;
    }
}
