package com.jaldefen.toolkit.utility;

import com.jaldefen.pm.entity.BeanList;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Copies the properties two beans have in common (same name, assignable type) from one to the
 * other, e.g. a transfer bean into its persistent entity; returns the destination (null for a null
 * source, as the callers test it). A list is
 * copied element by element into new beans of the destination's class.
 */
public class ConverterTester {

	@SuppressWarnings("unchecked")
	public static <T> BeanList<T> copyClass(List<?> source, T destination) {
		BeanList<T> copies = new BeanList<T>();
		if (source == null)
			return copies;
		try {
			for (Object element : source)
				copies.add(copyClass(element, (T) destination.getClass().getDeclaredConstructor().newInstance()));
		} catch (ReflectiveOperationException e) {
			// Reflection failures become unchecked, so callers keep their signatures.
			throw new IllegalStateException("new " + destination.getClass().getName(), e);
		}
		return copies;
	}

	public static <T> T copyClass(Object source, T destination) {
		if (source == null || destination == null)
			return null;
		try {
			// Only destination properties with a setter can receive a value.
			Map<String, PropertyDescriptor> writable = new HashMap<String, PropertyDescriptor>();
			for (PropertyDescriptor pd : Introspector.getBeanInfo(destination.getClass()).getPropertyDescriptors()) {
				if (pd.getWriteMethod() != null)
					writable.put(pd.getName(), pd);
			}
			for (PropertyDescriptor pd : Introspector.getBeanInfo(source.getClass()).getPropertyDescriptors()) {
				Method read = pd.getReadMethod();
				PropertyDescriptor target = writable.get(pd.getName());
				// Skips properties without a source getter or a destination setter, such as the
				// read-only "class".
				if (read == null || target == null)
					continue;
				Class<?> type = target.getWriteMethod().getParameterTypes()[0];
				Object value = read.invoke(source);
				// Null is copied only into object types, because a primitive setter cannot take
				// it. Otherwise the value must fit the boxed setter type, e.g. an Integer into
				// setX(int).
				if (value == null ? !type.isPrimitive() : box(type).isInstance(value))
					target.getWriteMethod().invoke(destination, value);
			}
			return destination;
		} catch (Exception e) {
			// Any failure, including one thrown by a getter or setter, becomes unchecked and names
			// both classes.
			throw new IllegalStateException("copy " + source.getClass().getName() + " to " + destination.getClass().getName(), e);
		}
	}

	private static Class<?> box(Class<?> type) {
		if (!type.isPrimitive())
			return type;
		if (type == int.class)
			return Integer.class;
		if (type == long.class)
			return Long.class;
		if (type == boolean.class)
			return Boolean.class;
		if (type == double.class)
			return Double.class;
		if (type == float.class)
			return Float.class;
		if (type == short.class)
			return Short.class;
		if (type == byte.class)
			return Byte.class;
		// Only char is left here, since void is never a setter parameter.
		return Character.class;
	}
}
