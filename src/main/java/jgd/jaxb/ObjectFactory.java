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
 public static final jgd.jaxb.impl.runtime.GrammarInfo grammarInfo = new jgd.jaxb.impl.runtime.GrammarInfoImpl(rootTagMap, defaultImplementations, ObjectFactory.classObjectFactory==null?(ObjectFactory.classObjectFactory=loadClass("jgd.jaxb.ObjectFactory")):ObjectFactory.classObjectFactory);
 public static final Class version = ObjectFactory.classJAXBVersion==null?(ObjectFactory.classJAXBVersion=loadClass("jgd.jaxb.impl.JAXBVersion")):ObjectFactory.classJAXBVersion;
 /**
  * These cache fields are declared after the initializers that set them. They have no initializer,
  * so the values stored earlier are kept. Adding "= null" would clear them again.
  */
 static Class classObjectFactory;
 static Class classJAXBVersion;
 static { defaultImplementations.put(ObjectFactory.classResultsTypeResultType==null?(ObjectFactory.classResultsTypeResultType=loadClass("jgd.jaxb.ResultsType$ResultType")):ObjectFactory.classResultsTypeResultType, "jgd.jaxb.impl.ResultsTypeImpl.ResultTypeImpl");
 defaultImplementations.put(ObjectFactory.classResults==null?(ObjectFactory.classResults=loadClass("jgd.jaxb.Results")):ObjectFactory.classResults, "jgd.jaxb.impl.ResultsImpl");
 defaultImplementations.put(ObjectFactory.classResultsType==null?(ObjectFactory.classResultsType=loadClass("jgd.jaxb.ResultsType")):ObjectFactory.classResultsType, "jgd.jaxb.impl.ResultsTypeImpl");
 // The root element "results" with an empty namespace maps to Results. Interfaces without an entry
 // here cannot appear as the document root.
 rootTagMap.put(new QName("", "results"), ObjectFactory.classResults==null?(ObjectFactory.classResults=loadClass("jgd.jaxb.Results")):ObjectFactory.classResults); }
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


 /**
  * A missing class becomes NoClassDefFoundError. Thrown during static init, it leaves
  * ObjectFactory unusable for the rest of the run.
  */
 static Class loadClass(String className) {
 try {
 return Class.forName(className);
 } catch (ClassNotFoundException e) {
 throw new NoClassDefFoundError(e.getMessage());
 }
 }
 static Class classResultsTypeResultType;
 static Class classResults;
 static Class classResultsType;
 }
