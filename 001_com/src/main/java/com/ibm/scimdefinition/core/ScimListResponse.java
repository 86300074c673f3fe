/*
 * Carries one page of SCIM resources. Callers set the counters and add resources one at a time,
 * and Jackson writes the fixed list schema, the counters, and the resources under the name
 * Resources. Unknown properties are ignored when the response is read.
 */
package com.ibm.scimdefinition.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A page of SCIM resources with the counts of the whole result.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScimListResponse<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String SCHEMA = "urn:ietf:params:scim:api:messages:2.0:ListResponse";

	private int totalResults;
	private int totalPage;
	private int page;
	private int itemsPerPage;
	/**
	 * Starts empty, so addResource never meets null; getResources hands out this same list, so any
	 * change made through it shows in the response.
	 */
	private List<T> resources = new ArrayList<T>();

	/**
	 * Always the single list response schema URN, built on each call.
	 */
	public List<String> getSchemas() {
		return Collections.singletonList(SCHEMA);
	}

	public int getTotalResults() {
		return totalResults;
	}

	public void setTotalResults(int totalResults) {
		this.totalResults = totalResults;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getItemsPerPage() {
		return itemsPerPage;
	}

	public void setItemsPerPage(int itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
	}

	@JsonProperty("Resources")
	public List<T> getResources() {
		return resources;
	}

	public void addResource(T resource) {
		resources.add(resource);
	}
}
