package com.ibm.passwordservice.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import java.io.Serializable;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Answer of an account to a challenge question, kept as a hash.
 */
public class ChallengeAnswer extends Bean implements Serializable {

	private static final long serialVersionUID = 3862209144127408775L;

	private Pwdmanagement pwdmanagement;
	private Challenge challenge;
	private String answer;

	public ChallengeAnswer() {
	}

	public Pwdmanagement getPwdmanagement() {
		return pwdmanagement;
	}

	public void setPwdmanagement(Pwdmanagement pwdmanagement) {
		this.pwdmanagement = pwdmanagement;
	}

	public Challenge getChallenge() {
		return challenge;
	}

	public void setChallenge(Challenge challenge) {
		this.challenge = challenge;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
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
		// Identity hash until stored; after that the hash follows the id. A bean held in a HashSet
		// while it is saved can no longer be found there.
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
			// Comparing the proxy's own class would always fail, since it is a generated subclass;
			// the initializer gives the entity class.
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		// Exact class match, checked before the cast. Another bean type or a subclass with the
		// same id is never equal.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
