/*
 * Holds only the endpoint of a target's resource type, which IdentityBrokerageClient fills by
 * field access.
 */
package com.ibm.igi.ib.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ResourceTypeObject extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String endpoint;

	public String getEndpoint() {
		return endpoint;
	}
}
