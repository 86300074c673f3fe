/*
 * Pairs the HTTP status of an account request with its result: a ScimUser on 200, otherwise the
 * body text.
 */
package com.ibm.igi.ib.scim.client;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class IdentityBrokerageClientResponse extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	/**
	 * Typed as Object because it holds either of those two kinds, so callers must check code
	 * before casting.
	 */
	private Object response;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Object getResponse() {
		return response;
	}

	public void setResponse(Object response) {
		this.response = response;
	}
}
