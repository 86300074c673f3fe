/*
 * Resolves localized message text in two tiers. Each lookup first asks CustomMessages for an
 * override and, only when that yields null, reads the bundle packaged next to this class. A null
 * locale becomes English before either tier is tried. The packaged tier of the plain lookup does
 * not return null: a missing bundle or key produces a visible marker string, and the formatted
 * variant then formats that marker like any template.
 */
package com.jaldefen.profilemanager.common.localization;

import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.G11NUtils;
import com.jaldefen.toolkit.web.utils.UTF8ResBundleControl;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class Messages {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	  * Given a resource key, obtains easily the value of the corresponding resource
	  *
	  *  @param key  - resource key
	  *  @return  the resource value associated with the given key
	  */
	public static String getString(String key, Locale locale) {
		// Defaulting here gives both tiers and MessageFormat a real locale; getResourceBundle
		// reads the locale's language for its log line.
		if(locale==null) {
			locale=Locale.ENGLISH;
		}
		
		String message=null;
		// The override tier is always asked first, so a key defined in both places takes its text
		// from the custom directory.
		message = CustomMessages.getString(key, locale);
		if(message != null) {
			Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE).debug("Localization key "+key+" found in CustomMessage"+" with value: "+message);
			return message;
		}else {
			return Messages.getMyString(key,locale);
		}
	}
	
	
	/**
	  * Given a resource key, obtains easily the value of the corresponding resource
	  *
	  *  @param key  - resource key
	  *  @param arguments - arguments
	  *  @return  the formatted resource value associated with the given key
	  */
	public static String getFormattedString(String key, Object[] arguments, Locale locale) {
		if(locale==null) {
			locale=Locale.ENGLISH;
		}
		
		String message=null;
		// An override template is formatted by CustomMessages; a null result there means the key
		// has no override, not that the message is empty.
		message = CustomMessages.getFormattedString(key,arguments,locale);
		if(message != null) {
			Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE).debug("Localization key "+key+" found in CustomMessage"+" with value: "+message);
			return message;
		}else {
			return Messages.getMyFormattedString(key,arguments,locale);
		}
	}
	
	
	private static String getMyString(String key, Locale locale)
	{
		ResourceBundle resource = getResourceBundle(locale);
		// Packaged-tier failures return markers instead of null. For example, a missing key
		// "save.label" returns "!save.label!", so gaps appear in output rather than as blank text.
		if (resource==null) return "! Missing Resource Bundle !";
		String s=null;
		try {
			s=resource.getString(key);
		} catch (Exception e) {
			Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE).error("",e);
			s='!'+key+'!';
		}
		return s;
	}

	private static String getMyFormattedString(String key, Object[] arguments,Locale locale) {
		// getMyString never returns null, so the template goes straight through the same
		// apostrophe handling and MessageFormat steps as the override tier.
		String template=Messages.getMyString(key,locale);
		template = G11NUtils.replaceApostrophe(template);
		MessageFormat messageFormat = new MessageFormat(template);
		messageFormat.setLocale(locale);
		String formattedStr = messageFormat.format(arguments, new StringBuffer(), null).toString();
		formattedStr = G11NUtils.restoreApostrophe(formattedStr);
		return formattedStr;
	}



	private static ResourceBundle getResourceBundle(Locale locale) {
		String bundleName="com.jaldefen.profilemanager.common.localization.Messages";
		Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE).debug("LOCALE language:"+locale.getLanguage()+" - LOCALE country:"+locale.getCountry());
		ClassLoader cl=Messages.class.getClassLoader();
		// The packaged bundle is resolved with this class's own loader and read through
		// UTF8ResBundleControl.
		ResourceBundle labels = ResourceBundle.getBundle (bundleName, locale,cl, new UTF8ResBundleControl());
		return labels;
	}
}
