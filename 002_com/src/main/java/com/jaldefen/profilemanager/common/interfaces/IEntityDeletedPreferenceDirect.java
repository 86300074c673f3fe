/*
 * Mirrors IEntityDeletedPreference for callers that hold a DAO: find, insert and delete work on a
 * single EntityDeletedPreferenceBean and take the DAO in place of the context, userId and lang
 * strings.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.profilemanager.common.bean.EntityDeletedPreferenceBean;
import com.jaldefen.toolkit.common.BackendException;

import common.direct.IDirect;

public interface IEntityDeletedPreferenceDirect extends IDirect {
   String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

   /**
    * Returns a single bean rather than a BeanList.
    */
   EntityDeletedPreferenceBean find(EntityDeletedPreferenceBean preference, DAO dao) throws BackendException;

   EntityDeletedPreferenceBean insert(EntityDeletedPreferenceBean preference, DAO dao) throws BackendException;

   void delete(EntityDeletedPreferenceBean preference, DAO dao) throws BackendException;
}
