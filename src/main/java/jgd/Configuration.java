package jgd;

import com.ice.jni.registry.NoSuchValueException;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;
import com.ice.jni.registry.WindowsRegistry;

/** Configuration settings. 
 * The base URL of Google Desktop is read from the Windows registry
 * at HKEY_CURRENT_USER\\Software\\Google\\Google Desktop\\API.
 */

public class Configuration {
	/* these are the values to retrieve the base URL for querying the google desktop at Windows registry */
	private static final String TOPKEY = "HKEY_CURRENT_USER";
	private static final String KEY = "Software\\Google\\Google Desktop\\API";

	private static String DESKTOP_URL = null; // cache the url at DESKTOP_URL
	
	/** Determines the base URL at which the Google Desktop is listening for search requests.
	 * If the URL has not yet been determined (i.e.; DESKTOP_URL is null), gets it by looking up the
	 * windows registry for the value 'search_url' at HKEY_CURRENT_USER\\Software\\Google\\Google Desktop\\API.
	 * @return the URL at which the Google Desktop is listening for search requests  
	 */
	public static String getDesktopURL() throws JGDError {
		// Once set, the cached value is returned without touching the registry. Setting it back to
		// null forces a fresh lookup.
		if (DESKTOP_URL != null) 
			return DESKTOP_URL;
  
		// A missing key comes back as null, which is handled in the else branch.
		RegistryKey r = WindowsRegistry.openSubkey( WindowsRegistry.getTopLevelKey( TOPKEY ), KEY , 0 );
		if ( r != null) {
			try {
				// The registry value gets "{0}&format=xml" appended, with {0} left unfilled. For
				// example, "X" becomes "X{0}&format=xml".
				DESKTOP_URL = new StringBuffer().append( r.getStringValue("search_url")).append( "{0}&format=xml").toString();
			} catch (NoSuchValueException e) {
				// Each failure path throws JGDError and keeps the registry exception as the cause.
				throw new JGDError( new StringBuffer()
				.append( "No such value 'search_url' at ").append(TOPKEY)
				.append( "\\")
				.append( KEY )
				.append( ": " )
				.append( e.getMessage() ).toString(), e );
			} catch (RegistryException e) {
				throw new JGDError( new StringBuffer()
				.append("Error reading windows registry: ")
				.append( e.getMessage() ).toString(), e );
			} finally {
				r.closeKey();
			}
		} /* E.O. r != null */
		else
			throw new JGDError( new StringBuffer()
			.append( "Registry key not found: " ).append(TOPKEY)
			.append( "\\").append( KEY ).toString() );

		return DESKTOP_URL;
	}

	/** Sets a new <tt>DESKTOP_URL</tt>. */
	public static synchronized void setDesktopURL( String url ) {
		// Overrides whatever the registry lookup cached.
		DESKTOP_URL = url;
	}
}
