/*
 * Declares localization operations that each take a caller-supplied DAO as their last argument,
 * returning supported locales, localization and message lists, or a resolved language, and
 * reporting failures as BackendException.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.localizationservice.common.bean.I18nMessageBean;
import com.jaldefen.localizationservice.common.bean.LanguageBean;
import com.jaldefen.localizationservice.common.bean.LocalizationBean;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.interfaces.IEjb;

import java.util.List;
import java.util.Locale;

public interface ILocalizationServiceDirect  extends IEjb {
	public final static String COPYRIGHT =
		"Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Returns the supported locales as a plain java.util.List rather than the BeanList used by the
	 * other finders.
	 */
	public List<Locale> getAllSupportedLocale(DAO dao)throws BackendException;
	
	/**
	 * Takes a LocalizationBean filter plus the messages to create, and returns a BeanList of
	 * message beans.
	 */
	public BeanList<I18nMessageBean> createLocalization(LocalizationBean filter, BeanList<I18nMessageBean> messages, DAO dao) 
			throws BackendException;
	
	/**
	 * Returns nothing, unlike createLocalization, which takes the same kinds of arguments.
	 */
	public void insertI18nMessages(LocalizationBean lFilter, BeanList<I18nMessageBean> i18nMessages, DAO dao) throws BackendException;
	
	public BeanList<I18nMessageBean> findI18nMessage(I18nMessageBean msgFilter, Paging page, DAO dao) throws BackendException;
	
	public BeanList<LocalizationBean> findLocalization(LocalizationBean filter, DAO dao) throws BackendException;

	/**
	 * Takes one language string and a separate accepted-languages string, and yields a single
	 * LanguageBean.
	 */
	public LanguageBean resolveLanguage(String language, String acceptedLanguages, DAO dao) throws BackendException;
	

}
