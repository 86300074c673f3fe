package com.ibm.scimdefinition.core;

import com.ibm.scimdefinition.igi.resources.agc.ScimAccountBean;

/**
 * The list of accounts answered when a password callout is configured for the realm.
 */
public class ScimListResponseNew extends ScimListResponse<ScimAccountBean> {

	/**
	 * A concrete subclass, so the element type ScimAccountBean is kept at runtime.
	 */
	private static final long serialVersionUID = 1L;
}
