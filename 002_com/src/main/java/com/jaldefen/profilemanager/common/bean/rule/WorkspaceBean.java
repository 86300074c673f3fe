/*
 * Carries one text field, packageStr, with a getter and a setter; nothing here parses or checks
 * its content.
 */
package com.jaldefen.profilemanager.common.bean.rule;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class WorkspaceBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String packageStr;

	public String getPackageStr() {
		return packageStr;
	}

	public void setPackageStr(String packageStr) {
		this.packageStr = packageStr;
	}
}
