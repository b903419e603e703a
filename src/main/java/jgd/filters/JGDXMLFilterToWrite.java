package jgd.filters;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

import jgd.JGDXMLFilter;
import jgd.JGDXMLFilterChain;

/**
 * Filtro que escribe cada línea leída en la salida indicada
 *
 */
public class JGDXMLFilterToWrite extends JGDXMLFilterChain
        implements JGDXMLFilter {

    private PrintStream out;

    /**
     * Escribe cada línea en la salida seguida de una línea en blanco y devuelve
     * las líneas concatenadas sin saltos de línea
     * 
     * @param in
     * @return un stream con el contenido de las líneas leídas
     */
    public InputStream getFilteredStream( InputStream in )
            throws IOException {

        // The platform default charset is used both here and in getBytes, so the bytes returned
        // match that charset, not the input's.
        BufferedReader reader = new BufferedReader( new InputStreamReader( in ) );
        String nextLine;
        ByteArrayOutputStream allowedIn = new ByteArrayOutputStream();

        while ( ( nextLine = reader.readLine() ) != null ) {
            out.println( nextLine );
            // Line terminators are not kept, so the returned bytes hold all lines joined with
            // nothing between. Out gets each line and then an empty line.
            allowedIn.write( nextLine.getBytes() );
            out.println();

        }
        // This returns directly and no successor is called, so this filter ends the chain.
        return new ByteArrayInputStream( allowedIn.toByteArray() );
    }

    /**
     * Out must not be null, or the first line read throws NullPointerException. Empty input never
     * touches it.
     */
    public JGDXMLFilterToWrite( PrintStream out ) {
        super();
        this.out = out;
    }
}
