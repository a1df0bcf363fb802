/*
 * Dropwizard configuration that adds a required, validated database block and derives the
 * Hibernate default schema and the HTTPS port from the loaded settings.
 */
package ec.gob.senescyt.sniese.commons;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.dropwizard.Configuration;
import io.dropwizard.db.DataSourceFactory;
import io.dropwizard.jetty.HttpsConnectorFactory;
import io.dropwizard.server.DefaultServerFactory;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class MicroservicioConfiguracion extends Configuration
{
    @Valid
    @NotNull
    @JsonProperty
    private DataSourceFactory database = new DataSourceFactory();

    public DataSourceFactory getDataSourceFactory()
    {
        return database;
    }

    public String getDefaultSchema()
    {
        // Null when the database properties hold no hibernate.default_schema entry.
        return database.getProperties().get("hibernate.default_schema");
    }

    public int getPuertoHttps()
    {
        // Casts to the default server layout and returns the port of the first HTTPS application
        // connector; it throws NoSuchElementException when none is configured.
        return ((DefaultServerFactory) getServerFactory()).getApplicationConnectors().stream()
                .filter(conector -> conector instanceof HttpsConnectorFactory)
                .map(conector -> ((HttpsConnectorFactory) conector).getPort())
                .findFirst()
                .get();
    }
}
