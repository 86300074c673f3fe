/*
 * Declares find, insert and delete for a single EntityDeletedPreferenceBean through IEjb. find and
 * insert return a single bean, not a BeanList, and every method takes context, userId and lang and
 * can throw BackendException.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.profilemanager.common.bean.EntityDeletedPreferenceBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.interfaces.IEjb;

public interface IEntityDeletedPreference extends IEjb {
   String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

   /**
    * Returns a single bean rather than a BeanList.
    */
   EntityDeletedPreferenceBean find(EntityDeletedPreferenceBean preference, String context, String userId, String lang) throws BackendException;

   EntityDeletedPreferenceBean insert(EntityDeletedPreferenceBean preference, String context, String userId, String lang) throws BackendException;

   void delete(EntityDeletedPreferenceBean preference, String context, String userId, String lang) throws BackendException;
}
