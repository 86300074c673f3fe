package com.jaldefen.profilemanager.backend.hbean.targetattr;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Value of an account configuration attribute for an account.
 */
public class PwdManagementAttrVal extends Bean implements Serializable {

	private static final long serialVersionUID = 760753424198932713L;

	private PwdCfgAttrKey pwdCfgAttrKey;
	private Pwdmanagement pwdManagement;
	private String value;

	public PwdManagementAttrVal() {
	}

	public PwdCfgAttrKey getPwdCfgAttrKey() {
		return pwdCfgAttrKey;
	}

	public void setPwdCfgAttrKey(PwdCfgAttrKey pwdCfgAttrKey) {
		this.pwdCfgAttrKey = pwdCfgAttrKey;
	}

	public Pwdmanagement getPwdManagement() {
		return pwdManagement;
	}

	public void setPwdManagement(Pwdmanagement pwdManagement) {
		this.pwdManagement = pwdManagement;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The database id; null while the bean is not stored (id below 1).
	 */
	public Serializable getKey() {
		// An id of 0 or less gives a null key.
		if (this.id < 1)
			return null;
		return this.id;
	}

	public int hashCode() {
		// While unstored, the bean equals only itself and hashes by identity. The hash changes
		// once the id is set, so add the bean to hash-based collections only after storing.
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
			// The initializer's class and id stand for the proxy, which stays unloaded.
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		// The class test precedes the cast, so the cast never fails.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
