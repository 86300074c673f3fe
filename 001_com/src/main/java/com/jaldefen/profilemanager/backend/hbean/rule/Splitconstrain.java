package com.jaldefen.profilemanager.backend.hbean.rule;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Constraint of a split, in order.
 */
public class Splitconstrain extends Bean implements Serializable {

	private static final long serialVersionUID = 299759497155830043L;

	private String constrainS;
	private String description;
	/**
	 * A Long, so it is null until set.
	 */
	private Long seqOrder;
	private Split split;

	public Splitconstrain() {
	}

	public String getConstrainS() {
		return constrainS;
	}

	public void setConstrainS(String constrainS) {
		this.constrainS = constrainS;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getSeqOrder() {
		return seqOrder;
	}

	public void setSeqOrder(Long seqOrder) {
		this.seqOrder = seqOrder;
	}

	public Split getSplit() {
		return split;
	}

	public void setSplit(Split split) {
		this.split = split;
	}

	/**
	 * The database id; null while the bean is not stored (id below 1).
	 */
	public Serializable getKey() {
		// Zero and negative ids mean not stored.
		if (this.id < 1)
			return null;
		return this.id;
	}

	public int hashCode() {
		// While unstored the bean equals only itself and hashes by identity. Storing it changes
		// the hash, so add it to hash-based collections only afterwards.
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
			// getClass() of a proxy is a generated subclass; the initializer gives the real class
			// and id without loading.
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		// The class check comes first, so the cast to Bean can't fail.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
