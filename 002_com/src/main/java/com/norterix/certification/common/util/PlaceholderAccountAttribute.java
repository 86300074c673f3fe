/*
 * Parses expressions that hold placeholders in braces, such as "{name}.{surname}", and splits them
 * into person attributes and external attributes marked by a prefix. Each extractor first runs
 * check; on null or malformed input it returns an empty set. Otherwise it takes every brace body
 * with the same regular expression and trims it. A static map links person attribute keys to label
 * keys.
 */
package com.norterix.certification.common.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaceholderAccountAttribute {
	
	/**
	 * A placeholder whose trimmed body starts with this text is external. getExternalPlaceholder
	 * strips the prefix and getPersonPlaceholder skips the placeholder.
	 */
	public static final String USER_ERC_PREFIX = "@EXTERNAL_";

	/**
	 * Filled once by the static block when the class loads. It is public and mutable, so a change
	 * made by any caller is seen by all.
	 */
	public static final HashMap<String, String> personPlaceholder = new HashMap<String, String>();

	static {        
		personPlaceholder.put("id", "utente.dettaglio.idsystem");
		personPlaceholder.put("code", "utente.dettaglio.identificativo");
		personPlaceholder.put("identityUID", "utente.dettaglio.ididentity");
		personPlaceholder.put("name", "utente.dettaglio.nome");
		personPlaceholder.put("surname", "utente.dettaglio.cognome");
		personPlaceholder.put("codFisc", "codfiscale");
		personPlaceholder.put("sex", "sesso");
		personPlaceholder.put("dateOfBirth", "datanascita");
		personPlaceholder.put("placeOfBirth", "luogonascita");
		personPlaceholder.put("address", "indirizzo");
		personPlaceholder.put("locality", "localita");
		personPlaceholder.put("email", "email");
		personPlaceholder.put("description", "descrizione");
		personPlaceholder.put("dn", "dn");
		
		personPlaceholder.put("nation", "utente.dettaglio.nation");
		personPlaceholder.put("zipcode", "utente.dettaglio.zipcode");
		personPlaceholder.put("country", "utente.dettaglio.country");
		personPlaceholder.put("phoneNumber", "utente.dettaglio.phonenumber");
		
	}

	/**
	 * Returns true only when braces never nest, every '}' closes an open '{', each body is
	 * non-empty and neither starts nor ends with a space, and the counts of opens and closes
	 * match. For example, "{a}x{a b}" passes, "{ a}" fails on the leading space, "{}" fails on
	 * empty content, "{a" fails because there is 1 open and 0 closes, and "" passes with no
	 * placeholders.
	 */
	public static boolean check(String expression){

		if( expression == null )
			return false; 

		int openTag = 0, closeTag = 0, content = 0;

		boolean open = false;

		// Verifica la formattazione

		for (int i = 0; i < expression.length(); i++) {
			if( open ){
				if( expression.charAt(i) == '{'){
					return false;
				}if( expression.charAt(i) == '}'){
					if( content <= 0 )
						return false;
					// i is at least 1 here, because an earlier '{' set open.
					if( expression.charAt(i-1) == ' ' )
						return false;
					closeTag++;
					open = false;
				}else{
					if( content == 0 && expression.charAt(i) == ' ' )
						return false;
					content++;
				}
			}else{
				if( expression.charAt(i) == '{'){
					open = true;
					openTag++;
					content = 0;
				}else if( expression.charAt(i) == '}'){
					return false;
				}
			}
		}
		if( openTag == closeTag )
			return true;
		
		return false;
	}

	public static Set<String> getPlaceholder(String expression){

		Set<String> result = new HashSet<String>();
		
		if( check(expression) == false)
			return result;
		
		Pattern pattern=Pattern.compile("\\{([^\\{\\}]*)\\}");
		Matcher matcher=pattern.matcher(expression);
		
		while(matcher.find()) {
			// A HashSet drops duplicates, so "{a}-{a}" yields one entry, and the order of the
			// result is not kept.
			result.add(matcher.group(1).trim());
		}
		
		return result;
	}
	
	/**
	 * Returns the set of person's placeholders retrieved from expression.
	 * @param expression
	 * @return Set<String> containing person's placeholder.
	 */
	public static Set<String> getPersonPlaceholder(String expression){

		Set<String> result = new HashSet<String>();
		
		if( check(expression) == false)
			return result;
		
		Pattern pattern=Pattern.compile("\\{([^\\{\\}]*)\\}");
		Matcher matcher=pattern.matcher(expression);
		
		while(matcher.find()) {
			String key = matcher.group(1).trim();
			// The prefix test is case-sensitive, so "@external_x" counts as a person placeholder.
			if( !key.startsWith(USER_ERC_PREFIX) )
				result.add(key);
		}
		
		return result;
	}
	
	/**
	 * Returns the set of erc's placeholders retrieved from expression.
	 * @param expression
	 * @return Set<String> containing erc's placeholder attributes without USER_ERC_PREFIX.
	 */
	public static Set<String> getExternalPlaceholder(String expression){

		Set<String> result = new HashSet<String>();
		
		if( check(expression) == false)
			return result;
		
		Pattern pattern=Pattern.compile("\\{([^\\{\\}]*)\\}");
		Matcher matcher=pattern.matcher(expression);
		
		while(matcher.find()) {
			String key = matcher.group(1).trim();
			// replaceFirst reads its first argument as a regex. This prefix holds no regex
			// metacharacters, so it removes exactly the leading prefix; for example
			// "{@EXTERNAL_dept}" gives "dept".
			if(key.startsWith(USER_ERC_PREFIX))
				result.add(key.replaceFirst(USER_ERC_PREFIX, ""));
		}
		
		return result;
	}

	/**
	 * An instance method over the static map. It matches keys such as "email", not the label
	 * values.
	 */
	public boolean isPersonPlaceholder(String placeholder) {
		return personPlaceholder.containsKey(placeholder);
	}
	
}
