/*
 * Static entry points for role data, with no state kept between calls. Each method rejects a null
 * DAO and builds a fresh EntitlementDAO or EntitlementPropertyDAO with that DAO's logger. It then
 * binds the new DAO to the same DAO with setDAO and returns or applies the result of a single
 * delegated call.
 */
package com.jaldefen.profilemanager.common.ruleengine.action;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementPropertyDAO;
import com.jaldefen.profilemanager.common.bean.JobRoleFamilyBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

public class RoleAction {
   /**
    * Returns the page of families that the DAO selects for the bean's filter and Paging p; neither
    * argument is checked here.
    */
   public static BeanList findFamily(DAO sql, JobRoleFamilyBean jrFamBean, Paging p) throws Exception {
      if (sql == null) {
         throw new Exception("DAO  object is null");
      } else {
         EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
         dao.setDAO(sql);
         BeanList list = dao.findFamily(jrFamBean, p);
         return list;
      }
   }

   /**
    * Callers get the bean the DAO returns, which need not be the one passed in, so they should use
    * the return value.
    */
   public static JobRoleFamilyBean insertFamily(DAO sql, JobRoleFamilyBean jrFamBean) throws Exception {
      if (sql == null) {
         throw new Exception("DAO  object is null");
      } else {
         EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
         dao.setDAO(sql);
         jrFamBean = dao.insertFamily(jrFamBean);
         return jrFamBean;
      }
   }

   /**
    * Properties for the given job-role entitlement come from EntitlementPropertyDAO, not
    * EntitlementDAO.
    */
   public static BeanList findProperties(DAO sql, PropertyBean propBean, EntitlementBean jobRole, Paging p) throws Exception {
      if (sql == null) {
         throw new Exception("DAO  object is null");
      } else {
         EntitlementPropertyDAO dao = new EntitlementPropertyDAO(sql.getLogger());
         dao.setDAO(sql);
         BeanList list = dao.findProperties(propBean, jobRole, p);
         return list;
      }
   }

   /**
    * Unlike the other methods, this one also rejects a null bean, and it logs START and STOP debug
    * lines around the update.
    */
   public static void modifyRole(DAO sql, EntitlementBean entitlementBean) throws Exception {
      if (sql == null) {
         throw new Exception("DAO  object is null");
      } else if (entitlementBean == null) {
         throw new Exception("EntitlementBean object is null");
      } else {
         sql.getLogger().debug("START ");
         EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
         dao.setDAO(sql);
         dao.updateEntitlement(entitlementBean);
         sql.getLogger().debug("STOP ");
      }
   }
}
