/*
 * Stores attributes in a map keyed by upper-cased names, so getAttribute and setAttribute treat
 * "name" and "NAME" as the same key, and a null key is ignored or gives null. getMaps and
 * getAttributes expose the live map and its key set.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UserErcBean extends AbstractBean
{
	private static final long serialVersionUID = -1985453250500207346L;
	private Map<String,Object> maps = null;
	
	public UserErcBean()
	{
		maps = new HashMap<String, Object>();
	}
	
	public Set<String> getAttributes()
	{
		return maps.keySet();
	}
	
	public Object getAttribute(String key)
	{
		if( key == null ) return null;
		key = key.toUpperCase();
		return maps.get(key);
	}
	
	public void setAttribute(String key, Object value)
	{
		if( key == null ) return;
		maps.put(key.toUpperCase(), value);
	}

	public String toString()
	{
		return maps.toString();
	}

	/**
	 * Keys put directly into this map skip upper-casing, so a key containing lower-case letters
	 * cannot be read back through getAttribute.
	 */
	public Map<String, Object> getMaps()
	{
		return maps;
	}
	
	
}
