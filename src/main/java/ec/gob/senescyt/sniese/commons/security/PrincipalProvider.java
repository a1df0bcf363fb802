/*
 * Maps an Authorization header value to a Principal; a null result marks the token as not
 * accepted.
 */
package ec.gob.senescyt.sniese.commons.security;

import java.security.Principal;

public interface PrincipalProvider
{
    Principal getPrincipal(String token);
}
