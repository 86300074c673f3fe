package com.jaldefen.pm.web.bean;

import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.toolkit.common.IBean;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the beans that cross the service boundary (the "AB" side of ABConverter).
 */
public class AbstractBean implements IBean {

	private static final long serialVersionUID = 1L;

	/** Attributes set through setAttribute since the last setNotModified. */
	protected HashMap<String, Boolean> modifiedHM = new HashMap<String, Boolean>();
	/** Search type (BackendBean.EQUALS, LIKE ...) given for an attribute. */
	protected HashMap<String, Integer> findHM = new HashMap<String, Integer>();
	/** Sort of a search: attribute to BackendBean.ASC or DESC, the first added first. */
	protected Map<String, Integer> orderByClause = new LinkedHashMap<String, Integer>();

	public Map<String, Integer> getOrderByClause() {
		return orderByClause;
	}

	public void setOrderByClause(Map<String, Integer> orderByClause) {
		this.orderByClause = orderByClause;
	}

	public void addOrderByClause(String attribute, int order) {
		orderByClause.put(attribute, order);
	}

	/**
	 * True when no instance field of the bean holds a value, that is when the bean sets no
	 * search condition.
	 */
	public boolean isEmpty() {
		// Stops below AbstractBean, so modifiedHM, findHM and orderByClause never count. A
		// primitive field is boxed and never null, so a bean that has one is never empty.
		for (Class<?> c = getClass(); c != null && c != AbstractBean.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()))
					continue;
				try {
					f.setAccessible(true);
					if (f.get(this) != null)
						return false;
				} catch (Exception e) {
					// A field that can't be read counts as holding a value.
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Value of the property named key, matched ignoring case; null when the bean has none.
	 */
	public Object getAttribute(String key) {
		// "get" is tried before "is". The first method of that name and parameter count found by
		// getMethods is used.
		Method m = accessor("get" + key, 0);
		if (m == null)
			m = accessor("is" + key, 0);
		try {
			return m == null ? null : m.invoke(this);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Sets the property named key, matched ignoring case (a bean without it is left as it is),
	 * and marks the attribute modified.
	 */
	public void setAttribute(String key, Object value) {
		// The attribute is marked modified even when the bean has no such setter. A setter that
		// throws leaves it unmarked.
		Method m = accessor("set" + key, 1);
		try {
			if (m != null)
				m.invoke(this, value);
		} catch (Exception e) {
			throw new IllegalArgumentException(key + ": " + e, e);
		}
		setModified(key, true);
	}

	/**
	 * As setAttribute, recording how the attribute is searched.
	 */
	public void setAttribute(String key, Object value, int find) {
		setAttribute(key, value);
		// Recorded under the key exactly as given. isModified and getFindAttribute compare keys
		// with their case, unlike the accessor lookup.
		findHM.put(key, find);
	}

	/**
	 * How the attribute is searched; EQUALS when no search type was given.
	 */
	public int getFindAttribute(String key) {
		Integer find = findHM.get(key);
		return find == null ? BackendBean.EQUALS : find;
	}

	public boolean isModified(String key) {
		// An attribute never set reads false.
		return Boolean.TRUE.equals(modifiedHM.get(key));
	}

	public void setModified(String key, boolean modified) {
		modifiedHM.put(key, modified);
	}

	public void setNotModified() {
		modifiedHM.clear();
	}

	private Method accessor(String name, int parameters) {
		for (Method m : getClass().getMethods()) {
			if (m.getName().equalsIgnoreCase(name) && m.getParameterTypes().length == parameters)
				return m;
		}
		return null;
	}
}
