/*
 * Holds one person's account under a Pwdcfg: naming fields, password data, login and challenge
 * counters, dates of logins, password changes and expiry, several numeric flags, and two maps of
 * attribute values keyed by string, one to add and one to remove. It is a plain bean: setters
 * store the given reference and getters hand it back unchanged, so the maps and Date objects are
 * shared with callers. Identity rests on the inherited id through getKey, with hashCode and equals
 * built on it.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.targetattr.PwdManagementAttrVal;
import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Account of a person on an account configuration (password, expiry, logins).
 */
public class Pwdmanagement extends Bean implements Serializable {

	private static final long serialVersionUID = 1577453989703974144L;

	private String attr1;
	private String attr2;
	/**
	 * Null until set; each key maps to a list of PwdManagementAttrVal, and nothing here merges,
	 * copies or checks the lists, so edits made through the getter act on this bean's own map.
	 */
	private Map<String,List<PwdManagementAttrVal>> attributesToAdd;
	private Map<String,List<PwdManagementAttrVal>> attributesToRemove;
	private String authToken;
	/**
	 * The numeric fields, this one included, are boxed Long and start null; unboxing one that is
	 * unset, e.g. in challengeCounter + 1, throws NullPointerException.
	 */
	private Long challengeCounter;
	private Long challengeFailedAttempts;
	private Long changeLogId;
	private String code;
	/**
	 * Date is mutable and is kept by reference; changing a returned Date, for example with
	 * setTime, changes this bean's field too.
	 */
	private Date currentlogin;
	/**
	 * Flags such as disabled, forcechangepwd, isDefault and isReverseIgnore are Long, not boolean,
	 * so they can be null as well as any number; this class attaches no meaning to any value.
	 */
	private Long disabled;
	private String displayName;
	private String dn;
	private String email;
	private Date expire;
	private Long forcechangepwd;
	private Long isDefault;
	private Long isReverseIgnore;
	private Date lastCertTime;
	private Date lastchangepwd;
	private Date lastlogin;
	private String lastnpwd;
	private Date lastwronglogin;
	private String name;
	private Long numberloginerror;
	/**
	 * Kept exactly as passed to setPassword; this class neither encodes nor checks it.
	 */
	private String password;
	/**
	 * person and pwdcfg are references to other beans; setting them updates no link held on those
	 * objects.
	 */
	private Person person;
	private Pwdcfg pwdcfg;
	private Long pwdlife;
	private PwdmanagementType pwdmanagementType;
	private String surname;

	public Pwdmanagement() {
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

	public Map<String,List<PwdManagementAttrVal>> getAttributesToAdd() {
		return attributesToAdd;
	}

	public void setAttributesToAdd(Map<String,List<PwdManagementAttrVal>> attributesToAdd) {
		this.attributesToAdd = attributesToAdd;
	}

	public Map<String,List<PwdManagementAttrVal>> getAttributesToRemove() {
		return attributesToRemove;
	}

	public void setAttributesToRemove(Map<String,List<PwdManagementAttrVal>> attributesToRemove) {
		this.attributesToRemove = attributesToRemove;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public Long getChallengeCounter() {
		return challengeCounter;
	}

	public void setChallengeCounter(Long challengeCounter) {
		this.challengeCounter = challengeCounter;
	}

	public Long getChallengeFailedAttempts() {
		return challengeFailedAttempts;
	}

	public void setChallengeFailedAttempts(Long challengeFailedAttempts) {
		this.challengeFailedAttempts = challengeFailedAttempts;
	}

	public Long getChangeLogId() {
		return changeLogId;
	}

	public void setChangeLogId(Long changeLogId) {
		this.changeLogId = changeLogId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Date getCurrentlogin() {
		return currentlogin;
	}

	public void setCurrentlogin(Date currentlogin) {
		this.currentlogin = currentlogin;
	}

	public Long getDisabled() {
		return disabled;
	}

	public void setDisabled(Long disabled) {
		this.disabled = disabled;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Date getExpire() {
		return expire;
	}

	public void setExpire(Date expire) {
		this.expire = expire;
	}

	public Long getForcechangepwd() {
		return forcechangepwd;
	}

	public void setForcechangepwd(Long forcechangepwd) {
		this.forcechangepwd = forcechangepwd;
	}

	public Long getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Long isDefault) {
		this.isDefault = isDefault;
	}

	public Long getIsReverseIgnore() {
		return isReverseIgnore;
	}

	public void setIsReverseIgnore(Long isReverseIgnore) {
		this.isReverseIgnore = isReverseIgnore;
	}

	public Date getLastCertTime() {
		return lastCertTime;
	}

	public void setLastCertTime(Date lastCertTime) {
		this.lastCertTime = lastCertTime;
	}

	public Date getLastchangepwd() {
		return lastchangepwd;
	}

	public void setLastchangepwd(Date lastchangepwd) {
		this.lastchangepwd = lastchangepwd;
	}

	public Date getLastlogin() {
		return lastlogin;
	}

	public void setLastlogin(Date lastlogin) {
		this.lastlogin = lastlogin;
	}

	public String getLastnpwd() {
		return lastnpwd;
	}

	public void setLastnpwd(String lastnpwd) {
		this.lastnpwd = lastnpwd;
	}

	public Date getLastwronglogin() {
		return lastwronglogin;
	}

	public void setLastwronglogin(Date lastwronglogin) {
		this.lastwronglogin = lastwronglogin;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getNumberloginerror() {
		return numberloginerror;
	}

	public void setNumberloginerror(Long numberloginerror) {
		this.numberloginerror = numberloginerror;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public Pwdcfg getPwdcfg() {
		return pwdcfg;
	}

	public void setPwdcfg(Pwdcfg pwdcfg) {
		this.pwdcfg = pwdcfg;
	}

	public Long getPwdlife() {
		return pwdlife;
	}

	public void setPwdlife(Long pwdlife) {
		this.pwdlife = pwdlife;
	}

	public PwdmanagementType getPwdmanagementType() {
		return pwdmanagementType;
	}

	public void setPwdmanagementType(PwdmanagementType pwdmanagementType) {
		this.pwdmanagementType = pwdmanagementType;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	/**
	 * The database id; null while the bean is not stored (id below 1).
	 */
	public Serializable getKey() {
		// An id of 0 or below gives null; an id of 15 gives the boxed 15.
		if (this.id < 1)
			return null;
		return this.id;
	}

	public int hashCode() {
		// Agrees with equals: unsaved beans use their identity hash and saved ones the id's hash,
		// so two loaded copies with id 15 hash alike.
		return (getKey() == null) ? System.identityHashCode(this) : getKey().hashCode();
	}

	/**
	 * Same class and same id; a bean not stored equals only itself. A lazy proxy is compared by
	 * the class and id of its initializer.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getKey() == null)
			return false;
		if (obj instanceof HibernateProxy) {
			// Class and id are read from the initializer, so the lazy proxy is compared without
			// being loaded.
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		// The class test runs first, so the cast to Bean is only reached for an object of exactly
		// this class.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
