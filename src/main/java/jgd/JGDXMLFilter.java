package jgd;

import java.io.IOException;
import java.io.InputStream;

/**
 * Filtro del XML que devuelve Google Desktop: recibe un stream y devuelve el stream filtrado.
 */
public interface JGDXMLFilter {

    /**
     * @param in
     * @return el stream filtrado
     */
    public InputStream getFilteredStream( InputStream in ) throws IOException;
}
