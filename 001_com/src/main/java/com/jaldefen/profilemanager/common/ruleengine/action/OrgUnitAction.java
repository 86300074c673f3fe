/*
 * Static entry points for organisational units: creating, moving, deleting and finding units and
 * their children, and attaching or detaching job roles and resources. Each builds a fresh
 * OrgUnitDAO, OrgUnitJRDAO or OrgUnitResourceDAO bound to the caller's DAO through setDAO. Nothing
 * is kept between calls, and some deprecated overloads forward to the current form with defaults
 * filled in. Every write passes the fixed literal "1" to the DAO, while find and findChildren take
 * that argument from the caller.
 */
package com.jaldefen.profilemanager.common.ruleengine.action;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.OrgUnitDAO;
import com.jaldefen.profilemanager.backend.dao.orgunit.OrgUnitJRDAO;
import com.jaldefen.profilemanager.backend.dao.orgunit.OrgUnitResourceDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

import java.util.ArrayList;
import java.util.List;

public class OrgUnitAction {
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft" + "\n" + "5725-T18" + "\n" + "(C)Copyright Examplesoft 2014-2016." + "\n" + "US Government Users Restricted Rights - Use, duplication or" + "\n" + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft." + "\n\n";

	public static void addRoles(DAO sql, OrgUnitBean orgUnit, BeanList<EntitlementBean> roles, boolean hierarchy) throws Exception {
		if (sql == null) {
			throw new Exception("DAO object is null");
		} else if (orgUnit == null) {
			throw new Exception("OrgUnitBean object is null");
		} else if (roles == null || roles.isEmpty()) {
		} else {
			OrgUnitJRDAO dao = new OrgUnitJRDAO(sql.getLogger());
			dao.setDAO(sql);
			dao.addRole(roles, orgUnit, hierarchy, "1");
		}
	}

	public static void removeRoles(DAO sql, OrgUnitBean orgUnit, BeanList<EntitlementBean> roles, boolean hierarchy) throws Exception {
		if (sql == null) {
			throw new Exception("DAO object is null");
		} else if (orgUnit == null) {
			throw new Exception("OrgUnitBean object is null");
		} else if (roles == null || roles.isEmpty()) {
		} else {
			OrgUnitJRDAO dao = new OrgUnitJRDAO(sql.getLogger());
			dao.setDAO(sql);
			// The same empty-list rule as addRoles applies; the hierarchy flag is passed through
			// unchanged.
			dao.removeRole(roles, orgUnit, hierarchy, "1");
		}
	}

	/**
	 * A null or empty list does nothing, as in addRoles; the list here is a raw BeanList.
	 */
	public static void removeResources(DAO sql, OrgUnitBean orgUnit, BeanList resources, boolean hierarchy) throws Exception {
		if (sql == null) {
			throw new Exception("DAO object is null");
		} else if (orgUnit == null) {
			throw new Exception("OrgUnitBean object is null");
		} else if (resources == null || resources.isEmpty()) {
		} else {
			OrgUnitResourceDAO dao = new OrgUnitResourceDAO(sql.getLogger());
			dao.setDAO(sql);
			dao.removeResource(orgUnit, resources, hierarchy, "1");
		}
	}
	
	/**
	 * Unlike removeResources, there is no null or empty check on the list; it goes straight to
	 * addResource along with both flags.
	 */
	public static void addResources(DAO sql, OrgUnitBean orgUnit, BeanList<ResourceBean> resources, boolean hierarchy, boolean employ) throws Exception {
		if (sql == null) {
			throw new Exception("DAO object is null");
		} else if (orgUnit == null) {
			throw new Exception("OrgUnitBean object is null");
		} else {
			OrgUnitResourceDAO dao = new OrgUnitResourceDAO(sql.getLogger());
			dao.setDAO(sql);
			dao.addResource(orgUnit, resources, hierarchy, employ, "1");
		}
	}
	

	@Deprecated
	public static BeanList find(DAO sql, OrgUnitBean bean, String codeStart) throws Exception {
		// codeStart is wrapped in a start bean that holds only that code, and the call is
		// forwarded with page size 1000 and scope "1".
		OrgUnitBean ouStartBean = new OrgUnitBean();
		ouStartBean.setCode(codeStart);
		Paging p = new Paging();
		p.setPageSize(1000);
		return find(sql, bean, ouStartBean, p, "1");
	}

	@Deprecated
	public static BeanList<OrgUnitBean> find(DAO sql, OrgUnitBean filterOUBean, OrgUnitBean ouStartBean, String code_scope) throws Exception {
		// A null Paging is passed on, and the current find replaces it with page size 1000.
		return find(sql, filterOUBean, ouStartBean, null, code_scope);
	}

	public static BeanList<OrgUnitBean> find(DAO sql, OrgUnitBean filterOUBean, OrgUnitBean ouStartBean, Paging p , String code_scope) throws Exception {
		if (sql == null) {
			throw new Exception("DAO object is null");
		}
		OrgUnitDAO dao = new OrgUnitDAO(sql.getLogger());
		dao.setDAO(sql);

        // Only a null Paging is replaced; a caller's Paging is used as given.
        if (p == null) {
            p = new Paging();
            p.setPageSize(1000);
        };
		
		BeanList<OrgUnitBean> tmp = dao.findOU(filterOUBean, ouStartBean, code_scope, p);
		return tmp;
	}

	@Deprecated
	public static BeanList<OrgUnitBean> findChildren(DAO sql, OrgUnitBean filterOUBean, OrgUnitBean ouParentBean, Paging p, String code_scope) throws Exception {
		// filterOUBean and p are ignored; only the parent and scope reach the current overload.
		return findChildren(sql, ouParentBean, code_scope);
	}

	public static BeanList<OrgUnitBean> findChildren(DAO sql, OrgUnitBean ouParentBean, String code_scope) throws Exception {
		if (sql == null) {
			throw new Exception("DAO object is null");
		}
		OrgUnitDAO dao = new OrgUnitDAO(sql.getLogger());
		dao.setDAO(sql);
		BeanList<OrgUnitBean> tmp = dao.findChildren(ouParentBean, false, code_scope);
		return tmp;
	}

	public static OrgUnitBean add(DAO sql, OrgUnitBean bean, boolean roleParent, boolean resourceParent) throws Exception {
		if (sql == null) {
			throw new Exception("DAO object is null");
		} else if (bean == null) {
			throw new Exception("OrgUnitBean object is null");
		}

		OrgUnitDAO dao = new OrgUnitDAO(sql.getLogger());
		dao.setDAO(sql);
		
		// The parent is looked up by id alone, with no start unit, scope "1" and no paging, and
		// exactly one unit must match. For example, zero rows fail as not found and two rows fail
		// as not unique.
		OrgUnitBean ouParent = new OrgUnitBean();
		ouParent.setId(bean.getParent());
		BeanList<OrgUnitBean> parentList = dao.findOU(ouParent, null, "1", null);
		if (parentList.size() == 0) {
			throw new Exception("OrganizationalUnit parent with id: " + bean.getParent() + " not found");
		}
		if (parentList.size() > 1) {
			throw new Exception("OrganizationalUnit parent with id: " + bean.getParent() + " not unique");
		}
		
		ouParent = parentList.get(0);
		// The second add receives the stored parent bean that was found, not the filter bean
		// holding only the id.
		return add(sql, bean, ouParent, roleParent, resourceParent);
	}

	public static OrgUnitBean add(DAO sql, OrgUnitBean bean, OrgUnitBean parentBean, boolean roleParent, boolean resourceParent) throws Exception {
		if (sql == null) {
			throw new Exception("DAO object is null");
		} else if (bean == null) {
			throw new Exception("OrgUnitBean object is null");
		}

		OrgUnitDAO dao = new OrgUnitDAO(sql.getLogger());
		dao.setDAO(sql);
		
		// The DAO returns a separate bean, and its id is copied back so the caller's bean also
		// carries the new id after the call.
		OrgUnitBean ouTmp = dao.insertOU(bean, parentBean, roleParent, resourceParent, "1" , true);
		bean.setId(ouTmp.getId());
		return ouTmp;
	}

	public static void remove(DAO sql, OrgUnitBean bean, boolean hierarhy) throws Exception {
		if (sql == null) {
			throw new Exception("DAO object is null");
		} else if (bean == null) {
			throw new Exception("OrgUnitBean object is null");
		}
		OrgUnitDAO dao = new OrgUnitDAO(sql.getLogger());
		dao.setDAO(sql);
		dao.deleteOU(bean, hierarhy, "1");
	}

	@Deprecated
	public static void modifyOrgUnit(DAO sql, OrgUnitBean ouBean) throws Exception {
		if (sql == null) {
			throw new Exception("DAO object is null");
		} else if (ouBean == null) {
			throw new Exception("OrgUnitBean object is null");
		}
		OrgUnitDAO dao = new OrgUnitDAO(sql.getLogger());
		dao.setDAO(sql);
		OrgUnitBean ouParentBean = null;
		// A parent bean is built only for a parent id above 0. A null, 0 or negative id sends a
		// null parent to updateOU.
		if (ouBean.getParent() != null && ouBean.getParent() > 0) {
			ouParentBean = new OrgUnitBean();
			ouParentBean.setId(ouBean.getParent());
		}
		dao.updateOU(ouBean, ouParentBean, "1");
	}

	public static void modifyOrgUnit(DAO sql, OrgUnitBean ouBean, OrgUnitBean ouParentBean) throws Exception {
		if (sql == null) {
			throw new Exception("DAO object is null");
		} else if (ouParentBean == null) {
			throw new Exception("OrgUnitBean object is null");
		}
		OrgUnitDAO dao = new OrgUnitDAO(sql.getLogger());
		dao.setDAO(sql);
		dao.updateOU(ouBean, ouParentBean, "1");
	}

	public static BeanList<EntitlementBean> findJobRole(DAO sql, OrgUnitBean ou, EntitlementBean jRBean, ApplicationBean applicationBean) throws Exception {
		// There is no null check on sql here, so a null DAO fails with a NullPointerException at
		// getLogger, not the Exception the other methods throw.
		OrgUnitJRDAO dao = new OrgUnitJRDAO(sql.getLogger());
		dao.setDAO(sql);
		Paging p = new Paging();
		p.setPageSize(1000);
		// findEntitlement takes a list of applications, so the single application is wrapped in
		// one, even when it is null.
		List<ApplicationBean> appList = new ArrayList<ApplicationBean>();
		appList.add(applicationBean);
		BeanList<EntitlementBean> bl = dao.findEntitlement(jRBean, appList, ou, false, p, "1");
		return bl;
	}

}
