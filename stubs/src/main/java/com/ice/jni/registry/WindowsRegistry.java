// Stand-in for com.ice.jni.registry (Windows registry through JNI): keys and values are read from
// the .reg file (REGEDIT4 text: [KEY\PATH] lines, then "name"="value" lines) named by -Dregistry.file.
package com.ice.jni.registry;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class WindowsRegistry {
	public static final String FILE_PROPERTY = "registry.file";

	public static RegistryKey getTopLevelKey( String name ) {
		return new RegistryKey( name, new HashMap<String, String>() );
	}

	/** The subkey, or null when the file (or the property) is missing or has no such key. */
	public static RegistryKey openSubkey( RegistryKey top, String keyName, int access ) {
		String wanted = ( top.getName() + "\\" + keyName ).toLowerCase();
		String file = System.getProperty( FILE_PROPERTY );
		if ( file == null )
			return null;
		Map<String, String> values = null;
		try {
			for ( String line : Files.readAllLines( Paths.get( file ), StandardCharsets.UTF_8 ) ) {
				line = line.trim();
				if ( line.startsWith( "[" ) && line.endsWith( "]" ) ) {
					if ( values != null )
						break;
					if ( line.substring( 1, line.length() - 1 ).toLowerCase().equals( wanted ) )
						values = new HashMap<String, String>();
				} else if ( values != null && line.startsWith( "\"" ) && line.contains( "\"=\"" ) ) {
					int eq = line.indexOf( "\"=\"" );
					values.put( unescape( line.substring( 1, eq ) ).toLowerCase(),
							unescape( line.substring( eq + 3, line.lastIndexOf( '"' ) ) ) );
				}
			}
		} catch ( IOException e ) {
			return null;
		}
		return values == null ? null : new RegistryKey( wanted, values );
	}

	/** Drops the backslash of \\ and \" as the .reg file writes them. */
	private static String unescape( String s ) {
		StringBuilder b = new StringBuilder();
		for ( int i = 0; i < s.length(); i++ )
			b.append( s.charAt( i ) == '\\' && i + 1 < s.length() ? s.charAt( ++i ) : s.charAt( i ) );
		return b.toString();
	}
}
