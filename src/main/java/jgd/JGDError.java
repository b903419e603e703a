package jgd;

/** error class for exceptions thrown by JGD package */

public class JGDError extends Exception {
	public JGDError( String message ) {
    super( message );
  }

  /**
   * Keeps the underlying exception, such as a registry error, as the cause.
   */
  public JGDError( String message, Throwable cause ) {
    super( message, cause );
  }
}
