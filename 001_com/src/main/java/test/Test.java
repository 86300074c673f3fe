/*
 * Scans a jar file on disk and prints the canonical name of each class in it whose direct
 * superclass is Bean. Entry paths are turned into class names and loaded by name from the
 * classpath, so only classes also present there are checked.
 */
package test;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;

import java.io.File;
import java.io.FileInputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

public class Test {
	/**
	 * Copyright
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private String dbUser = "REALM_DEMO";

	protected PmConverterImpl converter = new PmConverterImpl();

	public static void main(String[] args) throws Exception {
		Test test1 = new Test();
		test1.test();
	}

	private void test() throws Exception {
		File jar = new File("C:\\PM.jar");
		JarInputStream is = new JarInputStream(new FileInputStream(jar));
		JarEntry entry;
		while ((entry = is.getNextJarEntry()) != null) {
			if (entry.getName().endsWith(".class")) {
				// For example, "com/a/B.class" becomes "com.a.B"; the anchored regex removes only
				// the trailing suffix.
				String c = entry.getName().replaceAll("/", ".").replaceAll("\\.class$", "");
				Class classs = null;
				try {
					classs = Class.forName(c);
				} catch (Exception | LinkageError e) {
					System.out.println("NOT FOUND: " + c);
				}

				// Comparing the generic superclass with Bean.class matches only a direct parent;
				// deeper subclasses, or a parameterized supertype, do not compare equal and are
				// not printed.
				if (classs != null && classs.getGenericSuperclass() != null
						&& classs.getGenericSuperclass().equals(Bean.class)) {
					System.out.println(classs.getCanonicalName());
				}
			}
		}

	}

}
