/*
 * Wraps what a REST service returns: the result of type T, the error fields set when a call fails,
 * and the caller's token. Every field is a plain property with a getter and setter, and none is
 * checked.
 */
package com.jaldefen.toolkit.rest.bean;

import java.io.Serializable;

/**
 * The answer of a REST service: its response, or the error that stopped it (code, message, the
 * failing class's family and cause), and the caller's token.
 */
public class RestResponse<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Java serialization of this bean also needs the object stored here to be serializable.
	 */
	private T response;
	/**
	 * A primitive int, so a response whose code was never set reads 0.
	 */
	private int errorCode;
	private String errorMessage;
	private String classFamily;
	private String causedBy;
	private String token;

	public RestResponse() {
	}

	public RestResponse(T response) {
		this.response = response;
	}

	public RestResponse(T response, String token) {
		this.response = response;
		this.token = token;
	}

	public T getResponse() {
		return response;
	}

	public void setResponse(T response) {
		this.response = response;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getClassFamily() {
		return classFamily;
	}

	public void setClassFamily(String classFamily) {
		this.classFamily = classFamily;
	}

	public String getCausedBy() {
		return causedBy;
	}

	public void setCausedBy(String causedBy) {
		this.causedBy = causedBy;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
