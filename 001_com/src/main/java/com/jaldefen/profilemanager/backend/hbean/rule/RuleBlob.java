package com.jaldefen.profilemanager.backend.hbean.rule;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Rule source stored in a workspace.
 */
public class RuleBlob extends Bean implements Serializable {

	private static final long serialVersionUID = 1568537519729000909L;

	private String clobruleReader;
	private String clobruleS;
	private String name;
	private String type;
	private Workspace workspace;

	public RuleBlob() {
	}

	public String getClobruleReader() {
		return clobruleReader;
	}

	public void setClobruleReader(String clobruleReader) {
		this.clobruleReader = clobruleReader;
	}

	public String getClobruleS() {
		return clobruleS;
	}

	public void setClobruleS(String clobruleS) {
		this.clobruleS = clobruleS;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	public void setWorkspace(Workspace workspace) {
		this.workspace = workspace;
	}

	/**
	 * The database id; null while the bean is not stored (id below 1).
	 */
	public Serializable getKey() {
		// An id of 0 gives a null key, the same as a bean never saved.
		if (this.id < 1)
			return null;
		return this.id;
	}

	public int hashCode() {
		// Two loaded copies of one row hash alike through the id. Before storing, the identity
		// hash is used, and it is replaced when the id is assigned; add the bean to hash sets or
		// maps only after that.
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
			// getClass() of a proxy never equals this class, so the persistent class is read from
			// the initializer; reading the identifier does not load the row.
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		// The class test runs first, so the cast to Bean can't fail. A subclass instance with the
		// same id is not equal.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
