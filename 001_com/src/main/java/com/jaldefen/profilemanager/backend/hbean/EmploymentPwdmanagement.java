package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Link between an employment (an entitlement assigned to a person) and the account it is granted on.
 */
public class EmploymentPwdmanagement extends Bean implements Serializable {

	private static final long serialVersionUID = 990120612517596918L;

	private Employment employment;
	private Pwdmanagement pwdmanagement;

	public EmploymentPwdmanagement() {
	}

	public Employment getEmployment() {
		return employment;
	}

	public void setEmployment(Employment employment) {
		this.employment = employment;
	}

	public Pwdmanagement getPwdmanagement() {
		return pwdmanagement;
	}

	public void setPwdmanagement(Pwdmanagement pwdmanagement) {
		this.pwdmanagement = pwdmanagement;
	}

	/**
	 * The database id; null while the bean is not stored (id below 1).
	 */
	public Serializable getKey() {
		// Equality uses only this id: two link rows naming the same employment and account but
		// holding different ids are not equal.
		if (this.id < 1)
			return null;
		return this.id;
	}

	public int hashCode() {
		// Hash from the id only, so employment and pwdmanagement can change without moving a
		// stored bean within a hash set.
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
		// Comparing with obj.getClass() would fail for a proxy, whose class is a generated
		// subclass.
		if (obj instanceof HibernateProxy) {
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
