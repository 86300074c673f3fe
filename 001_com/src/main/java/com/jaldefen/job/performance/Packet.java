package com.jaldefen.job.performance;

import java.io.Serializable;
import java.util.List;

/**
 * A share of a dispatcher's work: the elements one micro engine run works on.
 */
public class Packet implements Serializable {

	private static final long serialVersionUID = -2409531766342216671L;

	private List list;

	public Packet(List elements) {
		// The list is kept as given.
		this.list = elements;
	}

	public List getList() {
		return list;
	}

	public int getSize() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	public Object getElement(int i) {
		return list.get(i);
	}
}
