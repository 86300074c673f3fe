/*
 * Stores attributes in a map under lower-cased names, so reads and writes ignore case.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class OrgUnitErcBean extends AbstractBean {

	private static final long serialVersionUID = 8160943969589761938L;
	
	public final static String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private Map<String, Object> fields = null;
	public OrgUnitErcBean(){
		fields = new HashMap<String, Object>();
	}
	/**
	 * Returns the live key view, which holds only lower-cased names.
	 */
	public Set<String> getAttributes(){
		return fields.keySet();
	}
	// attribute names are case-insensitive
	public Object getAttribute(String nomeAttributo){
		// setAttribute("Name", x) followed by getAttribute("NAME") returns x, because both names
		// become "name". A null name throws NullPointerException.
		return fields.get( nomeAttributo.toLowerCase() );
	}
	public void setAttribute(String nomeAttributo, Object valore){
		fields.put(nomeAttributo.toLowerCase(),valore);
	}
	public String toString(){
		return fields.toString();
	}
	
}
