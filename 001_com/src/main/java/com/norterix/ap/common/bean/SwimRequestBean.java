/*
 * Holds one access request as RequestDirect.generateRequest reads and completes it. The caller
 * fills the people, notes, attr9 and the lists of roles and accounts; generateRequest changes the
 * passwords of the listed accounts and writes back the id of the stored request. Only rolesToAdd
 * and rolesToRemove start as lists, and they are the only ones with add helpers.
 */
package com.norterix.ap.common.bean;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.AccountBean;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * An access request: who asks, for whom, and what is to be given, removed, changed or locked.
 */
public class SwimRequestBean extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until generateRequest stores the ID returned by its ACCESS_REQUEST insert.
	 */
	private Long id;
	private String applicant_userid;
	/**
	 * generateRequest also uses this as the account code for each account to change whose own code
	 * is null.
	 */
	private String beneficiary_userid;
	private String notes;
	/**
	 * When this equals FORCECHANGEPWD, generateRequest makes owners change their new passwords at
	 * the next login; the value is also stored as ATTR9.
	 */
	private String attr9;
	private Locale locale;
	/**
	 * Only rolesToAdd and rolesToRemove start as empty lists, so addRoleToAdd and addRoleToRemove
	 * work on a new bean; the other lists start null.
	 */
	private List<SwimEntitlementBean> rolesToAdd = new BeanList<SwimEntitlementBean>();
	private BeanList<SwimEntitlementBean> rolesToRemove = new BeanList<SwimEntitlementBean>();
	private BeanList<SwimEntitlementBean> rolesToUpdate;
	/**
	 * generateRequest uses toChangePwd when it is non-null and non-empty, and otherwise toReset;
	 * when both are null, no password is changed.
	 */
	private BeanList<AccountBean> toChangePwd;
	private BeanList<AccountBean> toReset;
	private List<AccountBean> toLock;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getApplicant_userid() {
		return applicant_userid;
	}

	public void setApplicant_userid(String applicant_userid) {
		this.applicant_userid = applicant_userid;
	}

	public String getBeneficiary_userid() {
		return beneficiary_userid;
	}

	public void setBeneficiary_userid(String beneficiary_userid) {
		this.beneficiary_userid = beneficiary_userid;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getAttr9() {
		return attr9;
	}

	public void setAttr9(String attr9) {
		this.attr9 = attr9;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public List<SwimEntitlementBean> getRolesToAdd() {
		return rolesToAdd;
	}

	/**
	 * After this is given null, addRoleToAdd throws NullPointerException.
	 */
	public void setRolesToAdd(List<SwimEntitlementBean> rolesToAdd) {
		this.rolesToAdd = rolesToAdd;
	}

	public BeanList<SwimEntitlementBean> getRolesToRemove() {
		return rolesToRemove;
	}

	/**
	 * After this is given null, addRoleToRemove throws NullPointerException.
	 */
	public void setRolesToRemove(BeanList<SwimEntitlementBean> rolesToRemove) {
		this.rolesToRemove = rolesToRemove;
	}

	public BeanList<SwimEntitlementBean> getRolesToUpdate() {
		return rolesToUpdate;
	}

	public void setRolesToUpdate(BeanList<SwimEntitlementBean> rolesToUpdate) {
		this.rolesToUpdate = rolesToUpdate;
	}

	public BeanList<AccountBean> getToChangePwd() {
		return toChangePwd;
	}

	public void setToChangePwd(BeanList<AccountBean> toChangePwd) {
		this.toChangePwd = toChangePwd;
	}

	public BeanList<AccountBean> getToReset() {
		return toReset;
	}

	public void setToReset(BeanList<AccountBean> toReset) {
		this.toReset = toReset;
	}

	public List<AccountBean> getToLock() {
		return toLock;
	}

	public void setToLock(List<AccountBean> toLock) {
		this.toLock = toLock;
	}

	public void addRoleToAdd(SwimEntitlementBean role) {
		rolesToAdd.add(role);
	}

	public void addRoleToRemove(SwimEntitlementBean role) {
		rolesToRemove.add(role);
	}
}
