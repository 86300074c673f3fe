/*
 * Declares translation handling for entitlements through IEjb: find looks up I18nEntityBean
 * entries wrapping an EntitlementBean, modify writes a BeanList of them for one entitlement, and
 * findActiveLanguages lists IdeasLanguage values. Each method takes userId and lang and can throw
 * BackendException.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.I18nEntityBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasLanguage;
import com.jaldefen.toolkit.interfaces.IEjb;

public interface IEntitlementI18n extends IEjb {
   String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

   BeanList<I18nEntityBean<EntitlementBean>> find(I18nEntityBean<EntitlementBean> entity, String userId, String lang) throws BackendException;

   /**
    * Receives both the list of entries and the entitlement they belong to.
    */
   void modify(BeanList<I18nEntityBean<EntitlementBean>> entities, EntitlementBean entitlement, String userId, String lang) throws BackendException;

   BeanList<IdeasLanguage> findActiveLanguages(String userId, String lang) throws BackendException;
}
