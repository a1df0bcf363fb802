/*
 * Base for Dropwizard services. The constructor builds a Hibernate bundle over the given entity
 * classes, and initialize adds that bundle to the bootstrap. run then adds CORS, a JSON mapper for
 * validation errors and a token check around resource methods, in that order. Subclasses supply
 * the PrincipalProvider that decides which tokens are accepted. They can register their own
 * resources after calling super.run, by which point getSessionFactory is usable.
 */
package ec.gob.senescyt.sniese.commons;

import ec.gob.senescyt.sniese.commons.filters.SeguridadDispatcherAdapter;
import ec.gob.senescyt.sniese.commons.security.PrincipalProvider;

import io.dropwizard.Application;
import io.dropwizard.db.DataSourceFactory;
import io.dropwizard.hibernate.HibernateBundle;
import io.dropwizard.jersey.validation.ConstraintViolationExceptionMapper;
import io.dropwizard.setup.Bootstrap;
import io.dropwizard.setup.Environment;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.DispatcherType;
import javax.servlet.FilterRegistration;
import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

import org.eclipse.jetty.servlets.CrossOriginFilter;
import org.hibernate.SessionFactory;

public abstract class MicroservicioAplicacion<T extends MicroservicioConfiguracion> extends Application<T>
{
    /**
     * One bundle per application; Dropwizard fills in its session factory when the bundle runs,
     * which happens before run.
     */
    private final HibernateBundle<T> hibernate;

    public MicroservicioAplicacion(Class<?> entidad, Class<?>... entidades)
    {
        // The signature requires at least one entity class, and each listed class becomes a
        // Hibernate mapping; connection settings come from the configuration's database block.
        hibernate = new HibernateBundle<T>(entidad, entidades)
        {
            @Override
            public DataSourceFactory getDataSourceFactory(T configuracion)
            {
                return configuracion.getDataSourceFactory();
            }
        };
    }

    @Override
    public void initialize(Bootstrap<T> bootstrap)
    {
        bootstrap.addBundle(hibernate);
    }

    @Override
    public void run(T configuracion, Environment ambiente) throws Exception
    {
        registrarFiltros(configuracion, ambiente);
        registrarValidacionExceptionMappers(ambiente);
        registrarAdaptadoresDeSeguridad(ambiente);
    }

    public SessionFactory getSessionFactory()
    {
        return hibernate.getSessionFactory();
    }

    public void registrarFiltros(T configuracion, Environment ambiente)
    {
        FilterRegistration.Dynamic filtro = ambiente.servlets().addFilter("CORS", CrossOriginFilter.class);
        filtro.setInitParameter(CrossOriginFilter.ALLOWED_METHODS_PARAM, "GET,POST,PUT,DELETE,OPTIONS");
        filtro.setInitParameter(CrossOriginFilter.ALLOWED_HEADERS_PARAM, "Content-Type,Authorization");
        filtro.addMappingForUrlPatterns(EnumSet.allOf(DispatcherType.class), true, "/*");
    }

    public void registrarValidacionExceptionMappers(Environment ambiente)
    {
        // Dropwizard's own mapper for this exception is removed first, so the mapper registered
        // below is the one that answers.
        ambiente.jersey().getResourceConfig().getSingletons()
                .removeIf(singleton -> singleton instanceof ConstraintViolationExceptionMapper);
        ambiente.jersey().register(new ExceptionMapper<ConstraintViolationException>()
        {
            @Override
            public Response toResponse(ConstraintViolationException excepcion)
            {
                // Keyed by property path, so two violations on the same property keep only the
                // last message; for example, a null nombre gives a 400 whose body maps nombre to
                // its message.
                Map<String, String> errores = new HashMap<>();
                for (ConstraintViolation<?> violacion : excepcion.getConstraintViolations())
                {
                    errores.put(violacion.getPropertyPath().toString(), violacion.getMessage());
                }
                return Response.status(Response.Status.BAD_REQUEST).type(MediaType.APPLICATION_JSON_TYPE).entity(errores).build();
            }
        });
    }

    public void registrarAdaptadoresDeSeguridad(Environment ambiente)
    {
        // The adapter wraps the dispatch of resource methods, so a request whose token the
        // provider does not accept gets 401 before the method runs.
        ambiente.jersey().register(new SeguridadDispatcherAdapter(getPrincipalProvider()));
    }

    protected abstract PrincipalProvider getPrincipalProvider();
}
