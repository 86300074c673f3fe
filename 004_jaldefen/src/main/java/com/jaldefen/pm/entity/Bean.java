package com.jaldefen.pm.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Base of every persistent bean: the search criteria of BackendBean plus the columns that every
 * mapped table has (id, state, last modifying user and time).
 */
public class Bean extends BackendBean {

	/**
	 * A primitive, so a bean with no id reads 0, never null; setId(Long) maps null to 0 as well.
	 */
	protected long id;
	protected Long state;
	protected String lastModUser;
	protected Date lastModTime;
	/** Whether the bean's names are lower-cased the Turkish way (Config.IS_TURKISH), set by the beans that have names. */
	protected boolean needTurkishToLower;
	/** IN, NOT IN and a second OR group, applied by BuilderDetachedCriteria beside BackendBean's criteria. */
	private LinkedHashMap<String, ArrayList<Object>> inCriteria = new LinkedHashMap<String, ArrayList<Object>>();
	private LinkedHashMap<String, ArrayList<Object>> notInCriteria = new LinkedHashMap<String, ArrayList<Object>>();
	private HashMap<Integer, HashMap<String, Object>> or1Criteria = new HashMap<Integer, HashMap<String, Object>>();

	/** The property takes one of the values added so far. */
	public void addInCriteria(String variableName, Object variableValue) {
		// The list for a property is made on first use, so repeated calls add values to it and
		// duplicates are kept.
		if (!inCriteria.containsKey(variableName))
			inCriteria.put(variableName, new ArrayList<Object>());
		inCriteria.get(variableName).add(variableValue);
	}

	/** The property takes none of the values added so far. */
	public void addNotInCriteria(String variableName, Object variableValue) {
		if (!notInCriteria.containsKey(variableName))
			notInCriteria.put(variableName, new ArrayList<Object>());
		notInCriteria.get(variableName).add(variableValue);
	}

	/** One alternative of a second OR group, kept apart from addOrCriteria's. */
	@SuppressWarnings("unchecked")
	public void addOr1Criteria(String variableName, Object variableValue, int tipoRicerca) {
		// Keyed by search type first, then by property name, each name holding a list of values.
		// Two calls with the same name and type give one list of two values.
		if (!or1Criteria.containsKey(tipoRicerca))
			or1Criteria.put(tipoRicerca, new HashMap<String, Object>());
		HashMap<String, Object> byName = or1Criteria.get(tipoRicerca);
		if (!byName.containsKey(variableName))
			byName.put(variableName, new ArrayList<Object>());
		((ArrayList<Object>) byName.get(variableName)).add(variableValue);
	}

	/** Drops every criterion set on the property. */
	public void removeCriteria(String variableName) {
		inCriteria.remove(variableName);
		notInCriteria.remove(variableName);
		// A criteria map that is null is skipped.
		for (HashMap<Integer, HashMap<String, Object>> byType : java.util.Arrays.asList(getAndCriteria(), getOrCriteria(), or1Criteria))
			if (byType != null)
				for (HashMap<String, Object> byName : byType.values())
					byName.remove(variableName);
	}

	/**
	 * The live map, not a copy: changes made through it change the bean's criteria.
	 */
	public LinkedHashMap<String, ArrayList<Object>> getInCriteria() {
		return inCriteria;
	}

	public LinkedHashMap<String, ArrayList<Object>> getNotInCriteria() {
		return notInCriteria;
	}

	public HashMap<Integer, HashMap<String, Object>> getOr1Criteria() {
		return or1Criteria;
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	/** The id of a bean of the service boundary, as the callers pass it; null leaves no id (0). */
	public void setId(Long id) {
		this.id = id == null ? 0 : id;
	}
	public Long getState() {
		return state;
	}
	public void setState(Long state) {
		this.state = state;
	}
	public String getLastModUser() {
		return lastModUser;
	}
	public void setLastModUser(String lastModUser) {
		this.lastModUser = lastModUser;
	}
	public Date getLastModTime() {
		return lastModTime;
	}
	public void setLastModTime(Date lastModTime) {
		this.lastModTime = lastModTime;
	}

	/**
	 * As BackendBean's, without the checked exception: a property the bean lacks reads as null.
	 */
	@Override
	public Object getAttribute(String name) {
		// Any exception of BackendBean's lookup, whatever its cause, reads as null.
		try {
			return super.getAttribute(name);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * As BackendBean's, with a property that can't be set reported unchecked.
	 */
	@Override
	public void setAttribute(String name, Object value) {
		try {
			super.setAttribute(name, value);
		} catch (Exception e) {
			// The message and the cause of the checked exception are kept.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
