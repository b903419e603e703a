// Stand-in for com.ice.jni.registry (Windows registry through JNI): an error reading the registry.
package com.ice.jni.registry;

public class RegistryException extends Exception {
	public RegistryException( String message ) {
		super( message );
	}
}
