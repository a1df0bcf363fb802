/*
 * Shared JPA superclass that gives every entity a generated Long id, which is also written to
 * JSON.
 */
package ec.gob.senescyt.sniese.commons.core;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class EntidadBase
{
    @Id
    @GeneratedValue
    @JsonProperty
    private Long id;
}
