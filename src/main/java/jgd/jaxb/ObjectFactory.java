package jgd.jaxb;

import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;

import jgd.jaxb.impl.runtime.DefaultJAXBContextImpl;

public class ObjectFactory extends DefaultJAXBContextImpl { private static java.util.HashMap defaultImplementations = new java.util.HashMap(16, 0.75f);
 private static java.util.HashMap rootTagMap = new java.util.HashMap();
 /**
  * Static initializers run in textual order, so grammarInfo gets both maps while they are still
  * empty. The static block fills them only afterwards.
  */
 public static final jgd.jaxb.impl.runtime.GrammarInfo grammarInfo = new jgd.jaxb.impl.runtime.GrammarInfoImpl(rootTagMap, defaultImplementations, jgd.jaxb.ObjectFactory.class);
 public static final Class version = jgd.jaxb.impl.JAXBVersion.class;
 static { defaultImplementations.put(jgd.jaxb.ResultsType.ResultType.class, "jgd.jaxb.impl.ResultsTypeImpl.ResultTypeImpl");
 defaultImplementations.put(jgd.jaxb.Results.class, "jgd.jaxb.impl.ResultsImpl");
 defaultImplementations.put(jgd.jaxb.ResultsType.class, "jgd.jaxb.impl.ResultsTypeImpl");
 // The root element "results" with an empty namespace maps to Results. Interfaces without an entry
 // here cannot appear as the document root.
 rootTagMap.put(new QName("", "results"), jgd.jaxb.Results.class); }
 public ObjectFactory() {
 super(grammarInfo); }
 public Object newInstance(Class javaContentInterface)
 throws javax.xml.bind.JAXBException
 { return super.newInstance(javaContentInterface); }


 public Object getProperty(String name)
 throws javax.xml.bind.PropertyException
 { return super.getProperty(name); }


 public void setProperty(String name, Object value)
 throws javax.xml.bind.PropertyException
 { super.setProperty(name, value); }


/**
 * Create a new instance of the corresponding interface
 * @return the instance.
 * @throws javax.xml.bind.JAXBException if the instance cannot be allocated.
 */

 public jgd.jaxb.ResultsType.ResultType createResultsTypeResultType()
 throws JAXBException
 { return new jgd.jaxb.impl.ResultsTypeImpl.ResultTypeImpl(); }


/**
 * Create a new instance of the corresponding interface
 * @return the instance.
 * @throws javax.xml.bind.JAXBException if the instance cannot be allocated.
 */

 public jgd.jaxb.Results createResults()
 throws JAXBException
 { return new jgd.jaxb.impl.ResultsImpl(); }


/**
 * Create a new instance of the corresponding interface
 * @return the instance.
 * @throws javax.xml.bind.JAXBException if the instance cannot be allocated.
 */

 public jgd.jaxb.ResultsType createResultsType()
 throws JAXBException
 { return new jgd.jaxb.impl.ResultsTypeImpl(); }


 }
