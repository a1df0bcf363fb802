/*
 * Integration-test base for secured resources: after the parent setup, it removes the first
 * SeguridadDispatcherAdapter singleton from Jersey's resource config and reloads the servlet
 * container. It then injects a fresh Mockito PrincipalProvider into the remaining singletons that
 * declare a field of that type, so tests stub principalProvider to control the principal. Removal
 * runs first, so the injection pass walks the reduced set.
 */
package ec.gob.senescyt.sniese.commons.tests;

import ec.gob.senescyt.sniese.commons.filters.SeguridadDispatcherAdapter;
import ec.gob.senescyt.sniese.commons.security.PrincipalProvider;
import ec.gob.senescyt.sniese.commons.tests.helpers.InicializadorPropiedades;

import io.dropwizard.setup.Environment;

import java.lang.reflect.Field;
import java.util.Optional;
import java.util.Set;

import org.junit.Before;
import org.mockito.Mockito;

public class RecursoSeguroIntegracionTest extends AbstractIntegrationTest
{
    protected PrincipalProvider principalProvider;
    /**
     * Once true, later setUp calls on this instance skip the reflection pass.
     */
    private boolean estaConfigurada = false;

    public RecursoSeguroIntegracionTest(Class aClazz)
    {
        super(aClazz);
    }

    @Before
    @Override
    public void setUp()
    {
        super.setUp();
        principalProvider = Mockito.mock(PrincipalProvider.class);
        Environment environment = getRule().getEnvironment();
        eliminarFiltroSeguridad(environment);
        sustituirProveedorDeUsuarioPorMock(environment);
    }

    private void sustituirProveedorDeUsuarioPorMock(Environment environment)
    {
        // Reflection errors are printed and swallowed, leaving the flag false so the next call
        // retries.
        try {
            verificarSustitucionDeProveedorDeSeguridad(environment);
        } catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }

    private void verificarSustitucionDeProveedorDeSeguridad(Environment environment) throws NoSuchFieldException, IllegalAccessException
    {
        if(!estaConfigurada)
        {
            sustituirClasesConProveedorDeUsuario(environment);
            this.estaConfigurada = true;
        }

    }

    private void sustituirClasesConProveedorDeUsuario(Environment environment) throws NoSuchFieldException, IllegalAccessException
    {
        Set<Object> filtros = environment.jersey().getResourceConfig().getSingletons();
        for (Object filtro : filtros) {
            sustituirAtributoDeProveedorDeUsuario(filtro);
        }
    }

    /**
     * Only the singleton's own declared fields are checked; each field typed exactly
     * PrincipalProvider triggers an assignment to the field named principalProvider.
     */
    private void sustituirAtributoDeProveedorDeUsuario(Object filtro) throws NoSuchFieldException, IllegalAccessException {
        Field[] declaredFields = filtro.getClass().getDeclaredFields();
        for (Field fields : declaredFields) {
            if(fields.getType() == PrincipalProvider.class)
            {
                InicializadorPropiedades.asignar(filtro, "principalProvider", principalProvider);
            }
        }
    }

    private void eliminarFiltroSeguridad(Environment environment)
    {
        Set<Object> filtros = environment.jersey().getResourceConfig().getSingletons();
        Optional<Object> filtroDeSeguridad = obtenerFiltroPorTipo(filtros, SeguridadDispatcherAdapter.class);
        if(filtroDeSeguridad.isPresent())
        {
            filtros.remove(filtroDeSeguridad.get());
            // Reloading lets the running container pick up the changed singleton set.
            getRule().getEnvironment().getJerseyServletContainer().load();
        }
    }

    private Optional<Object> obtenerFiltroPorTipo(Set<Object> filtros, Class<?> tClass)
    {
        return filtros.stream()
                .filter(s -> tClass.isInstance(s))
                .findFirst();
    }
}
