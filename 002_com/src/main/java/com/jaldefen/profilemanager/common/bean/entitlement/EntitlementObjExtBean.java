package com.jaldefen.profilemanager.common.bean.entitlement;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

/**
 * Adds no fields; the fixed serialVersionUID keeps its serialised form's version stable.
 */
public class EntitlementObjExtBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
