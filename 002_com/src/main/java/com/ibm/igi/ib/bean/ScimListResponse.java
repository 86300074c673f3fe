package com.ibm.igi.ib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A SCIM list response: the resources of one page, the schemas it follows and the total number of
 * results.
 */
public class ScimListResponse<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<T> resources;
	private List<String> schemas;
	/**
	 * This counts all results, so it can exceed resources.size() when the response holds one page.
	 */
	private int totalResults;

	public List<T> getResources() {
		return resources;
	}

	public void setResources(List<T> resources) {
		this.resources = resources;
	}

	public List<String> getSchemas() {
		return schemas;
	}

	public void setSchemas(List<String> schemas) {
		this.schemas = schemas;
	}

	public int getTotalResults() {
		return totalResults;
	}

	public void setTotalResults(int totalResults) {
		this.totalResults = totalResults;
	}

}
