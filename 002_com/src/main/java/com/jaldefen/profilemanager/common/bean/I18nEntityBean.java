/*
 * Pairs any AbstractBean subtype with a language value, so one entity can be handled per language;
 * both parts are set together by the constructor or one at a time by the setters.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.toolkit.common.enums.IdeasLanguage;

import java.io.Serializable;

/**
 * An entity (for example an entitlement, with its translated name and description) in one
 * language.
 */
public class I18nEntityBean<T extends AbstractBean> extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Serializing this bean also serializes the entity, which fails if that entity's class is not
	 * serializable.
	 */
	private T entity;
	private IdeasLanguage language;

	public I18nEntityBean() {
	}

	public I18nEntityBean(T entity, IdeasLanguage language) {
		this.entity = entity;
		this.language = language;
	}

	public T getEntity() {
		return entity;
	}

	public void setEntity(T entity) {
		this.entity = entity;
	}

	public IdeasLanguage getLanguage() {
		return language;
	}

	public void setLanguage(IdeasLanguage language) {
		this.language = language;
	}

}
