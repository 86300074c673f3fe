package com.ibm.itim.common.properties;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stands in for the identity server's PropertiesManager: named property sets read from
 * <code>&lt;name&gt;.properties</code> files of the folder that the system property
 * <code>itim.home</code> (else <code>JALDEFEN_HOME</code>) names. A set without a file is empty.
 */
public class PropertiesManager {

	private static PropertiesManager instance;

	private final Map<String, Properties> sets = new HashMap<String, Properties>();

	public static synchronized PropertiesManager gInstance() throws FileNotFoundException, IOException {
		if (instance == null)
			instance = new PropertiesManager();
		return instance;
	}

	public synchronized String getProperty(String set, String key) {
		Properties p = sets.get(set);
		if (p == null) {
			p = new Properties();
			String home = System.getProperty("itim.home", System.getProperty("JALDEFEN_HOME", System.getenv("JALDEFEN_HOME")));
			if (home != null) {
				try (InputStream in = new FileInputStream(new java.io.File(home, set + ".properties"))) {
					p.load(in);
				} catch (IOException e) {
					// no file: the set stays empty
				}
			}
			sets.put(set, p);
		}
		return p.getProperty(key);
	}

}
