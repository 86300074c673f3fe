/*
 * Properties view over a classpath resource that reloads itself when the underlying file changes
 * on disk. Values are held in an inner Properties object, not in the inherited table. Each
 * overridden read first calls loadIfChanged, which compares the file's modification time with the
 * time recorded at the last load and calls load when the file is newer. load replaces the inner
 * object with a freshly read one.
 */
package eu.garrevel.policyManager.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationProperties extends Properties {
	final Logger logger = LoggerFactory.getLogger(ConfigurationProperties.class);

	private String resourceName;
	/**
	 * Replaced, not modified, on each reload; inherited methods that are not overridden here do
	 * not read it.
	 */
	private Properties properties;
	/**
	 * Holds the file's lastModified value at the last load, not the clock time, so a file saved
	 * with an unchanged timestamp is not reloaded.
	 */
	private long lastLoadTime;
	
	public ConfigurationProperties(String resourceName) throws IOException, URISyntaxException {
		this.resourceName = resourceName;
		logger.info("creating new ConfigurationProperties from resource {}", resourceName);
		
		// Loads eagerly, so a missing or unreadable resource fails the constructor rather than the
		// first lookup.
		load();
	}
	
	@Override
	public String getProperty(String key) {
		loadIfChanged();
		return properties.getProperty(key);
	}

	@Override
	public String getProperty(String key, String defaultValue) {
		loadIfChanged();
		return properties.getProperty(key, defaultValue);
	}

	@Override
	public Enumeration<?> propertyNames() {
		loadIfChanged();
		return properties.propertyNames();
	}

	@Override
	public Set<String> stringPropertyNames() {
		loadIfChanged();
		return properties.stringPropertyNames();
	}

	private void loadIfChanged() {
		URL fileURL = null;
		try {
			// The resource is looked up again on every read; a null URL, or one that is not a
			// plain file, makes the lines below throw, and the catch turns that into a
			// RuntimeException.
			fileURL = Thread.currentThread().getContextClassLoader().getResource(resourceName);
			logger.info("properties for resource {} are located to URL {}", resourceName, fileURL);

			File file = new File(fileURL.toURI());
			// For example, loaded at stamp 1000 and the file now stamped 2000: 2000 > 1000
			// triggers load, after which both are 2000 and reads use the cached values.
			if (file.lastModified() > lastLoadTime) {
				load();
			}
		} catch (Exception e) {
			throw new RuntimeException("Cannot load properties from resource " + resourceName + "(URL:" + fileURL + ")", e);
		}
	}
	
	/**
	 * Synchronized so that concurrent reloads run one at a time; the file is read completely
	 * before the assignment, so a failed read leaves the previous properties in place.
	 */
	private synchronized void load() throws IOException, URISyntaxException {
		Properties newProperties = new Properties();
		
		URL fileURL = Thread.currentThread().getContextClassLoader().getResource(resourceName);
		logger.info("loading properties from resource {} (URL: {})", resourceName, fileURL);

		File file = new File(fileURL.toURI());
		try (InputStream in = new FileInputStream(file)) {
			newProperties.load(in);
		}
		
		this.properties = newProperties;
		this.lastLoadTime = file.lastModified();
		logger.info("properties loaded {}", this);
	}
	
	@Override
	public synchronized String toString() {
		return "[resource: " + resourceName 
				+ ", loadTime: " + new Date(lastLoadTime).toString()
				+ ", properties:\n" + properties.toString();
	}
}
