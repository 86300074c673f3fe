/*
 * Serializable bean that adds no state to AbstractBean beyond its serialVersionUID.
 */
package com.norterix.crossreport.common.bean.webreport;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class ExecuteReportBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
