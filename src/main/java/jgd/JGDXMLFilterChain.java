package jgd;

import java.io.IOException;
import java.io.InputStream;

/**
 * Cadena de filtros: cada filtro pasa su resultado al sucesor, si lo tiene.
 */
public abstract class JGDXMLFilterChain {

    protected JGDXMLFilterChain sucesor;

    public JGDXMLFilterChain() {
        this( null );
    }

    public JGDXMLFilterChain( JGDXMLFilterChain sucesor ) {
        this.sucesor = sucesor;
    }

    /**
     * Filtra el stream y lo pasa por el sucesor si lo hay.
     * 
     * @param in
     * @return el stream filtrado por toda la cadena
     */
    public abstract InputStream getFilteredStream( InputStream in ) throws IOException;
}
