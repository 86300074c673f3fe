/*
 * Stores attributes in a map whose names are upper-cased on both set and get, so lookups ignore
 * case; null names are ignored on set and read as null on get.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UserErcBean extends AbstractBean {
	private Map<String, Object> maps;

	public UserErcBean() {
		this.maps = new HashMap();
	}

	public Set<String> getAttributes() {
		return this.maps.keySet();
	}

	public Object getAttribute(String nomeCampo) {

		if (nomeCampo == null) {
			return null;
		}

		nomeCampo = nomeCampo.toUpperCase();
		return this.maps.get(nomeCampo);
	}

	public void setAttribute(String nomeCampo, Object valore) {

		if (nomeCampo == null)
			return;
		this.maps.put(nomeCampo.toUpperCase(), valore);
	}

	public String toString() {
		return this.maps.toString();
	}

	/**
	 * The live map is returned, so entries put into it directly skip upper-casing and may not be
	 * found by getAttribute.
	 */
	public Map<String, Object> getMaps() {
		return this.maps;
	}
}
