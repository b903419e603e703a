// Stand-in for com.ice.jni.registry (Windows registry through JNI): the key has no value of that name.
package com.ice.jni.registry;

public class NoSuchValueException extends RegistryException {
	public NoSuchValueException( String message ) {
		super( message );
	}
}
