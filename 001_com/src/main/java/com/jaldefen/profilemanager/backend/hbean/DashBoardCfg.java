package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Dashboard configuration: a name and the queries it runs.
 */
public class DashBoardCfg extends Bean implements Serializable {

	private static final long serialVersionUID = 434098205243707436L;

	/**
	 * Starts empty, never null on a new bean, so queries can be added before the first save. The
	 * setter keeps the set it is given, null included.
	 */
	private Set<DashBoardQuery> dashBoardQuery = new HashSet<>(0);
	private String name;

	public DashBoardCfg() {
	}

	public Set<DashBoardQuery> getDashBoardQuery() {
		return dashBoardQuery;
	}

	public void setDashBoardQuery(Set<DashBoardQuery> dashBoardQuery) {
		this.dashBoardQuery = dashBoardQuery;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
		return (getKey() == null) ? System.identityHashCode(this) : getKey().hashCode();
	}

	/**
	 * Same class and same id; a bean not stored equals only itself. A lazy proxy is compared by
	 * the class and id of its initializer.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// An unsaved bean returns false here even against a bean with the same name and queries;
		// unsaved beans are told apart only by identity.
		if (obj == null || getKey() == null)
			return false;
		if (obj instanceof HibernateProxy) {
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
