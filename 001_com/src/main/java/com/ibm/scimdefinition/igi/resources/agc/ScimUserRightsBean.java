/*
 * Groups three linked values into one Serializable, Jackson-mapped bean: a core ScimEntitlement,
 * the ScimAccountBean and a list of ScimServiceAttributeBean values. ScimEntitlementBean holds a
 * list of these.
 */
package com.ibm.scimdefinition.igi.resources.agc;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ibm.scimdefinition.core.resources.ScimEntitlement;
import com.ibm.scimdefinition.igi.types.ScimServiceAttributeBean;
import java.io.Serializable;
import java.util.List;

/**
 * The rights of a user on an entitlement: the entitlement, the account and the values of its service attributes.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScimUserRightsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private ScimEntitlement profile;
	private ScimAccountBean accountBean;
	/**
	 * The setter stores the given list itself without copying, and a null list is left out of the
	 * JSON.
	 */
	private List<ScimServiceAttributeBean> serviceAttributes;

	public ScimEntitlement getProfile() {
		return profile;
	}

	public void setProfile(ScimEntitlement profile) {
		this.profile = profile;
	}

	public ScimAccountBean getAccountBean() {
		return accountBean;
	}

	public void setAccountBean(ScimAccountBean accountBean) {
		this.accountBean = accountBean;
	}

	public List<ScimServiceAttributeBean> getServiceAttributes() {
		return serviceAttributes;
	}

	public void setServiceAttributes(List<ScimServiceAttributeBean> serviceAttributes) {
		this.serviceAttributes = serviceAttributes;
	}
}
