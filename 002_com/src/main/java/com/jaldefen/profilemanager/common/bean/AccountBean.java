/*
 * A serializable data holder for one account. It carries the account's credentials, login and
 * error counters, modification and login dates, and copied columns for the linked person, person
 * type, password configuration, password policy and account type. It also holds challenge-token
 * state, a Block with per-lock-type digits, and two maps of attribute values keyed by string.
 * Callers fill it only through the setters, so there is no required call order. equals and
 * hashCode look only at id, so beans with the same id count as the same object however their other
 * fields differ.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.passwordservice.common.bean.PwdPolicyBean;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.targetattr.PwdManagementAttrValBean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Serialization of a bean works only if every non-null field value is serializable at runtime.
 * Long, String, Date and Block are. The two maps and the PwdPolicyBean depend on the concrete
 * objects a caller stores.
 */
public class AccountBean extends AbstractBean implements Serializable {

	/**
	 * Being static, this string is not written by serialization and is not part of a bean's state.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n0000-X00\n(C)Copyright Acme Vendor Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor Corp.\n\n";

	/**
	 * Changing this value makes streams written with the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -295155003874289550L;

	private Long id;
	private String code;
	private String password;
	private String oldPassword;
	private String algorithm;
	/**
	 * Unlike id or disabled, this Long and isReverseIgnore are stored and returned by reference
	 * through setIsDefault and getIsDefault, with no copy step.
	 */
	private Long   isDefault;
	private Long disabled;
	private Long forceChangePwd;
	private Long pwdLife;
	private Long numberLoginError;
	private Long   isReverseIgnore;
	private String lastModUser;
	private Date lastlogin;
	private Date lastModTime;
	private Date lastChangePwd;
	private Date lastWrongLogin;
	private String lastNPwd;
	private String name;
	private String surname;
	private String email;
	private String dn;
	private String displayName;
	private String identityUID;
	
	private String questionResetPwd;
	private String response;
	private String value;
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;
	private Long   state;
	private Date   expire;
	
	/**
	 * Both the setter and the getter pass this reference straight through. A change made to the
	 * Block afterwards is seen by the bean and by whoever else holds it.
	 */
	private Block block;
	
	/**
	 * The pwdcfg_ and pwdpolicy_ fields repeat columns of the password configuration and policy.
	 * They are kept separately from the pwdPolicyBean object, and nothing here keeps the two in
	 * step.
	 */
	private Long pwdcfg_id;
	private String pwdcfg_name;
	private String pwdcfg_description;
	private Long pwdcfg_sync;
	private String pwdcfg_attr1;
	
	/**
	 * This is a primitive long, unlike the other ids, so it can't be null. A new bean reports 0
	 * from getPwdpolicy_id, and callers can't tell an unset id from an id of 0.
	 */
	private long pwdpolicy_id;
	private String pwdpolicy_name;
	
	// PERSON
	private Long person_id;
	private String person_code;
	private String person_dn;
	private String person_surname;
	private String person_name;
	private String person_sex;
	private String person_email;
	private String person_codfisc;
	private Long person_master;
	
	// PERSON TYPE
	private Long persontype_id;
	private String persontype_name;
	
	/**
	 * Like the other Date fields, this is stored and returned as the same Date instance. Mutating
	 * the returned Date changes the bean's value too.
	 */
	private Date lastCertTime;
	// Security Questions
    private Long challengeCounter;
    private Long challengeFailedAttempts;
    private String challengeToken;
    private Date challengeTokenCreation;
    
    private Long changeLogId;
    
    /**
     * The four accountType_ fields are plain pass-through values. Their Long getters return the
     * stored reference, not a copy.
     */
    private Long 			accountType_id;
    private String 			accountType_name;
    private String			accountType_description;
    private Long 		    accountType_state;	
     
   /**
    * Each key maps to a list of attribute value beans. Both maps are null until set, and the
    * accessors hand over the caller's own map object.
    */
   private Map<String, List<PwdManagementAttrValBean>> attributesToRemove;
   private Map<String, List<PwdManagementAttrValBean>> attributesToAdd;

   /**
    * This is the full policy object, held next to the scalar pwdpolicy_id and pwdpolicy_name.
    * Setting one does not update the others.
    */
   private PwdPolicyBean pwdPolicyBean;
   
   private Long isNeedPwdSync;
   
    
	/**
	 * Null passes through as null. Otherwise a Long with the same value is returned; Long.valueOf
	 * gives back a shared cached instance for values from -128 to 127.
	 */
	public Long getId() {
		return id == null ? null : Long.valueOf(id.longValue());
	}

	public void setId(Long id) {
		// Stores a newly boxed Long with the caller's value, or null. hashCode and equals read
		// this field, so changing it while the bean sits in a HashSet or as a HashMap key leaves
		// the bean under its old hash bucket.
		this.id = id == null ? null : new Long(id.longValue());
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}
	
	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}
	
	public Long getDisabled() {
		return disabled == null ? null : Long.valueOf(disabled.longValue());
	}

	public void setDisabled(Long disabled) {
		// Follows the same null-tolerant copy pattern as setId. A null argument clears the flag
		// rather than throwing.
		this.disabled = disabled == null ? null : new Long(
				disabled.longValue());
	}
	
	public Long getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Long isDefault) {
		this.isDefault=isDefault;
	}
	
	public Long getForceChangePwd() {
		return forceChangePwd == null ? null : Long.valueOf(forceChangePwd.longValue());
	}

	public void setForceChangePwd(Long forceChangePwd) {
		this.forceChangePwd = forceChangePwd == null ? null : new Long(forceChangePwd.longValue());
	}
	
	public Long getPwdLife() {
		return pwdLife == null ? null : Long.valueOf(pwdLife.longValue());
	}

	public void setPwdLife(Long pwdLife) {
		this.pwdLife = pwdLife == null ? null: new Long(pwdLife.longValue());
	}
	
	public Long getNumberLoginError() {
		return numberLoginError == null ? null : Long.valueOf(numberLoginError.longValue());
	}

	public void setNumberLoginError(Long numberLoginError) {
		this.numberLoginError = numberLoginError == null ? null : new Long(numberLoginError.longValue());
	}
	
	/**
	 * Returns the stored Long itself, with no copy, in contrast to the neighbouring counters.
	 */
	public Long getIsReverseIgnore(){
		return isReverseIgnore;
	}
	
	public void setIsReverseIgnore(Long isReverseIgnore){
		this.isReverseIgnore=isReverseIgnore;
	}

	public String getLastModUser() {
		return lastModUser;
	}

	public void setLastModUser(String lastModUser) {
		this.lastModUser = lastModUser;
	}

	public Date getLastModTime() {
		return lastModTime;
	}

	public void setLastModTime(Date lastModTime) {
		this.lastModTime = lastModTime;
	}
	
	public Date getLastChangePwd() {
		return this.lastChangePwd;
	}

	public void setLastChangePwd(Date lastChangePwd) {
		 this.lastChangePwd = lastChangePwd;
	}

	public Date getLastWrongLogin() {
		 return this.lastWrongLogin;
	}
	
	public void setLastWrongLogin(Date lastWrongLogin) {
		this.lastWrongLogin = lastWrongLogin;		
	}
	
	public String getLastNPwd() {
		return lastNPwd;
	}

	public void setLastNPwd(String lastNPwd) {
		this.lastNPwd = lastNPwd;
	}
	
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getQuestionResetPwd() {
		return questionResetPwd;
	}

	/**
	 * The parameter is named question, but the value lands in questionResetPwd. It has no link to
	 * the challenge fields further down.
	 */
	public void setQuestionResetPwd(String question) {
		this.questionResetPwd = question;
	}
	
	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}
	
	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value=value;
	}
	
	public String getAttr1() {
		return this.attr1;
	}
	public void setAttr1(String attr1) {
		this.attr1=attr1;
	}
	
	public String getAttr2() {
		return this.attr2;
	}
	public void setAttr2(String attr2) {
		this.attr2=attr2;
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
	
	
	public Long getState() {
		// Same copy-on-read pattern as getId. A null state stays null.
		return this.state == null ? null : Long.valueOf(state.longValue());
	}

	public void setState(Long state) {
		this.state = state == null ? null : new Long(state.longValue());
	}

	/**
	 * Returns the stored Date object directly. No defensive copy is made.
	 */
	public Date getExpire() {
		return this.expire;
	}
	
	public void setExpire(Date expire) {
		this.expire=expire;
	}
	
	public Block getBlock() {
		return block;
	}

	public void setBlock(Block block) {
		this.block = block;
	}

	public Long getPwdcfg_id() {
		// Null-safe copy of the configuration id. The setter below boxes a new Long the same way.
		return this.pwdcfg_id == null ? null : Long.valueOf(pwdcfg_id.longValue());
	}

	public void setPwdcfg_id(Long pwdcfg_id) {
		this.pwdcfg_id = pwdcfg_id == null ? null : new Long(pwdcfg_id.longValue());     
	}
	
	public String getPwdcfg_name() {
		return pwdcfg_name;
	}

	public void setPwdcfg_name(String pwdcfg_name) {
		this.pwdcfg_name = pwdcfg_name;
	}
	
	
	/**
	 * @param pwdcfg_description The pwdcfg_description to set.
	 */
	public void setPwdcfg_description(String pwdcfg_description) {
		this.pwdcfg_description = pwdcfg_description;
	}
	
	/**
	 * @return Returns the pwdcfg_description.
	 */
	public String getPwdcfg_description() {
		return pwdcfg_description;
	}

	
	/**
	 * The getter is spelled getLastlogin, so bean-introspection tools see the property as
	 * lastlogin, not lastLogin.
	 */
	public Date getLastlogin() {
		return lastlogin;
	}

	public void setLastlogin(Date lastlogin) {
		this.lastlogin = lastlogin;
	}
	
	/**
	 * Returns a copy of the person id. A null id stays null.
	 */
	public Long getPerson_id() {
		return person_id == null ? null : Long.valueOf(person_id.longValue());
	}

	/**
	 * @param person_id The person_id to set.
	 */
	public void setPerson_id(Long person_id) {
		this.person_id = person_id == null ? null : new Long(person_id.longValue());
	}
		
	/**
	 * @return Returns the person_code.
	 */
	public String getPerson_code() {
		return person_code;
	}
	/**
	 * @param person_code The person_code to set.
	 */
	public void setPerson_code(String person_code) {
		this.person_code = person_code;
	}
	
	/**
	 * @return Returns the person_dn.
	 */
	public String getPerson_dn() {
		return person_dn;
	}
	/**
	 * @param person_dn The person_dn to set.
	 */
	public void setPerson_dn(String person_dn) {
		this.person_dn = person_dn;
	}
	
	/**
	 * @return Returns the person_surname.
	 */
	public String getPerson_surname() {
		return person_surname;
	}
	/**
	 * @param person_surname The person_surname to set.
	 */
	public void setPerson_surname(String person_surname) {
		this.person_surname = person_surname;
	}
	
	/**
	 * @return Returns the person_name.
	 */
	public String getPerson_name() {
		return this.person_name;
	}
	/**
	 * @param person_name The person_name to set.
	 */
	public void setPerson_name(String person_name) {
		this.person_name = person_name;
	}
	
	/**
	 * @return Returns the person_sex.
	 */	
	public String getPerson_sex() {
		return person_sex;
	}
	/**
	 * @param person_sex The person_sex to set.
	 */
	public void setPerson_sex(String person_sex) {
		this.person_sex = person_sex;
	}
	
	/**
	 * @return Returns the person_email.
	 */	
	public String getPerson_email() {
		return person_email;
	}
	/**
	 * @param person_email The person_email to set.
	 */
	public void setPerson_email(String person_email) {
		this.person_email = person_email;
	}
	
	/**
	 * @return Returns the person_codfisc.
	 */	
	public String getPerson_codfisc() {
		return person_codfisc;
	}
	/**
	 * @param person_codfisc The person_codfisc to set.
	 */
	public void setPerson_codfisc(String person_codfisc) {
		this.person_codfisc = person_codfisc;
	}
	
	
	/**
	 * @return Returns the persontype_id.
	 */
	public Long getPersontype_id() {
		return persontype_id == null ? null : Long.valueOf(persontype_id.longValue());
	}
	/**
	 * @param persontype_id The persontype_id to set.
	 */
	public void setPersontype_id(Long persontype_id) {
		this.persontype_id = persontype_id == null ? null : new Long(persontype_id.longValue());
	}
	
	/**
	 * @return Returns the persontype_name.
	 */
	public String getPersontype_name() {
		return persontype_name;
	}
	/**
	 * @param persontype_name The persontype_name to set.
	 */
	public void setPersontype_name(String persontype_name) {
		this.persontype_name = persontype_name;
	}

	
	
	/**
	 * @return Returns the person_master.
	 */
	public Long getPerson_master() {
		return person_master == null ? null : Long.valueOf(person_master.longValue());
	}
	
	/**
	 * @param idMaster The idMaster  to set.
	 */
	public void setPerson_master(Long idMaster) {
		// The argument is called idMaster but is stored in person_master. Null is kept as null,
		// and any other value is reboxed.
		this.person_master = idMaster == null ? null : new Long(idMaster.longValue());
	}
	
	/**
	 * Only id feeds the hash, which matches equals. Example: id 5 gives Long.hashCode 5, so the
	 * result is 31*1+5 = 36. A null id gives 31*1+0 = 31.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/**
	 * Beans are equal when their ids are equal; every other field is ignored.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass rather than using instanceof means a subclass instance never equals a
		// plain AccountBean, even with the same id.
		if (getClass() != obj.getClass())
			return false;
		final AccountBean other = (AccountBean) obj;
		// Two beans whose ids are both null compare equal. A HashSet therefore keeps just one of
		// several beans that have no id yet.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		
		return true;
	}
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSurname() {
		return surname;
	}
	public void setSurname(String surname) {
		this.surname = surname;
	}
	public String getDn() {
		return dn;
	}
	public void setDn(String dn) {
		this.dn = dn;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @return the identityUID
	 */
	public String getIdentityUID() {
		return identityUID;
	}

	/**
	 * @param identityUID the identityUID to set
	 */
	public void setIdentityUID(String identityUID) {
		this.identityUID = identityUID;
	}

	/**
	 * @return the lastCertTime
	 */
	public Date getLastCertTime() {
		return lastCertTime;
	}

	/**
	 * @param lastCertTime the lastCertTime to set
	 */
	public void setLastCertTime(Date lastCertTime) {
		this.lastCertTime = lastCertTime;
	}

	/**
	 * @return the challengeCounter
	 */
	public Long getChallengeCounter() {
		// Copy-on-read like the other counters. challengeCounter and challengeFailedAttempts start
		// as null, not 0, so callers must handle null before doing arithmetic.
		return challengeCounter == null ? null : Long.valueOf(challengeCounter.longValue());
	}

	/**
	 * @param challengeCounter the challengeCounter to set
	 */
	public void setChallengeCounter(Long challengeCounter) {
		this.challengeCounter = challengeCounter == null ? null : new Long(challengeCounter.longValue());
	}

	/**
	 * @return the challengeFailedAttempts
	 */
	public Long getChallengeFailedAttempts() {
		return challengeFailedAttempts == null ? null : Long.valueOf(challengeFailedAttempts.longValue());
	}

	/**
	 * @param challengeFailedAttempts the challengeFailedAttempts to set
	 */
	public void setChallengeFailedAttempts(Long challengeFailedAttempts) {
		// Null is kept. Otherwise a new Long holding the caller's count is stored.
		this.challengeFailedAttempts = challengeFailedAttempts == null ? null : new Long(challengeFailedAttempts.longValue());
	}

	/**
	 * @return the challengeToken
	 */
	public String getChallengeToken() {
		return challengeToken;
	}

	/**
	 * @param challengeToken the challengeToken to set
	 */
	public void setChallengeToken(String challengeToken) {
		this.challengeToken = challengeToken;
	}

	/**
	 * @return the challengeTokenCreation
	 */
	public Date getChallengeTokenCreation() {
		// Returns the same Date instance that setChallengeTokenCreation received.
		return challengeTokenCreation;
	}

	/**
	 * @param challengeTokenCreation the challengeTokenCreation to set
	 */
	public void setChallengeTokenCreation(Date challengeTokenCreation) {
		this.challengeTokenCreation = challengeTokenCreation;
	}

	/**
	 * @return the pwdcfg_sync
	 */
	public Long getPwdcfg_sync() {
		// The sync setting is copied on read and on write, with null preserved both ways.
		return pwdcfg_sync == null ? null : Long.valueOf(pwdcfg_sync.longValue());
	}

	/**
	 * @param pwdcfg_sync the pwdcfg_sync to set
	 */
	public void setPwdcfg_sync(Long pwdcfg_sync) {
		this.pwdcfg_sync = pwdcfg_sync == null ? null : new Long(pwdcfg_sync.longValue());
	}

	/**
	 * @return the changeLogId
	 */
	public Long getChangeLogId() {
		// Unlike the other Long ids, changeLogId is returned and stored without being reboxed.
		return changeLogId;
	}

	/**
	 * @param changeLogId the changeLogId to set
	 */
	public void setChangeLogId(Long changeLogId) {
		this.changeLogId = changeLogId;
	}
	
	/**
	 * @return the accountType_id
	 */
	public Long getAccountType_id() {
		return accountType_id;
	}

	/**
	 * @param accountType_id the accountType_id to set
	 */
	public void setAccountType_id(Long accountType_id) {
		this.accountType_id = accountType_id;
	}

	/**
	 * @return the accountType_name
	 */
	public String getAccountType_name() {
		return accountType_name;
	}

	/**
	 * @param accountType_name the accountType_name to set
	 */
	public void setAccountType_name(String accountType_name) {
		this.accountType_name = accountType_name;
	}

	/**
	 * @return the accountType_description
	 */
	public String getAccountType_description() {
		return accountType_description;
	}

	/**
	 * @param accountType_description the accountType_description to set
	 */
	public void setAccountType_description(String accountType_description) {
		this.accountType_description = accountType_description;
	}

	/**
	 * @return the accountType_state
	 */
	public Long getAccountType_state() {
		return accountType_state;
	}

	/**
	 * @param accountType_state the accountType_state to set
	 */
	public void setAccountType_state(Long accountType_state) {
		this.accountType_state = accountType_state;
	}
	
	/**
	 * Returns the live map or null. Edits made through the returned map change this bean's state.
	 */
	public Map<String, List<PwdManagementAttrValBean>> getAttributesToRemove() {
		return attributesToRemove;
	}

	public void setAttributesToRemove(
			Map<String, List<PwdManagementAttrValBean>> attributesToRemove) {
		// Keeps the caller's map object itself, so later changes by the caller show up here.
		this.attributesToRemove = attributesToRemove;
	}

	public Map<String, List<PwdManagementAttrValBean>> getAttributesToAdd() {
		return attributesToAdd;
	}

	public void setAttributesToAdd(
			Map<String, List<PwdManagementAttrValBean>> attributesToAdd) {
		// Same by-reference storage as attributesToRemove. The two maps are independent, and
		// nothing checks that a key does not appear in both.
		this.attributesToAdd = attributesToAdd;
	}

	public String getPwdcfg_attr1() {
		return pwdcfg_attr1;
	}

	public void setPwdcfg_attr1(String pwdcfg_attr1) {
		this.pwdcfg_attr1 = pwdcfg_attr1;
	}

	public PwdPolicyBean getPwdPolicyBean() {
		return pwdPolicyBean;
	}

	public void setPwdPolicyBean(PwdPolicyBean pwdPolicyBean) {
		this.pwdPolicyBean = pwdPolicyBean;
	} 
	
	/**
	 * Returns the primitive value, 0 when never set. This differs from the nullable Long getters
	 * elsewhere in the bean.
	 */
	public long getPwdpolicy_id() {
		return pwdpolicy_id;
	}

	public void setPwdpolicy_id(long pwdpolicy_id) {
		this.pwdpolicy_id = pwdpolicy_id;
	}

	public String getPwdpolicy_name() {
		return pwdpolicy_name;
	}

	public void setPwdpolicy_name(String pwdpolicy_name) {
		this.pwdpolicy_name = pwdpolicy_name;
	}

	public Long getIsNeedPwdSync() {
		return isNeedPwdSync;
	}

	/**
	 * The parameter is named isPwdSync but sets isNeedPwdSync. The Long is stored as given, so
	 * null is allowed.
	 */
	public void setIsNeedPwdSync(Long isPwdSync) {
		this.isNeedPwdSync = isPwdSync;
	}
	
}
