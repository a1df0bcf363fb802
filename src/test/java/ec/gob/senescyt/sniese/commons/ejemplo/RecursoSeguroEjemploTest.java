/*
 * Exercises the sample resource with the inherited principalProvider stubbed by Mockito: it
 * creates an entity, searches by name, reads the user and checks a validation failure.
 */
package ec.gob.senescyt.sniese.commons.ejemplo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.when;

import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import ec.gob.senescyt.sniese.commons.tests.RecursoSeguroIntegracionTest;

import java.util.Map;

import org.junit.Test;

public class RecursoSeguroEjemploTest extends RecursoSeguroIntegracionTest
{
    public RecursoSeguroEjemploTest()
    {
        super(AplicacionEjemplo.class);
    }

    @Test
    public void sinFiltroDeSeguridadCreaBuscaYUsaElUsuarioDelMock()
    {
        // Any non-null token string yields a principal named maria.
        when(principalProvider.getPrincipal(anyString())).thenReturn(() -> "maria");
        EntidadEjemplo entidad = new EntidadEjemplo();
        entidad.nombre = "uno";

        // A non-null id in the response shows that save assigned one.
        assertNotNull(hacerPost("entidades", entidad).getEntity(Map.class).get("id"));

        MultivaluedMapImpl parametros = new MultivaluedMapImpl();
        parametros.add("nombre", "uno");
        // Expecting exactly one match assumes the store holds no other entity named uno when the
        // test starts.
        assertEquals(1, hacerGet("entidades", parametros).getEntity(EntidadEjemplo[].class).length);
        assertEquals("maria", hacerGet("entidades/usuario").getEntity(String.class));

        // An entity without nombre breaks @NotNull, so the custom mapper answers 400 with a map
        // keyed by the failing property.
        ClientResponse invalida = hacerPost("entidades", new EntidadEjemplo());
        assertEquals(400, invalida.getStatus());
        assertNotNull(invalida.getEntity(Map.class).get("nombre"));
    }
}
