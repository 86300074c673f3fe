/*
 * Serializable holder that pairs a password rule id and a value with an account configuration's id
 * and name; it has only getters and setters.
 */
package com.jaldefen.passwordservice.common.policies;

public class PasswordRuleValue implements java.io.Serializable {
	/**
	 * A Long wrapper, so an unset id stays null.
	 */
	private Long accountConfigID;
	private String accountConfigName;
	private String value;
	private String passwordRuleID;
	
	public String getPasswordRuleID() {
		return passwordRuleID;
	}
	public void setPasswordRuleID(String passwordRuleID) {
		this.passwordRuleID = passwordRuleID;
	}
	public Long getAccountConfigID() {
		return accountConfigID;
	}
	public void setAccountConfigID(Long accountConfigID) {
		this.accountConfigID = accountConfigID;
	}
	public String getAccountConfigName() {
		return accountConfigName;
	}
	public void setAccountConfigName(String accountConfigName) {
		this.accountConfigName = accountConfigName;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
}
