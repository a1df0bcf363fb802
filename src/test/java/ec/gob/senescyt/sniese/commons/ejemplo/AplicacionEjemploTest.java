/*
 * Unit test that runs the sample application on the inherited spy with mocked environment parts.
 * It checks that run registers the entity resource and calls each of the three base registration
 * steps with the same arguments.
 */
package ec.gob.senescyt.sniese.commons.ejemplo;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.verify;

import ec.gob.senescyt.sniese.commons.MicroservicioAplicacion;
import ec.gob.senescyt.sniese.commons.MicroservicioConfiguracion;
import ec.gob.senescyt.sniese.commons.tests.AbstractMicroservicioAplicacionTest;

import org.junit.Test;

public class AplicacionEjemploTest extends AbstractMicroservicioAplicacionTest
{
    /**
     * The same instance is handed to the base class and passed to run, so the verify calls match
     * on it.
     */
    private final MicroservicioConfiguracion configuracion = new MicroservicioConfiguracion();

    @Override
    public MicroservicioConfiguracion getConfiguracion()
    {
        return configuracion;
    }

    @Override
    public MicroservicioAplicacion getAplicacion()
    {
        return new AplicacionEjemplo();
    }

    @Test
    public void runRegistraElRecursoYLlamaALosRegistros() throws Exception
    {
        // The register check can pass only if the real run body executes on the spy; the
        // registration steps it calls are recorded for verification.
        aplicacionEspia.run(configuracion, ambiente);

        verify(jersey).register(any(EntidadEjemploResource.class));
        verify(aplicacionEspia).registrarFiltros(configuracion, ambiente);
        verify(aplicacionEspia).registrarValidacionExceptionMappers(ambiente);
        verify(aplicacionEspia).registrarAdaptadoresDeSeguridad(ambiente);
    }
}
