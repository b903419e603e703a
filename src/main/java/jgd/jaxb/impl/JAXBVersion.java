package jgd.jaxb.impl;

/**
 * Provides version information for this JAXB implementation.
 */
public class JAXBVersion {

  /**
   * Provides an attribute to distinguish JAXB implementation versions.
   */
  public static final String version = "@@JAXB_VERSION@@";

}
