package com.jaldefen.profilemanager.backend.hbean.entitlement;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Language;
import com.jaldefen.toolkit.common.enums.IdeasLanguage;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Translation of an entitlement's name and description into a language.
 */
public class EntitlementI18n extends Bean implements Serializable {

	/**
	 * Fixed so that serialized forms written earlier still deserialize. Changing it makes them
	 * unreadable.
	 */
	private static final long serialVersionUID = 2607694907760743600L;

	private String code;
	private String descriptionI18n;
	private Entitlement entitlement;
	private Language language;
	private String name;
	private String nameI18n;

	/**
	 * Hibernate creates instances through this no-argument constructor.
	 */
	public EntitlementI18n() {
	}

	/**
	 * The translation in the given language: the language is known by its code only.
	 */
	public EntitlementI18n(IdeasLanguage locale) {
		// The Language is a new object that is not loaded and has only its code set. A null locale
		// fails here with NullPointerException at getCode.
		this.language = new Language();
		this.language.setCode(locale.getCode());
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescriptionI18n() {
		return descriptionI18n;
	}

	public void setDescriptionI18n(String descriptionI18n) {
		this.descriptionI18n = descriptionI18n;
	}

	public Entitlement getEntitlement() {
		return entitlement;
	}

	public void setEntitlement(Entitlement entitlement) {
		this.entitlement = entitlement;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameI18n() {
		return nameI18n;
	}

	public void setNameI18n(String nameI18n) {
		this.nameI18n = nameI18n;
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
		// The hash moves from identity to id once the id is set. A translation built with the
		// locale constructor and put in a hash set before saving is lost there afterwards.
		return (getKey() == null) ? System.identityHashCode(this) : getKey().hashCode();
	}

	/**
	 * Same class and same id; a bean not stored equals only itself. A lazy proxy is compared by
	 * the class and id of its initializer.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Without an id, only the identity check above can return true.
		if (obj == null || getKey() == null)
			return false;
		if (obj instanceof HibernateProxy) {
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		// Only the id is compared, so two translations differing in language or text are equal
		// when their ids match.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
