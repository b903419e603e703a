package jgd.filters;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

import jgd.JGDXMLFilterChain;

/**
 * Filtro para regenerar un stream UTF, para ello lee el stream como UTF-8 linea a linea
 * y lo vuelve a codificar en UTF-8.
 * 
 */
public class JGDXMLFilterRegenerateUTF extends JGDXMLFilterChain {

    public JGDXMLFilterRegenerateUTF( JGDXMLFilterChain suc ) {
        super( suc );
    }

    public JGDXMLFilterRegenerateUTF() {
        super();
    }


    /**
     * Instancia el stream de texto en UTF a partir del stream recibido desde otro filtro.
     * 
     * @param in
     * @return stream de entrada UTF
     */
    @Override
    public InputStream getFilteredStream( InputStream in ) throws IOException {
        ByteArrayOutputStream bufout = new ByteArrayOutputStream();
        // InputStreamReader replaces malformed UTF-8 with U+FFFD instead of failing, so the output
        // is always valid UTF-8.
        BufferedReader bf = new BufferedReader(  new InputStreamReader( in, "UTF-8" ) );        
        PrintStream printf = new PrintStream( bufout, true, "UTF-8" );
        String line;
        // readLine strips \n, \r or \r\n, and println adds back the platform separator, so every
        // line ends with it, the last one too. Empty input gives empty output.
        while ( ( line = bf.readLine() ) != null ) {
            printf.println( line );
        }
        // Closing also closes bufout, which has no effect on a ByteArrayOutputStream, so
        // toByteArray still works.
        printf.close();
        InputStream allowedIn = new ByteArrayInputStream( bufout.toByteArray() );
        return sucesor != null ? sucesor.getFilteredStream( allowedIn ) : allowedIn;

    }

    
}
