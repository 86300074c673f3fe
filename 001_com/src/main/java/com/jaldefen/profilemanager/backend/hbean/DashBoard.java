package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Dashboard instance bound to its configuration.
 */
public class DashBoard extends Bean implements Serializable {

	private static final long serialVersionUID = 3787459155863482164L;

	private DashBoardCfg dashBoardCfg;

	public DashBoard() {
	}

	public DashBoardCfg getDashBoardCfg() {
		return dashBoardCfg;
	}

	public void setDashBoardCfg(DashBoardCfg dashBoardCfg) {
		this.dashBoardCfg = dashBoardCfg;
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
		// Must come first: an unsaved bean has a null key and would otherwise fail the check below
		// against itself.
		if (this == obj)
			return true;
		if (obj == null || getKey() == null)
			return false;
		// A proxy's own class is a generated subclass, so the plain class check below would reject
		// it. Class and id are read from the initializer instead, which does not load the row.
		if (obj instanceof HibernateProxy) {
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		// The cast is reached only after the classes match. A stored bean never equals one whose
		// key is null.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
