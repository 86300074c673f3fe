package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.targetattr.PwdManagementAttrValBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The custom attribute values that the account rules set for a new account; it rides among the
 * rule facts as a bean and is read back as a collection of values.
 */
public class AccountAttrValueList extends AbstractBean implements Collection<PwdManagementAttrValBean>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Final and never replaced; kept in insertion order, with duplicates and null elements
	 * accepted as ArrayList accepts them.
	 */
	private final ArrayList<PwdManagementAttrValBean> values = new ArrayList<PwdManagementAttrValBean>();

	public int size() {
		return values.size();
	}

	/**
	 * True when the list holds no value.
	 */
	public boolean isEmpty() {
		return values.isEmpty();
	}

	public boolean contains(Object o) {
		return values.contains(o);
	}

	/**
	 * Live iterator: its remove() changes this list, and changing the list otherwise mid-loop
	 * throws ConcurrentModificationException.
	 */
	public Iterator<PwdManagementAttrValBean> iterator() {
		return values.iterator();
	}

	public Object[] toArray() {
		return values.toArray();
	}

	public <T> T[] toArray(T[] a) {
		return values.toArray(a);
	}

	public boolean add(PwdManagementAttrValBean e) {
		return values.add(e);
	}

	/**
	 * Removes only the first element equal to o.
	 */
	public boolean remove(Object o) {
		return values.remove(o);
	}

	public boolean containsAll(Collection<?> c) {
		return values.containsAll(c);
	}

	public boolean addAll(Collection<? extends PwdManagementAttrValBean> c) {
		return values.addAll(c);
	}

	public boolean removeAll(Collection<?> c) {
		return values.removeAll(c);
	}

	public boolean retainAll(Collection<?> c) {
		return values.retainAll(c);
	}

	public void clear() {
		values.clear();
	}

}
