/*
 * Static helpers that write entitlement-rights metadata through a RightsDAO bound to the caller's
 * DAO. insertRightsAndLookup turns each sub-attribute of a RightsCnt into a ServiceAttributeBean.
 * Before passing the whole list to insertOrUpdateRight, it stores any canonical values as lookup
 * rows through insertServiceAttrLookup. The other two methods check their key and pass a single
 * lookup delete or insert to RightsDAO.
 */
package com.jaldefen.profilemanager.common.ruleengine.action;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.rights.RightsDAO;
import com.jaldefen.profilemanager.backend.hbean.ServiceAttributeLookup;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.ibm.igi.ib.scim.SchemaAttributeObject;
import com.ibm.igi.ib.wrapper.RightsCnt;
import java.util.Iterator;

public final class RightsAction {
   /**
    * A null or empty key is rejected before any DAO is built, but fileterValue goes to RightsDAO
    * as given, so RightsDAO decides how a null filter is handled.
    */
   public static void deleteServiceAttrLookup(DAO sql, String key, String fileterValue) throws BackendException {
      if (key != null && !key.equals("")) {
         sql.getLogger().debug("START ");
         RightsDAO dao = new RightsDAO(sql.getLogger());
         dao.setDAO(sql);
         ServiceAttributeLookup sA = new ServiceAttributeLookup();
         sA.setName(key);
         dao.deleteServiceAttrLookup(key, fileterValue);
      } else {
         throw new DBMSException(318);
      }
   }

   /**
    * Checks run in the order sql, key, value, so the first missing one decides the message; an
    * empty string is rejected the same way as null.
    */
   public static void insertServiceAttrLookup(DAO sql, String key, String value) throws BackendException {
      if (sql == null) {
         throw new BackendException("sql is null");
      } else if (key != null && !key.equals("")) {
         if (value != null && !value.equals("")) {
            sql.getLogger().debug("START ");
            RightsDAO dao = new RightsDAO(sql.getLogger());
            dao.setDAO(sql);
            dao.insertServiceAttrLookup(key, value);
            sql.getLogger().debug("STOP ");
         } else {
            throw new BackendException("value is null");
         }
      } else {
         throw new BackendException("key is null");
      }
   }

   public static void insertRightsAndLookup(DAO sql, EntitlementBean permission, RightsCnt rightsCnt, String contentPrefix) throws BackendException {
      // An empty container returns at once, so no lookup or rights row is written.
      if (rightsCnt.isEmpty()) {
         return;
      } else {
         BeanList<ServiceAttributeBean> rightsList = new BeanList();
         Iterator list = rightsCnt.getSubAttributes().iterator();

         while(list.hasNext()) {
            SchemaAttributeObject sub = (SchemaAttributeObject)list.next();
            ServiceAttributeBean sAB = new ServiceAttributeBean();
            sAB.setName(sub.getName());
            // Flags are stored as longs, 1 for true and 0 for false; lookup starts at 0 and is set
            // to 1 only when the attribute has canonical values.
            sAB.setMultiple(sub.isMultiValued() ? 1L : 0L);
            sAB.setLookup(0L);
            if (sub.getCanonicalValues() != null && !sub.getCanonicalValues().isEmpty()) {
               sAB.setLookup(1L);
               // canonical values are stored as a lookup named <prefix>_<application>_<attribute>
               String lookupKey = contentPrefix + "_" + rightsCnt.getApplicationName() + "_" + sub.getName();
               // With prefix "P", application "app" and attribute "role", the key is "P_app_role",
               // shared by every canonical value of that attribute.
               Iterator values = sub.getCanonicalValues().iterator();

               while(values.hasNext()) {
                  String value = (String)values.next();
                  // Each value becomes its own row under the same key; a null or empty value
                  // throws from insertServiceAttrLookup and ends the run before
                  // insertOrUpdateRight is reached.
                  insertServiceAttrLookup(sql, lookupKey, value);
               }

               // Content is set only for attributes that have canonical values, and then it names
               // their lookup key.
               sAB.setContent(lookupKey);
            }

            sAB.setRequired(sub.isRequired() ? 1L : 0L);
            rightsList.add(sAB);
         }

         RightsDAO rightsDao = new RightsDAO(sql.getLogger());
         rightsDao.setDAO(sql);
         // All attributes are written in one call after every lookup row, so the lookups exist
         // before the rights that refer to them.
         rightsDao.insertOrUpdateRight(rightsList, permission);
      }
   }

}
