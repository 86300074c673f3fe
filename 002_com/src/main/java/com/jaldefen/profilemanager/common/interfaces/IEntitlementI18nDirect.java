/*
 * Mirrors the translation operations of IEntitlementI18n but runs each one against a DAO supplied
 * by the caller instead of userId and lang. find returns matching I18nEntityBean entries, modify
 * writes a list for one entitlement, and findActiveLanguages lists IdeasLanguage values.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.I18nEntityBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasLanguage;

import common.direct.IDirect;

public interface IEntitlementI18nDirect extends IDirect {
   String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

   BeanList<I18nEntityBean<EntitlementBean>> find(I18nEntityBean<EntitlementBean> entity, DAO dao) throws BackendException;

   /**
    * Receives both the list of entries and the entitlement they belong to.
    */
   void modify(BeanList<I18nEntityBean<EntitlementBean>> entities, EntitlementBean entitlement, DAO dao) throws BackendException;

   BeanList<IdeasLanguage> findActiveLanguages(DAO dao) throws BackendException;
}
