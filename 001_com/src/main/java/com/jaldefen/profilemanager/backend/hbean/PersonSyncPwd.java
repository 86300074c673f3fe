package com.jaldefen.profilemanager.backend.hbean;

import com.ibm.passwordservice.backend.hbean.PwdPolicy;
import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import java.util.Date;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Password of a person kept in step by a password synchronisation policy.
 */
public class PersonSyncPwd extends Bean implements Serializable {

	/**
	 * Changing this number makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 2283321169336813346L;

	private Date lastchangepwd;
	private String password;
	private Person person;
	private PwdPolicy pwdPolicy;

	public PersonSyncPwd() {
	}

	public Date getLastchangepwd() {
		return lastchangepwd;
	}

	public void setLastchangepwd(Date lastchangepwd) {
		this.lastchangepwd = lastchangepwd;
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

	public PwdPolicy getPwdPolicy() {
		return pwdPolicy;
	}

	public void setPwdPolicy(PwdPolicy pwdPolicy) {
		this.pwdPolicy = pwdPolicy;
	}

	/**
	 * The database id; null while the bean is not stored (id below 1).
	 */
	public Serializable getKey() {
		if (this.id < 1)
			return null;
		return this.id;
	}

	/**
	 * Hashes by identity until an id of 1 or more is set, then by the id, so the hash changes once
	 * the bean is stored.
	 */
	public int hashCode() {
		return (getKey() == null) ? System.identityHashCode(this) : getKey().hashCode();
	}

	/**
	 * Same class and same id; a bean not stored equals only itself. A lazy proxy is compared by
	 * the class and id of its initializer.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Two unsaved beans are never equal, whatever their fields hold.
		if (obj == null || getKey() == null)
			return false;
		if (obj instanceof HibernateProxy) {
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		// getClass is compared first, so the cast to Bean never meets a foreign type.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
