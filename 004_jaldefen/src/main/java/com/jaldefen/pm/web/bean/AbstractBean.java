package com.jaldefen.pm.web.bean;

import com.jaldefen.toolkit.common.IBean;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Base of the beans that cross the service boundary (the "AB" side of ABConverter).
 */
public class AbstractBean implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * True when no instance field of the bean holds a value, that is when the bean sets no
	 * search condition.
	 */
	public boolean isEmpty() {
		for (Class<?> c = getClass(); c != null && c != AbstractBean.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()))
					continue;
				try {
					f.setAccessible(true);
					if (f.get(this) != null)
						return false;
				} catch (Exception e) {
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
	 * Sets the property named key, matched ignoring case; a bean without it is left as it is.
	 */
	public void setAttribute(String key, Object value) {
		Method m = accessor("set" + key, 1);
		try {
			if (m != null)
				m.invoke(this, value);
		} catch (Exception e) {
			throw new IllegalArgumentException(key + ": " + e, e);
		}
	}

	private Method accessor(String name, int parameters) {
		for (Method m : getClass().getMethods()) {
			if (m.getName().equalsIgnoreCase(name) && m.getParameterTypes().length == parameters)
				return m;
		}
		return null;
	}
}
