/*
 * Meta-annotation: whatever carries it is registered only when the security type property is
 * oauth2, and, unlike JWT mode, never when the property is missing.
 */
package pl.dormezo.hyperon.common.security.oauth2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@ConditionalOnProperty(name = "higson.runtime-rest.security.type", havingValue = "oauth2")
public @interface OAuth2PropertyCondition {
}
