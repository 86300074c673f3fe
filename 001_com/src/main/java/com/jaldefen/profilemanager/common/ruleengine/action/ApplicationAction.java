/*
 * Static helpers for rule-engine actions that query and update applications, entitlements,
 * properties and functionality types. Each method wraps the caller's DAO in a freshly built domain
 * DAO through setDAO, so all work runs on the caller's connection and the class keeps no state
 * between calls. Queries set a page size of 1000. Most methods reject a null DAO with an
 * exception, while a null bean leads to null or an exception depending on the method.
 */
package com.jaldefen.profilemanager.common.ruleengine.action;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.application.ApplicationDAO;
import com.jaldefen.profilemanager.backend.dao.application.ApplicationPropertyDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.pub.PublishedEntitlementDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.FunctionalityTypeBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.backend.dao.risk.CheckRiskDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.risk.RiskInfo;
import com.jaldefen.toolkit.common.BackendException;

public final class ApplicationAction {
	  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	  /**
	   * Returns applications matching the fields set on applicationBean. Unlike most methods here
	   * it does not check sql for null, and its ApplicationDAO gets no logger.
	   */
	  public static BeanList<ApplicationBean> find(DAO sql, ApplicationBean applicationBean)
	    throws Exception
	  {
	    Paging p = new Paging();
	    p.setPageSize(1000);
	    ApplicationDAO aDao = new ApplicationDAO(null);
	    aDao.setDAO(sql);
	    return aDao.find(applicationBean, null, p); }

	  /**
	   * Lists the entitlements linked to the application through ApplicationDAO.findEntitlement,
	   * with a page size of 1000.
	   */
	  public static BeanList<EntitlementBean> findRole(DAO sql, ApplicationBean applicationBean) throws Exception {
	    if (sql == null) {
	      throw new Exception("DAO object null");
	    }
	    ApplicationDAO dao = new ApplicationDAO(sql.getLogger());
	    dao.setDAO(sql);
	    Paging p = new Paging();
	    p.setPageSize(1000);

	    BeanList list = dao.findEntitlement(null, applicationBean, true, p);

	    return list; }

	  /**
	   * Loads the properties of the given application, filtered by propertyBean; a null
	   * application is rejected before any DAO is built.
	   */
	  public static BeanList findProperty(DAO sql, PropertyBean propertyBean, ApplicationBean applicationBean) throws Exception {
	    if (sql == null) {
	      throw new Exception("DAO object null");
	    }
	    if (applicationBean == null) {
	      throw new Exception("ApplicationBean object null");
	    }
	    ApplicationPropertyDAO dao = new ApplicationPropertyDAO(sql.getLogger());
	    dao.setDAO(sql);
	    Paging p = new Paging();
	    p.setPageSize(1000);

	    BeanList list = dao.findProperties(propertyBean, applicationBean, p);

	    return list;
	  }

	  /**
	   * Searches functionality types by the fields of functTypeBean through the generic findAB
	   * lookup.
	   */
	  public static BeanList findFunctionalityType(DAO sql, FunctionalityTypeBean functTypeBean)
	    throws Exception
	  {
	    if (sql == null) {
	      throw new Exception("DAO object null");
	    }
	    if (functTypeBean == null) {
	      throw new Exception("FunctionalityTypeBean object null");
	    }
	    Paging p = new Paging();
	    p.setPageSize(1000);
	    ApplicationDAO aDao = new ApplicationDAO(null);
	    aDao.setDAO(sql);
	    BeanList bl = aDao.findAB(functTypeBean, p);
	    return bl;
	  }

	  /**
	   * Inserts the functionality type and returns the bean the DAO hands back, which replaces the
	   * argument.
	   */
	  public static FunctionalityTypeBean addFunctionalityType(DAO sql, FunctionalityTypeBean functTypeBean)
	    throws Exception
	  {
	    if (sql == null) {
	      throw new Exception("DAO object null");
	    }
	    if (functTypeBean == null) {
	      throw new Exception("FunctionalityTypeBean object null");
	    }
	    ApplicationDAO dao = new ApplicationDAO(sql.getLogger());
	    dao.setDAO(sql);
	    functTypeBean = dao.insertFunctionalityType(functTypeBean, true);

	    return functTypeBean;
	  }

	  /**
	   * A null profile is not an error here: the method returns null without touching the
	   * database.
	   */
	  public static EntitlementBean addProfile(DAO sql, EntitlementBean profileBean, boolean buildItRole) throws Exception {
	    if (sql == null) {
	      throw new Exception("DAO object null");
	    }
	    if (profileBean == null) {
	      return null;
	    }

	    // Every profile inserted through this method gets type 1 before insertion, whatever type
	    // the caller set.
	    profileBean.setType(1L);

	    EntitlementDAO dao = new EntitlementDAO(sql.getLogger());
	    dao.setDAO(sql);

	    return dao.insertEntitlement(profileBean);
	  }

	  public static BeanList findUserByOrgUnit(DAO sql, UserBean userBean, OrgUnitBean ouBean, ApplicationBean appBean, boolean hier)
	    throws Exception
	  {
	    throw new Exception("Method must by implemented!");
	  }

	  /**
	   * Finds which of the given roles is published together with the given profile; a null or
	   * empty role list, or a null profile, returns null.
	   */
	  public static EntitlementBean getRoleFromProfile(DAO sql, BeanList roles, EntitlementBean profile) throws Exception
	  {
	    if (sql == null) {
	      throw new Exception("DAO object null");
	    }
	    if ((roles == null) || (roles.isEmpty()))
	      return null;
	    if (profile == null) {
	      return null;
	    }

	    PublishedEntitlementDAO aD = new PublishedEntitlementDAO(sql.getLogger());
	    aD.setDAO(sql);
	    BeanList list = null;
	    Paging p = new Paging();
	    p.setPageSize(1000);

	    // Roles are tried in list order and the first with a nonempty published match wins. For
	    // roles [A, B, C] where B and C both contain the profile, B is returned and C is never
	    // queried; null means none matched.
	    for (int i = 0; i < roles.size(); i++) {
	      EntitlementBean tmp = (EntitlementBean)roles.get(i);
	      list = aD.findEntitlementByProfile(tmp, profile, p);

	      if ((list != null) && (!list.isEmpty())) {
	        return tmp;
	      }
	    }
	    return null;
	  }

	  /**
	   * Runs one risk check over the whole profile list with no environment; a null or empty list
	   * skips the check and returns null.
	   */
	  public static RiskInfo checkProfile(DAO sql, BeanList<EntitlementBean> profiles) throws BackendException
	  {
	    if (sql == null) {
	      throw new BackendException("DAO object null");
	    }
	    if ((profiles == null) || (profiles.isEmpty())) {
	      return null;
	    }

	    CheckRiskDAO dao = new CheckRiskDAO(null);

	    dao.setDAO(sql);

	    return dao.checkEntitlementList(profiles, (EnvironmentBean)null, true);
	  }
	}
