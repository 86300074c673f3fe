package com.jaldefen.pm.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of a dashboard result: its values in the order of the DataList columns.
 */
public class Dataset implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * No setter: the list is filled through getValues and is never null.
	 */
	private List<String> values = new ArrayList<String>();

	public List<String> getValues() {
		return values;
	}
}
