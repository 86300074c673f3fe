package com.ibm.passwordservice.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import java.io.Serializable;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Challenge question of an account configuration: its text is the localized message of its
 * localization code; status 1 active, 0 inactive.
 */
public class Challenge extends Bean implements Serializable {

	private static final long serialVersionUID = -7031532394712860385L;

	private Pwdcfg pwdcfg;
	private String localizationCode;
	private Long status;

	public Challenge() {
	}

	public Pwdcfg getPwdcfg() {
		return pwdcfg;
	}

	public void setPwdcfg(Pwdcfg pwdcfg) {
		this.pwdcfg = pwdcfg;
	}

	public String getLocalizationCode() {
		return localizationCode;
	}

	public void setLocalizationCode(String localizationCode) {
		this.localizationCode = localizationCode;
	}

	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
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
		// An unstored bean hashes by identity, so its hash changes once it is saved and gets an
		// id. Take it out of hash sets before saving and put it back after.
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
			// The proxy's own class is a generated subclass, so the initializer's persistent class
			// stands in for it. Reading the identifier does not load the proxy.
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		// Classes must match exactly, so a subclass with the same id is unequal. The class check
		// runs first, so the cast to Bean cannot fail.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
