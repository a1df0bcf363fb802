/*
 * Jersey adapter that wraps each resource method's dispatcher so a PrincipalProvider checks the
 * Authorization header before the method runs. A missing header, or a token the provider maps to
 * null, ends the request with 401 and the method is never called.
 */
package ec.gob.senescyt.sniese.commons.filters;

import com.sun.jersey.spi.container.ResourceMethodDispatchAdapter;
import com.sun.jersey.spi.container.ResourceMethodDispatchProvider;
import com.sun.jersey.spi.dispatch.RequestDispatcher;

import ec.gob.senescyt.sniese.commons.security.PrincipalProvider;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

@Provider
public class SeguridadDispatcherAdapter implements ResourceMethodDispatchAdapter
{
    private PrincipalProvider principalProvider;

    public SeguridadDispatcherAdapter(PrincipalProvider principalProvider)
    {
        this.principalProvider = principalProvider;
    }

    @Override
    public ResourceMethodDispatchProvider adapt(ResourceMethodDispatchProvider proveedor)
    {
        return metodo ->
        {
            // The real dispatcher is created once per resource method, not once per request.
            RequestDispatcher despachador = proveedor.create(metodo);
            return (recurso, contexto) ->
            {
                String token = contexto.getRequest().getHeaderValue("Authorization");
                // The header value is passed unchanged, so the provider must handle any scheme
                // prefix itself.
                if (token == null || principalProvider.getPrincipal(token) == null)
                {
                    throw new WebApplicationException(Response.Status.UNAUTHORIZED);
                }
                despachador.dispatch(recurso, contexto);
            };
        };
    }
}
