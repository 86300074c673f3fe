package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import java.io.Serializable;

/**
 * Translation of an entity into a language.
 */
public class I18nEntity extends Bean implements Serializable {

	private static final long serialVersionUID = 2634215294673076114L;

	private Entitlement entitlement;
	private Language language;

	public I18nEntity() {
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
}
