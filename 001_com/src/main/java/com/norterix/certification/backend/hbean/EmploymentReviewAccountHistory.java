/*
 * Keeps a record of one account tied to an EmploymentReviewHistory entry. It holds a pwdmanagement
 * code, a pwdcfg name and description, an isDefault value and ten free string slots. Every field
 * except the history link is a plain String or Long rather than a reference to a live account
 * object, so its values change only through these setters. getKey maps ids below 1 to null.
 */
package com.norterix.certification.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;

/**
 * Account of a user as it stood when a user-entitlement review was closed.
 */
public class EmploymentReviewAccountHistory extends Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Link to the history row this account belongs to; it is the only object reference in the
	 * class.
	 */
	private EmploymentReviewHistory employmentReviewHistory;
	/**
	 * Code, name and description are held as text, not as Pwdmanagement or Pwdcfg objects.
	 */
	private String pwdmanagementCode;
	private String pwdCfgName;
	private String pwdCfgDescription;
	/**
	 * A Long rather than a Boolean, so any number or null can be stored; this class does not limit
	 * it to particular values.
	 */
	private Long isDefault;
	/**
	 * attr1 to attr10 are free string slots; this class gives them no meaning.
	 */
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;
	private String attr6;
	private String attr7;
	private String attr8;
	private String attr9;
	private String attr10;

	public EmploymentReviewAccountHistory() {
	}

	public EmploymentReviewAccountHistory(Long id) {
		// A null id is skipped, leaving the inherited id untouched.
		if (id != null)
			this.id = id;
	}

	public EmploymentReviewHistory getEmploymentReviewHistory() {
		return employmentReviewHistory;
	}

	public void setEmploymentReviewHistory(EmploymentReviewHistory employmentReviewHistory) {
		this.employmentReviewHistory = employmentReviewHistory;
	}

	public String getPwdmanagementCode() {
		return pwdmanagementCode;
	}

	public void setPwdmanagementCode(String pwdmanagementCode) {
		this.pwdmanagementCode = pwdmanagementCode;
	}

	public String getPwdCfgName() {
		return pwdCfgName;
	}

	public void setPwdCfgName(String pwdCfgName) {
		this.pwdCfgName = pwdCfgName;
	}

	public String getPwdCfgDescription() {
		return pwdCfgDescription;
	}

	public void setPwdCfgDescription(String pwdCfgDescription) {
		this.pwdCfgDescription = pwdCfgDescription;
	}

	public Long getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Long isDefault) {
		this.isDefault = isDefault;
	}

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public String getAttr5() {
		return attr5;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}

	public String getAttr6() {
		return attr6;
	}

	public void setAttr6(String attr6) {
		this.attr6 = attr6;
	}

	public String getAttr7() {
		return attr7;
	}

	public void setAttr7(String attr7) {
		this.attr7 = attr7;
	}

	public String getAttr8() {
		return attr8;
	}

	public void setAttr8(String attr8) {
		this.attr8 = attr8;
	}

	public String getAttr9() {
		return attr9;
	}

	public void setAttr9(String attr9) {
		this.attr9 = attr9;
	}

	public String getAttr10() {
		return attr10;
	}

	public void setAttr10(String attr10) {
		this.attr10 = attr10;
	}

	// ids below 1 mean the bean has not been persisted yet
	public Serializable getKey() {
		// Example: id 0 gives null, and id 12 gives 12.
		if (id < 1)
			return null;
		return id;
	}
}
