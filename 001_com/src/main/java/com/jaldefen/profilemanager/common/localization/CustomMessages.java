/*
 * Looks up optional message overrides: a bundle named CustomMessages is loaded from a directory
 * whose path comes from the localization configuration, and getFormattedString fills a found
 * template with MessageFormat. Each failure path, whether a missing directory, a load error or an
 * absent key, ends in null rather than an exception. Messages relies on that null as its signal to
 * fall back to its packaged bundle.
 */
package com.jaldefen.profilemanager.common.localization;

import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.G11NUtils;
import com.jaldefen.toolkit.utility.ReadFileCfg;
import com.jaldefen.toolkit.web.utils.UTF8ResBundleControl;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CustomMessages {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	  * Given a resource key, obtains easily the value of the corresponding resource
	  *
	  *  @param key  - resource key
	  *  @param locale - locale of the resource bundle to read
	  *  @return  the resource value associated with the given key
	  */
	public static String getString(String key, Locale locale) {
		// Null here means there is no override directory or the load failed; passing it on lets
		// callers fall back.
		ResourceBundle resource = getResourceBundle(locale);
		if (resource==null) return null;
		String s=null;
		try {
			s=resource.getString(key);
		} catch (MissingResourceException e) {
			Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE).warn(e.getMessage());
		}
		return s;
	}
	
	public static String getFormattedString(String key, Object[] arguments,Locale locale) {
		String template=CustomMessages.getString(key,locale);
		// No override means null, not an empty string, so Messages can try its own bundle.
		if (template==null) return null;
		// MessageFormat treats a single quote as the start of quoted text. The template therefore
		// goes through replaceApostrophe before parsing, and the output through restoreApostrophe
		// after.
		template = G11NUtils.replaceApostrophe(template);
		MessageFormat messageFormat = new MessageFormat(template);
		messageFormat.setLocale(locale);
		String formattedStr = messageFormat.format(arguments, new StringBuffer(), null).toString();
		formattedStr = G11NUtils.restoreApostrophe(formattedStr);
		return formattedStr;
	}

	private static ResourceBundle getResourceBundle(Locale locale) {
		try {
			ReadFileCfg readCfg = new ReadFileCfg("accessgovernancecore/backend/localization");
			// The override directory path is read from the configuration entry for backend
			// localization.
			String custompath = readCfg.getCustomPathFile();
			File propPath = new File(custompath);
			// A missing directory is an expected setup and is logged at debug level only.
			if(!propPath.exists()) {
				Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE).debug(custompath+ " not found. So there are no custom localization to use");
				return null;
			}
			URL[] urls = {propPath.toURI().toURL()};
		    // A class loader rooted at that directory lets getBundle find CustomMessages files
		    // there, including locale-suffixed ones. They are read through UTF8ResBundleControl.
		    ClassLoader loader = new URLClassLoader(urls);
			ResourceBundle labels = ResourceBundle.getBundle ("CustomMessages", locale,loader, new UTF8ResBundleControl());
			return labels;
		}catch(Exception e) {
			Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE).error("Error during read custom resource localization", e);
			return null;
		}
	}
}
