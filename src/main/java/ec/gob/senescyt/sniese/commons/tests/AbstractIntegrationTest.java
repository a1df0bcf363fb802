/*
 * Base for integration tests that start a Dropwizard application from the test-integracion.yml
 * classpath resource through a JUnit rule and call it over HTTPS with a Jersey client. Before each
 * test, setUp reads the default schema and the application's Hibernate session factory from the
 * running rule, opens a session and binds it to ManagedSessionContext; tearDown unbinds it. Every
 * hacer* helper goes through construirRecursoWeb, which builds the URL with getURL, adds optional
 * query parameters and sets the JSON and Authorization headers before the verb is sent.
 */
package ec.gob.senescyt.sniese.commons.tests;

import com.google.common.io.Resources;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import ec.gob.senescyt.sniese.commons.MicroservicioAplicacion;
import ec.gob.senescyt.sniese.commons.MicroservicioConfiguracion;
import ec.gob.senescyt.sniese.commons.core.EntidadBase;

import io.dropwizard.testing.junit.DropwizardAppRule;

import java.io.File;
import java.net.URISyntaxException;
import java.util.List;

import javax.ws.rs.core.MultivaluedMap;

import org.apache.commons.lang.RandomStringUtils;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.context.internal.ManagedSessionContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;

public abstract class AbstractIntegrationTest<T extends MicroservicioConfiguracion, A extends MicroservicioAplicacion<T>>
{
    private final DropwizardAppRule<T> rule;
    protected static final String CONFIGURACION = "test-integracion.yml";
    protected SessionFactory sessionFactory;
    protected Session session;

    protected final Client client = new Client();
    protected String defaultSchema;

    public AbstractIntegrationTest(Class<A> aClazz)
    {
        rule = new DropwizardAppRule<>(aClazz, resourceFilePath(CONFIGURACION));
    }

    @Rule
    public DropwizardAppRule<T> getRule()
    {
        return rule;
    }

    /**
     * Guava's getResource throws if the resource is missing; a URL that cannot become a URI makes
     * this return null.
     */
    protected static String resourceFilePath(String resourceClassPathLocation)
    {
        try
        {
            return new File(Resources.getResource(resourceClassPathLocation).toURI()).getAbsolutePath();
        }
        catch (URISyntaxException ignored) { }
        return null;
    }
    
    @Before
    public void setUp()
    {
        defaultSchema = getRule().getConfiguration().getDefaultSchema();
        sessionFactory = ((MicroservicioAplicacion<T>) getRule().getApplication()).getSessionFactory();
        this.session = sessionFactory.openSession();
        // ManagedSessionContext only yields a current session that was bound explicitly, so code
        // asking the factory for its current session gets this one.
        ManagedSessionContext.bind(session);
    }
    
    @After
    public void tearDown()
    {
        ManagedSessionContext.unbind(sessionFactory);
    }
    
    protected ClientResponse hacerPost(String recurso, EntidadBase entidad)
    {
        return construirRecursoWeb(recurso, null).post(ClientResponse.class, entidad);
    }
    
    protected ClientResponse hacerPost(String recurso, Object entidad)
    {
        return construirRecursoWeb(recurso, null).post(ClientResponse.class, entidad);
    }
    
    protected ClientResponse hacerPut(String recurso, EntidadBase entidad)
    {
        return construirRecursoWeb(recurso, null).put(ClientResponse.class, entidad);
    }
    
    protected ClientResponse hacerPut(String rescurso, List<EntidadBase> entidades)
    {
        return construirRecursoWeb(rescurso, null).put(ClientResponse.class, entidades);
    }
    
    protected ClientResponse hacerDelete(String recurso)
    {
        return construirRecursoWeb(recurso, null).delete(ClientResponse.class);
    }
    
    protected ClientResponse hacerGet(String recurso, MultivaluedMap<String, String> parametros)
    {
        return construirRecursoWeb(recurso, parametros).get(ClientResponse.class);
    }
    
    protected ClientResponse hacerGet(String recurso)
    {
        return construirRecursoWeb(recurso, null).get(ClientResponse.class);
    }
    
    /**
     * Query parameters are added only when parametros is non-null. Authorization gets a fresh
     * random 10-letter string on every call.
     */
    private WebResource.Builder construirRecursoWeb(String recurso, MultivaluedMap<String, String> parametros)
    {
        WebResource resource = client.resource(getURL(recurso));
        if (parametros != null)
        {
            resource = resource.queryParams(parametros);
        }
        
        return resource
                .header("Content-Type", "application/json")
                .header("Authorization", RandomStringUtils.randomAlphabetic(10));
    }

    protected String getURL(String recurso)
    {
        T configuration = getRule().getConfiguration();
        return String.format("https://localhost:%s/%s", configuration.getPuertoHttps(), recurso);
    }
}
