// Stand-in for com.ice.jni.registry (Windows registry through JNI): a key and the values that
// WindowsRegistry read for it from the registry file.
package com.ice.jni.registry;

import java.util.Map;

public class RegistryKey {
	private final String name;
	private final Map<String, String> values;

	RegistryKey( String name, Map<String, String> values ) {
		this.name = name;
		this.values = values;
	}

	String getName() {
		return name;
	}

	public String getStringValue( String valueName ) throws NoSuchValueException, RegistryException {
		String value = values.get( valueName.toLowerCase() );
		if ( value == null )
			throw new NoSuchValueException( valueName );
		return value;
	}

	/** Nothing is held open: the values were read from the registry file. */
	public void closeKey() {
	}
}
