/*
 * Holds the defaults its flow reads: eleven Boolean switches that start at FALSE and seven String
 * settings that start as null. Nothing here validates or combines them, and each accessor just
 * reads or writes one field. A setter given null replaces a FALSE default, so code reading a
 * switch should guard against null before unboxing it.
 */
package com.jaldefen.ruleengine.common.bean.ruleparam.live.in;

import com.jaldefen.ruleengine.common.bean.DefaultParamsBean;

/**
 * Default parameters of the flow (see DefaultParamsBean); flags are off unless configured.
 */
public class UserAddParam extends DefaultParamsBean {

	private static final long serialVersionUID = 1L;

	private Boolean changePasswordFirstLogin = Boolean.FALSE;

	/**
	 * String settings have no default, so a flow that was never configured sees null here, not an
	 * empty string.
	 */
	private String datasetName;

	private String defaultLockCode;

	private String defaultOUDescription;

	private Boolean disableInsertionInCampaign = Boolean.FALSE;

	private Boolean disableOUCreation = Boolean.FALSE;

	private Boolean disableRoleCreation = Boolean.FALSE;

	private Boolean disableRolesToOUAssignment = Boolean.FALSE;

	private Boolean disableUserIDGeneration = Boolean.FALSE;

	/**
	 * fixedPassword, passwordIsUserID and randomPassword are independent fields. The bean does not
	 * stop more than one of them from being set, so any precedence between them lies with the code
	 * that reads them.
	 */
	private String fixedPassword;

	private Boolean mailToCurrentUser = Boolean.FALSE;

	private Boolean mailToManager = Boolean.FALSE;

	private Boolean passwordIsUserID = Boolean.FALSE;

	private String prefix;

	private Boolean randomPassword = Boolean.FALSE;

	/**
	 * Kept as a single String; this class does no splitting or parsing, so any list format is
	 * defined by its reader.
	 */
	private String roles;

	private String template;

	/**
	 * Its accessors are named getVVWhenAssigningRolesToOUs and setVVWhenAssigningRolesToOUs. Under
	 * the JavaBeans naming rule, a name whose first two letters are capitals keeps its case, so
	 * reflection-based tools see the property VVWhenAssigningRolesToOUs rather than the field
	 * name. Configuration keys must be mapped to that spelling.
	 */
	private Boolean vVWhenAssigningRolesToOUs = Boolean.FALSE;

	public Boolean getChangePasswordFirstLogin() {
		return changePasswordFirstLogin;
	}

	public void setChangePasswordFirstLogin(Boolean changePasswordFirstLogin) {
		this.changePasswordFirstLogin = changePasswordFirstLogin;
	}

	public String getDatasetName() {
		return datasetName;
	}

	public void setDatasetName(String datasetName) {
		this.datasetName = datasetName;
	}

	public String getDefaultLockCode() {
		return defaultLockCode;
	}

	public void setDefaultLockCode(String defaultLockCode) {
		this.defaultLockCode = defaultLockCode;
	}

	public String getDefaultOUDescription() {
		return defaultOUDescription;
	}

	public void setDefaultOUDescription(String defaultOUDescription) {
		this.defaultOUDescription = defaultOUDescription;
	}

	public Boolean getDisableInsertionInCampaign() {
		return disableInsertionInCampaign;
	}

	public void setDisableInsertionInCampaign(Boolean disableInsertionInCampaign) {
		this.disableInsertionInCampaign = disableInsertionInCampaign;
	}

	public Boolean getDisableOUCreation() {
		return disableOUCreation;
	}

	public void setDisableOUCreation(Boolean disableOUCreation) {
		this.disableOUCreation = disableOUCreation;
	}

	public Boolean getDisableRoleCreation() {
		return disableRoleCreation;
	}

	public void setDisableRoleCreation(Boolean disableRoleCreation) {
		this.disableRoleCreation = disableRoleCreation;
	}

	public Boolean getDisableRolesToOUAssignment() {
		return disableRolesToOUAssignment;
	}

	public void setDisableRolesToOUAssignment(Boolean disableRolesToOUAssignment) {
		this.disableRolesToOUAssignment = disableRolesToOUAssignment;
	}

	public Boolean getDisableUserIDGeneration() {
		return disableUserIDGeneration;
	}

	public void setDisableUserIDGeneration(Boolean disableUserIDGeneration) {
		this.disableUserIDGeneration = disableUserIDGeneration;
	}

	public String getFixedPassword() {
		return fixedPassword;
	}

	public void setFixedPassword(String fixedPassword) {
		this.fixedPassword = fixedPassword;
	}

	public Boolean getMailToCurrentUser() {
		return mailToCurrentUser;
	}

	public void setMailToCurrentUser(Boolean mailToCurrentUser) {
		this.mailToCurrentUser = mailToCurrentUser;
	}

	public Boolean getMailToManager() {
		return mailToManager;
	}

	public void setMailToManager(Boolean mailToManager) {
		this.mailToManager = mailToManager;
	}

	public Boolean getPasswordIsUserID() {
		return passwordIsUserID;
	}

	public void setPasswordIsUserID(Boolean passwordIsUserID) {
		this.passwordIsUserID = passwordIsUserID;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public Boolean getRandomPassword() {
		return randomPassword;
	}

	public void setRandomPassword(Boolean randomPassword) {
		this.randomPassword = randomPassword;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public Boolean getVVWhenAssigningRolesToOUs() {
		return vVWhenAssigningRolesToOUs;
	}

	public void setVVWhenAssigningRolesToOUs(Boolean vVWhenAssigningRolesToOUs) {
		this.vVWhenAssigningRolesToOUs = vVWhenAssigningRolesToOUs;
	}
}
