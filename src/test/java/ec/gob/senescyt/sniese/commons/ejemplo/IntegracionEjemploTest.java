/*
 * Integration test that starts the sample application and checks the default schema, the token
 * check on entidades/usuario, and that the entity table exists in that schema.
 */
package ec.gob.senescyt.sniese.commons.ejemplo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ec.gob.senescyt.sniese.commons.MicroservicioConfiguracion;
import ec.gob.senescyt.sniese.commons.tests.AbstractIntegrationTest;

import org.junit.Test;

public class IntegracionEjemploTest extends AbstractIntegrationTest<MicroservicioConfiguracion, AplicacionEjemplo>
{
    public IntegracionEjemploTest()
    {
        super(AplicacionEjemplo.class);
    }

    @Test
    public void arrancaDesdeElYamlYExigeUnTokenConocido()
    {
        assertEquals("ejemplo", defaultSchema);
        assertEquals(401, hacerGet("entidades/usuario").getStatus());
        // Any non-null count shows that the EntidadEjemplo table exists in the configured schema.
        assertNotNull(session.createSQLQuery("SELECT COUNT(*) FROM " + defaultSchema + ".EntidadEjemplo").uniqueResult());
        // With the fixed token the call gets through, and the sample provider's principal name,
        // ejemplo, comes back as plain text.
        assertEquals("ejemplo", client.resource(getURL("entidades/usuario"))
                .header("Authorization", AplicacionEjemplo.TOKEN).get(String.class));
    }
}
