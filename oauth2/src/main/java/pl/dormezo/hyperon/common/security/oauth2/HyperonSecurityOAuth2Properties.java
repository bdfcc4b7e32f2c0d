/*
 * Binds the client list under higson.runtime-rest.security.oauth2 and turns each entry into a
 * Spring Security ClientRegistration. Each Client holds one registration's settings, with defaults
 * for the user-name attribute, redirect template, scope and grant type, so the OAuth2 test only
 * sets the id, client id and secret, and the authorization and token endpoints.
 */
package pl.dormezo.hyperon.common.security.oauth2;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.security.oauth2.client.registration.ClientRegistration;
import org.springframework.security.oauth2.core.AuthorizationGrantType;

@Getter
@Setter
@ConfigurationProperties(prefix = "higson.runtime-rest.security.oauth2")
public class HyperonSecurityOAuth2Properties {

    private List<Client> clients = new ArrayList<>();

    public List<ClientRegistration> getClientRegistrations() {
        // Builds new registrations on every call, in configuration order; an empty client list
        // yields an empty unmodifiable list.
        return clients.stream().map(Client::toClientRegistration).toList();
    }

    @Getter
    @Setter
    public static class Client {
        private String registrationId;
        private String clientId;
        private String clientSecret;
        private String authorizationUri;
        private String tokenUri;
        private String userInfoUri;
        private String userNameAttribute = "sub";
        private String jwkSetUri;
        /**
         * Spring Security fills the placeholders per request, e.g. registration idp answers on the
         * base URL plus /login/oauth2/code/idp.
         */
        private String redirectUri = "{baseUrl}/login/oauth2/code/{registrationId}";
        private List<String> scope = List.of("openid");
        /**
         * Kept as text and wrapped in a new AuthorizationGrantType only when converting.
         */
        private String authorizationGrantType = AuthorizationGrantType.AUTHORIZATION_CODE.getValue();
        // Seconds, used as the clock skew of the token timestamp check.
        private String tokenLiveTime = "60";

        ClientRegistration toClientRegistration() {
            return ClientRegistration.withRegistrationId(registrationId)
                    .clientId(clientId)
                    .clientSecret(clientSecret)
                    .authorizationUri(authorizationUri)
                    .tokenUri(tokenUri)
                    .userInfoUri(userInfoUri)
                    .userNameAttributeName(userNameAttribute)
                    .jwkSetUri(jwkSetUri)
                    .redirectUri(redirectUri)
                    .scope(scope)
                    .authorizationGrantType(new AuthorizationGrantType(authorizationGrantType))
                    .build();
        }
    }
}
