package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Profile of an application: the older form of the entitlement, so it stands where an Entitlement is taken.
 */
public class Profile extends Entitlement implements Serializable {

	/**
	 * Changing this number makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 2808327791508343305L;

	private Application application;
	private String auth;
	private String description;
	private FunctionalityType functionalityType;
	/**
	 * Both sets start empty, not null, so a new profile can take members without a check. The
	 * setters keep the given set itself, so later changes by the caller show here.
	 */
	private Set<ItRole> itRoles = new HashSet<>(0);
	private String name;
	private Set<ServiceAuth> serviceAuthorizations = new HashSet<>(0);
	private TmpJoin tmpJoin;

	public Profile() {
	}

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public FunctionalityType getFunctionalityType() {
		return functionalityType;
	}

	public void setFunctionalityType(FunctionalityType functionalityType) {
		this.functionalityType = functionalityType;
	}

	public Set<ItRole> getItRoles() {
		return itRoles;
	}

	public void setItRoles(Set<ItRole> itRoles) {
		this.itRoles = itRoles;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Set<ServiceAuth> getServiceAuthorizations() {
		return serviceAuthorizations;
	}

	public void setServiceAuthorizations(Set<ServiceAuth> serviceAuthorizations) {
		this.serviceAuthorizations = serviceAuthorizations;
	}

	public TmpJoin getTmpJoin() {
		return tmpJoin;
	}

	public void setTmpJoin(TmpJoin tmpJoin) {
		this.tmpJoin = tmpJoin;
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
	 * stored.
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
		if (obj == null || getKey() == null)
			return false;
		if (obj instanceof HibernateProxy) {
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			// The class must match exactly: an Entitlement with the same id, proxied or not, never
			// equals a Profile.
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		// getClass is compared first, so the cast to Bean never fails.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
