package com.jaldefen.toolkit.rest.bean;

import java.io.Serializable;

/**
 * The answer of a REST service: its result, or none.
 */
public class RestResponse<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private T result;

	public RestResponse() {
	}

	public RestResponse(T result) {
		this.result = result;
	}

	public T getResult() {
		return result;
	}
}
