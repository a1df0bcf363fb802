/*
 * Base for unit tests of a MicroservicioAplicacion: it creates mocks for the Dropwizard
 * Environment and JerseyEnvironment, makes ambiente.jersey() return the jersey mock, and spies on
 * the subclass's application with its filter, validation-mapper and security-adapter registration
 * stubbed to do nothing.
 */
package ec.gob.senescyt.sniese.commons.tests;

import ec.gob.senescyt.sniese.commons.MicroservicioAplicacion;
import ec.gob.senescyt.sniese.commons.MicroservicioConfiguracion;

import io.dropwizard.jersey.setup.JerseyEnvironment;
import io.dropwizard.setup.Environment;

import org.junit.Before;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public abstract class AbstractMicroservicioAplicacionTest
{
    @Mock
    protected Environment ambiente;
    
    @Mock
    protected JerseyEnvironment jersey;
    
    protected MicroservicioAplicacion aplicacionEspia;
    
    @Before
    public void setUp() throws Exception
    {
        MockitoAnnotations.initMocks(this);
        
        Mockito.when(ambiente.jersey()).thenReturn(jersey);
        aplicacionEspia = Mockito.spy(getAplicacion());
        // These stubs match only the configuration returned here and this ambiente mock.
        Mockito.doNothing().when(aplicacionEspia).registrarFiltros(getConfiguracion(), ambiente);
        Mockito.doNothing().when(aplicacionEspia).registrarValidacionExceptionMappers(ambiente);
        Mockito.doNothing().when(aplicacionEspia).registrarAdaptadoresDeSeguridad(ambiente);
    }

    public abstract MicroservicioConfiguracion getConfiguracion();
    public abstract MicroservicioAplicacion getAplicacion();
}
