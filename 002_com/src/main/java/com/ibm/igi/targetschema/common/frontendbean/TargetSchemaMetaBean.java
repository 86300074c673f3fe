/*
 * Serializable bean declaring no fields or methods of its own; everything else it has comes from
 * AbstractBean.
 */
package com.ibm.igi.targetschema.common.frontendbean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class TargetSchemaMetaBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
