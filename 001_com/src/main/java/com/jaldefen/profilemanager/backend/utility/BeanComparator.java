package com.jaldefen.profilemanager.backend.utility;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders the persistent beans of a page by their key (the database id), so that the pages of a
 * list always hold the same elements; beans without a key come last.
 */
public class BeanComparator implements Comparator<Object>, Serializable {

	private static final long serialVersionUID = 3310926416153867781L;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public int compare(Object o1, Object o2) {
		Serializable k1 = (o1 instanceof Bean) ? ((Bean) o1).getKey() : null;
		Serializable k2 = (o2 instanceof Bean) ? ((Bean) o2).getKey() : null;
		if (k1 == null || k2 == null)
			return (k1 == null ? 1 : 0) - (k2 == null ? 1 : 0);
		if (k1 instanceof Comparable && k1.getClass() == k2.getClass())
			return ((Comparable) k1).compareTo(k2);
		// Keys of different classes, or keys that are not Comparable, fall back to text order,
		// where "10" sorts before "9".
		return k1.toString().compareTo(k2.toString());
	}
}
