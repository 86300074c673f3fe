/*
 * Reflective factory that loads a class by name and instantiates it after checking that it
 * implements or extends the requested type.
 */
package eu.garrevel.policyManager.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PMUtils {
	static final Logger logger = LoggerFactory.getLogger(PMUtils.class);

	public static <T> T create(Class<T> interfaceClass, String implementationClassName) 
			throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		
		if (implementationClassName == null) {
			throw new NullPointerException("The implementation class name cannot be null");
		}
		
		logger.info("creating new object of class {} instanceof {}", implementationClassName, interfaceClass.getName());
		
		// Throws ClassNotFoundException when the name cannot be loaded.
		Class implementationClass = Class.forName(implementationClassName);
		
		if (interfaceClass.isAssignableFrom(implementationClass)) {
			// newInstance needs an accessible no-argument constructor. For example,
			// create(LocatorFactory.class, the full name of StaticDirectoryLocatorFactory) returns
			// a new factory, while a class not assignable to LocatorFactory falls through to the
			// IllegalArgumentException.
			T newObject = (T) implementationClass.newInstance();
			return newObject;
		}
			
		throw new IllegalArgumentException("The class " + implementationClassName + " does not implements the interface " + interfaceClass.getName());
	}

}
