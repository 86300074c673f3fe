/*
 * An ArrayList that also carries a Paging object for the page of results it holds.
 */
package com.jaldefen.pm.entity;

import java.util.ArrayList;

/**
 * Lista di bean con le informazioni di paginazione
 */
public class BeanList<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;
	private Paging paging;

	public BeanList() {
	}

	/**
	 * Copies the elements only; paging stays null.
	 */
	public BeanList(BeanList<T> list) {
		super(list);
	}

	public void setPaging(Paging paging) {
		this.paging = paging;
	}

	public Paging getPaging() {
		return paging;
	}
	/**
	 * Gives e.g. "List:[a, b], Paging:null" when no paging has been set.
	 */
	public String toString(){
		StringBuilder sb=new StringBuilder();
		sb.append("List:"+super.toString());
		sb.append(", ");
		if(paging!=null)
			sb.append("Paging:"+paging.toString());
		else
			sb.append("Paging:null");
		return sb.toString();
	}
}
