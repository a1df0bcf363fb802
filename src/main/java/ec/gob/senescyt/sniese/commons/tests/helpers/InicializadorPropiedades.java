/*
 * Test helper that sets a field by reflection, even a private one. Only fields declared on the
 * object's own class are found, not inherited ones.
 */
package ec.gob.senescyt.sniese.commons.tests.helpers;

import java.lang.reflect.Field;

public final class InicializadorPropiedades
{
    public static void asignar(Object objeto, String campo, Object valor) throws NoSuchFieldException, IllegalAccessException
    {
        Field field = objeto.getClass().getDeclaredField(campo);
        field.setAccessible(true);
        field.set(objeto, valor);
    }
}
