/*
 * Makes ResourceBundle.getBundle decode .properties bundles as UTF-8 when it is given this
 * Control, so translated texts with accented or non-Latin letters come through unchanged. Every
 * other bundle format is left to the default Control.
 */
package com.jaldefen.toolkit.web.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Reads the .properties bundles of the translations as UTF-8.
 */
public class UTF8ResBundleControl extends ResourceBundle.Control {

	public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
			throws IllegalAccessException, InstantiationException, IOException {
		if (!"java.properties".equals(format))
			return super.newBundle(baseName, locale, format, loader, reload);
		String resourceName = toResourceName(toBundleName(baseName, locale), "properties");
		InputStream stream = loader.getResourceAsStream(resourceName);
		// Returning null lets ResourceBundle move on to the next candidate locale.
		if (stream == null)
			return null;
		try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
			return new PropertyResourceBundle(reader);
		}
	}
}
