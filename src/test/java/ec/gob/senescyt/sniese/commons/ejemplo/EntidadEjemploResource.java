/*
 * Sample REST resource under entidades. POST saves an entity, GET lists entities whose name equals
 * the query parameter, and entidades/usuario returns the principal name for the request's token.
 * The first two run inside Dropwizard Hibernate units of work, which open the session that
 * getCurrentSession returns.
 */
package ec.gob.senescyt.sniese.commons.ejemplo;

import ec.gob.senescyt.sniese.commons.security.PrincipalProvider;

import io.dropwizard.hibernate.UnitOfWork;

import java.util.List;

import javax.validation.Valid;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;

@Path("entidades")
@Produces(MediaType.APPLICATION_JSON)
public class EntidadEjemploResource
{
    private final SessionFactory sessionFactory;
    private PrincipalProvider principalProvider;

    public EntidadEjemploResource(SessionFactory sessionFactory, PrincipalProvider principalProvider)
    {
        this.sessionFactory = sessionFactory;
        this.principalProvider = principalProvider;
    }

    @POST
    @UnitOfWork
    public EntidadEjemplo crear(@Valid EntidadEjemplo entidad)
    {
        // save assigns the generated id, so the returned entity carries it in the JSON response.
        sessionFactory.getCurrentSession().save(entidad);
        return entidad;
    }

    @GET
    @UnitOfWork
    public List<EntidadEjemplo> buscar(@QueryParam("nombre") String nombre)
    {
        return sessionFactory.getCurrentSession().createCriteria(EntidadEjemplo.class)
                .add(Restrictions.eq("nombre", nombre)).list();
    }

    @GET
    @Path("usuario")
    @Produces(MediaType.TEXT_PLAIN)
    public String usuario(@HeaderParam("Authorization") String token)
    {
        // When the security adapter is registered, it has already rejected tokens the provider
        // maps to null; the provider is then asked a second time for the same token.
        return principalProvider.getPrincipal(token).getName();
    }
}
