package com.jaldefen.profilemanager.backend.hbean.rule;

import com.jaldefen.pm.entity.Bean;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Rule in a rule group, in order.
 */
public class RulegRule extends Bean implements Serializable {

	private static final long serialVersionUID = 2290508200403312590L;

	private RuleBlob ruleBlob;
	private RuleGroup ruleGroup;
	/**
	 * A Long, so it is null until set.
	 */
	private Long seqOrder;

	public RulegRule() {
	}

	public RuleBlob getRuleBlob() {
		return ruleBlob;
	}

	public void setRuleBlob(RuleBlob ruleBlob) {
		this.ruleBlob = ruleBlob;
	}

	public RuleGroup getRuleGroup() {
		return ruleGroup;
	}

	public void setRuleGroup(RuleGroup ruleGroup) {
		this.ruleGroup = ruleGroup;
	}

	public Long getSeqOrder() {
		return seqOrder;
	}

	public void setSeqOrder(Long seqOrder) {
		this.seqOrder = seqOrder;
	}

	/**
	 * The database id; null while the bean is not stored (id below 1).
	 */
	public Serializable getKey() {
		// Below 1 means not stored: the key is null.
		if (this.id < 1)
			return null;
		return this.id;
	}

	public int hashCode() {
		// Matches equals: an unstored bean equals only itself, so it hashes by identity. The hash
		// changes when the id is set.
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
			// A proxy's class is a generated subclass; its persistent class and id come from the
			// initializer, without loading it.
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		// The class is tested before the cast, so the cast never fails.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
