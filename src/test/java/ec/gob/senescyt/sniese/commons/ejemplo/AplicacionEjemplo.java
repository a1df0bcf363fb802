/*
 * Sample service built on the base application with one entity and used by the tests. It accepts
 * only the fixed token and exposes the entity resource.
 */
package ec.gob.senescyt.sniese.commons.ejemplo;

import ec.gob.senescyt.sniese.commons.MicroservicioAplicacion;
import ec.gob.senescyt.sniese.commons.MicroservicioConfiguracion;
import ec.gob.senescyt.sniese.commons.security.PrincipalProvider;

import io.dropwizard.setup.Environment;

public class AplicacionEjemplo extends MicroservicioAplicacion<MicroservicioConfiguracion>
{
    public static final String TOKEN = "token-ejemplo";

    public AplicacionEjemplo()
    {
        super(EntidadEjemplo.class);
    }

    @Override
    public void run(MicroservicioConfiguracion configuracion, Environment ambiente) throws Exception
    {
        super.run(configuracion, ambiente);
        // Registered after super.run, so the session factory from the Hibernate bundle is already
        // set.
        ambiente.jersey().register(new EntidadEjemploResource(getSessionFactory(), getPrincipalProvider()));
    }

    @Override
    protected PrincipalProvider getPrincipalProvider()
    {
        // A new provider is built on each call: TOKEN yields a principal named ejemplo, and any
        // other value, including null, yields null.
        return token -> TOKEN.equals(token) ? () -> "ejemplo" : null;
    }
}
