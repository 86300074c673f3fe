/*
 * Extends the toolkit's FrontendBean so that its two inherited tracking maps, findHM and
 * modifiedHM, start out null and are created only when a method that needs them is first called.
 * Each override here checks its map, allocates an empty HashMap if the map is absent, and then
 * passes the call to the parent unchanged.
 */
package com.norterix.rolemining.common.bean;

import com.jaldefen.toolkit.common.FrontendBean;

import java.util.HashMap;

public class AAFrontendBean extends FrontendBean{

	private static final long serialVersionUID = 105666402185940498L;
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
			+ "5725-T18\n"
			+ "(C)Copyright Examplesoft 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";
	
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}


	/**
	 * Both maps are set to null here, so any parent code that reads them directly, outside these
	 * overrides, sees null until the first such call.
	 */
	public AAFrontendBean() {
		this.modifiedHM = null;
		this.findHM     = null;
	}

	@Override
  public int getFindAttribute(String key) {
		if(null == findHM)
			findHM = new HashMap<>();
		
		return super.getFindAttribute(key);
	}

	/**
	 * Only findHM is prepared on this path; the two-argument setAttribute below prepares
	 * modifiedHM instead.
	 */
	@Override
	public void setAttribute(String key, Object o, int find) {
		if(null == findHM)			 
			findHM = new HashMap<>();
		
		super.setAttribute(key, o, find);
	}

	@Override
  public boolean isModified(String key) {
		if(null == modifiedHM)			 
			modifiedHM = new HashMap<>();
		
		return super.isModified(key);
	}

	@Override
  public void setAttribute(String key, Object o) {
		if(null == modifiedHM)			 
			modifiedHM = new HashMap<>();
		
		super.setAttribute(key, o);
	}

	@Override
  public void setModified(String key, boolean z) {
		if(null == modifiedHM)			 
			modifiedHM = new HashMap<>();
		
		super.setModified(key, z);
	}

	@Override
	public void setNotModified() {
		if(null == modifiedHM)			 
			modifiedHM = new HashMap<>();
		
		super.setNotModified();
	}

}
