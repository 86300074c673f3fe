package com.ibm.localizationservice.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Text of a localization code (a challenge question, a label of the user data) in a language,
 * optionally for one country.
 */
public class I18nMessage extends Bean implements Serializable {

	/**
	 * Fixed, so serialized beans stay readable across builds as long as the fields match.
	 */
	private static final long serialVersionUID = -4402816620117760934L;

	private String localizationCode;
	private String languageCode;
	private String languageCountry;
	private String message;

	public I18nMessage() {
	}

	public String getLocalizationCode() {
		return localizationCode;
	}

	public void setLocalizationCode(String localizationCode) {
		this.localizationCode = localizationCode;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getLanguageCountry() {
		return languageCountry;
	}

	public void setLanguageCountry(String languageCountry) {
		this.languageCountry = languageCountry;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * The database id; null while the bean is not stored (id below 1).
	 */
	public Serializable getKey() {
		// An id of 0 or below means the bean is not stored yet.
		if (this.id < 1)
			return null;
		return this.id;
	}

	public int hashCode() {
		// An unstored bean hashes by identity, to match equals. The hash changes once the bean
		// gets an id, so a bean added to a hash set before it is saved cannot be found there
		// afterwards.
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
		// A proxy's class differs from the entity's class, so the class and id are taken from its
		// initializer instead.
		if (obj instanceof HibernateProxy) {
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		// Exact class equality: a subclass bean never equals a parent-class bean with the same id.
		// An unstored obj gives false, because its null key never equals this key.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
