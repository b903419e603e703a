package jgd.filters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jgd.JGDXMLFilterChain;

/**
 * Filtro que quita todos los caracteres menores que 32 ( impresibles y ^M )
 *
 * Usa un buffer de bytes para leer caracter a caracter y al final crea un stream con todo lo permitido
 */
public class JGDXMLFilterCharAllowed extends JGDXMLFilterChain {

    public JGDXMLFilterCharAllowed() {
        super();
    }

    public JGDXMLFilterCharAllowed( JGDXMLFilterRegenerateUTF suc ) {
        super( suc );
    }

    /**
     * Quita los caracters no imprimibles con valor menor que 32 ( ^M y otros )
     * 
     * @param in
     * @return un stream con todo válido, pasado por el sucesor si lo hay
     */
    public InputStream getFilteredStream( InputStream in ) throws IOException {
        // The whole input is held in memory before the successor reads anything.
        ByteArrayOutputStream bufout = new ByteArrayOutputStream();
        int intValue;
        // Read out the bytestream
        while ( ( intValue = in.read() ) >= 0 ) {
            // Bytes 0 to 31 are dropped, including tab, CR and LF, so all lines run together.
            // Bytes of 128 and above pass unchanged, so multi-byte UTF-8 sequences survive whole.
            if ( intValue > 31 ) {
                bufout.write( intValue );
            }
        }
        InputStream allowedIn = new ByteArrayInputStream( bufout.toByteArray() );
        return sucesor != null ? sucesor.getFilteredStream( allowedIn ) : allowedIn;
    }

}
