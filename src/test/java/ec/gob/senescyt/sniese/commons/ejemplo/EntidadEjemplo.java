/*
 * Sample entity with a required name; a null nombre fails @Valid checks and is reported under the
 * key nombre.
 */
package ec.gob.senescyt.sniese.commons.ejemplo;

import ec.gob.senescyt.sniese.commons.core.EntidadBase;

import javax.persistence.Entity;
import javax.validation.constraints.NotNull;

@Entity
public class EntidadEjemplo extends EntidadBase
{
    @NotNull
    public String nombre;
}
