/*
 * Holds one person's entitlement record on a named target: account and permission codes, an
 * external id, and who verified it and when, all behind plain accessors. Identity comes from the
 * inherited id. getKey turns an id below 1 into null. hashCode and equals build on getKey, so an
 * unsaved bean matches only itself, while a saved one, or a Hibernate proxy of it, matches by
 * class and id.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import java.io.Serializable;
import java.util.Date;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Entitlement held by a person on a target, as verified there.
 */
public class PersonProfile extends Bean implements Serializable {

	/**
	 * Fixed so that serialized copies still read back after the class changes; alter it only when
	 * the serialized form is meant to break.
	 */
	private static final long serialVersionUID = 829027810795090984L;

	private String accountCode;
	private Entitlement entitlement;
	private Long extId;
	private String permissionCode;
	private String permissionType;
	private Person person;
	private String target;
	private String verifiedBy;
	private Date verifiedDate;

	public PersonProfile() {
	}

	public String getAccountCode() {
		return accountCode;
	}

	public void setAccountCode(String accountCode) {
		this.accountCode = accountCode;
	}

	public Entitlement getEntitlement() {
		return entitlement;
	}

	public void setEntitlement(Entitlement entitlement) {
		this.entitlement = entitlement;
	}

	public Long getExtId() {
		return extId;
	}

	public void setExtId(Long extId) {
		this.extId = extId;
	}

	public String getPermissionCode() {
		return permissionCode;
	}

	public void setPermissionCode(String permissionCode) {
		this.permissionCode = permissionCode;
	}

	public String getPermissionType() {
		return permissionType;
	}

	public void setPermissionType(String permissionType) {
		this.permissionType = permissionType;
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getVerifiedBy() {
		return verifiedBy;
	}

	public void setVerifiedBy(String verifiedBy) {
		this.verifiedBy = verifiedBy;
	}

	public Date getVerifiedDate() {
		return verifiedDate;
	}

	public void setVerifiedDate(Date verifiedDate) {
		this.verifiedDate = verifiedDate;
	}

	/**
	 * The database id; null while the bean is not stored (id below 1).
	 */
	public Serializable getKey() {
		if (this.id < 1)
			return null;
		return this.id;
	}

	public int hashCode() {
		// Agrees with equals: an unsaved bean falls back to its identity hash and a saved one
		// hashes its boxed id, so two copies with id 7 give the same hash. The result switches
		// from one to the other when an id is assigned.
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
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			// Class and id are read from the initializer, so the proxy is compared without being
			// loaded.
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		// getClass is tested first, so the cast to Bean only runs on an object of exactly this
		// class; an instance of a subclass never equals this one.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
