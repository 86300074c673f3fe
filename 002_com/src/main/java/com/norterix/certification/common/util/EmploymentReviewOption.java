/*
 * Carries the options for an employment review: the common state, date, redirection, sign-off and
 * previous-review values from ReviewOption, plus a visibility-violation value and a hierarchy
 * bean.
 */
package com.norterix.certification.common.util;

import com.jaldefen.profilemanager.common.bean.HierarchyBean;

public class EmploymentReviewOption extends ReviewOption {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" + "5725-T18\n"
			+ "(C)Copyright Example Vendor 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	private static final long serialVersionUID = 3280199878530563478L;
	
	private Integer visibilityViolation;
	private HierarchyBean hierarchyBean;
	
	
	public Integer getVisibilityViolation() {
		return visibilityViolation;
	}
	/**
	 * Returns this so calls can be chained. Inherited setters return ReviewOption, so call this
	 * one first in a chain. setHierarchyBean returns void and cannot be chained at all.
	 */
	public EmploymentReviewOption setVisibilityViolation(Integer assignViolation) {
		this.visibilityViolation = assignViolation;
		return this;
	}
	public HierarchyBean getHierarchyBean() {
		return hierarchyBean;
	}
	public void setHierarchyBean(HierarchyBean hierarchyBean) {
		this.hierarchyBean = hierarchyBean;
	}

}
