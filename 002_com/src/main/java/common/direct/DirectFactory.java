package common.direct;

import com.jaldefen.logger.ILogger;
import com.jaldefen.logger.Logger;

import common.utils.annotation.Direct;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Gives the Direct class of an EJB by the EJB's name: the classes named *Direct of the build that
 * holds this factory and of the class folders of its class loader are looked through once, and
 * each one annotated @Direct(name=...) is kept under that name.
 */
public class DirectFactory {

	private static final ILogger logger = Logger.getImpl("BACKEND");
	/**
	 * Filled once on first use and never refreshed; it is null until then.
	 */
	private static Map<String, Class<?>> directs = null;

	/**
	 * A new instance of the Direct declared with this name, or null when none is.
	 */
	public static Object getDirectInterface(String name) {
		Class<?> clazz = getDirects().get(name);
		if (clazz == null) {
			logger.error("No Direct class declares the name " + name);
			return null;
		}
		try {
			// Makes a new instance on every call. A missing or failing no-argument constructor
			// gives null.
			return clazz.getDeclaredConstructor().newInstance();
		} catch (Exception ex) {
			logger.error("Direct " + clazz.getName() + " for " + name, ex);
			return null;
		}
	}

	/**
	 * synchronized so that concurrent first calls run the scan only once.
	 */
	private static synchronized Map<String, Class<?>> getDirects() {
		if (directs != null)
			return directs;
		Map<String, Class<?>> found = new HashMap<String, Class<?>>();
		try {
			Set<URL> roots = new LinkedHashSet<URL>();
			// The jar or folder that holds this class comes first, then the class-path roots; the
			// set drops a root listed twice.
			roots.add(DirectFactory.class.getProtectionDomain().getCodeSource().getLocation());
			roots.addAll(Collections.list(DirectFactory.class.getClassLoader().getResources("")));
			for (URL location : roots) {
				if (location.getPath().endsWith(".jar")) {
					URL jarUrl = new URL("jar:" + location + "!/");
					JarFile jar = ((JarURLConnection) jarUrl.openConnection()).getJarFile();
					Enumeration<JarEntry> entries = jar.entries();
					while (entries.hasMoreElements())
						register(entries.nextElement().getName(), found);
				} else if ("file".equals(location.getProtocol())) {
					File root = new File(location.toURI());
					// The +1 drops the separator, so root /c and file /c/a/BDirect.class give
					// "a/BDirect.class".
					scan(root, root.getPath().length() + 1, found);
				}
			}
		} catch (Exception ex) {
			logger.error("Looking for the Direct classes", ex);
		}
		// After a failure, the classes found so far are cached and no later call scans again.
		directs = found;
		return directs;
	}

	private static void scan(File dir, int rootLength, Map<String, Class<?>> found) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				scan(f, rootLength, found);
			else
				register(f.getPath().substring(rootLength).replace(File.separatorChar, '/'), found);
		}
	}

	private static void register(String path, Map<String, Class<?>> found) {
		if (!path.endsWith("Direct.class"))
			return;
		String className = path.substring(0, path.length() - ".class".length()).replace('/', '.');
		try {
			// false keeps each class uninitialized while it is inspected.
			Class<?> clazz = Class.forName(className, false, DirectFactory.class.getClassLoader());
			Direct direct = clazz.getAnnotation(Direct.class);
			// When two classes declare the same name, the one found last wins.
			if (direct != null)
				found.put(direct.name(), clazz);
		} catch (Throwable t) {
			// Classes that fail to load are skipped, so one of them does not stop the scan.
			logger.debug("Skipping " + className + ": " + t);
		}
	}
}
