/*
 * Writes data fetched from ObveNia into the profile manager store through DirectFactory EJB
 * interfaces. Each write is first looked up by code, name or external reference, so existing
 * records are reused or skipped. Business roles, each application's Access permission and new
 * users are attached to the group with code ObveNia, and role grants and entitlement links go
 * through that same group. Callers must create roles and applications before the grants and links
 * that refer to them by code or external reference.
 */
package com.obvenia;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.application.ApplicationDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.FunctionalityTypeBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.interfaces.IApplicationDirect;
import com.jaldefen.profilemanager.common.interfaces.IEntitlementDirect;
import com.jaldefen.profilemanager.common.interfaces.IGroupDirect;
import com.jaldefen.profilemanager.common.interfaces.IPwdCfgDirect;
import com.jaldefen.profilemanager.common.interfaces.IUserDirect;
import com.jaldefen.profilemanager.common.util.EntitlementStatusOption;
import com.jaldefen.rpd.backend.dao.UserDAO;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import common.direct.DirectFactory;

import java.util.List;
import java.util.UUID;

/**
 * Each method opens its own connection on the given realm under a fresh UUID. It rolls back on BackendException and
 * always closes the connection in finally, so one bean's failure does not undo work already done
 * for other beans.
 */
public class Utility {

	/**
	 * Links each entry to its target on one connection shared by the whole list, so a
	 * BackendException partway through rolls back on that connection for every entry already
	 * handled in this call. The entitlement is named only by external reference, the application
	 * name, which is the reference createApplicationandAccount gives the Access permission.
	 */
	public static void addEntitlementToEntity(List<ApplicationEntitlement> applicationEntitlements, String realm) {
		UserDAO dao = null;
		try {
			IUserDirect userDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
			IEntitlementDirect entitlementDirect = (IEntitlementDirect) DirectFactory
					.getDirectInterface("profilemanager.EntitlementEJB");
			dao = new UserDAO(null);
			dao.setConnection(true, new ClientInfo(realm), null, UUID.randomUUID().toString(),
					IdeasApplications.ACCESSGOVERNANCECORE);

			// The same scope code is passed by addRolesToUser, so direct grants and role grants
			// use one scope.
			String code_scope = "1";
			for (ApplicationEntitlement applicationEntitlement : applicationEntitlements) {
				BeanList<EntitlementBean> entitlementList = new BeanList<>();
				EntitlementBean entitlement = new EntitlementBean();
				entitlement.setExternalRef(applicationEntitlement.getApplication());
				entitlementList.add(entitlement);

				// An entry with a user code grants the entitlement directly to that user through
				// the ObveNia group. Otherwise it becomes a child of the business role whose
				// code is the entry's group.
				if (applicationEntitlement.getUser() != null) {
					UserBean userBean = new UserBean();
					userBean.setCode(applicationEntitlement.getUser());
					GroupBean groupBean = new GroupBean();
					groupBean.setCode("ObveNia");
					userDirect.addEntitlementByGroup(entitlementList, null, null, userBean, groupBean, false, code_scope,
							dao);

				} else {
					EntitlementBean businessRole = new EntitlementBean();
					businessRole.setCode(applicationEntitlement.getGroup());
					entitlementDirect.addEntitlementChild(entitlementList, businessRole, dao);
				}
			}
		} catch (BackendException e) {
			dao.rollback(true);
			e.printStackTrace();
		} finally {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ensures, in order, an account configuration, an application and an Access permission, all
	 * keyed on the application name, then adds the permission to the ObveNia group. Each step
	 * reuses the record found by checkID when its id is above zero and inserts otherwise; an id of
	 * zero or less counts as not found. For an application named Payroll this gives an account
	 * Payroll, an application with target name Payroll and a permission with code Payroll_Access
	 * and external reference Payroll.
	 */
	public static void createApplicationandAccount(ApplicationBean applicationBean, String realm) {
		ApplicationDAO dao = null;
		try {
			dao = new ApplicationDAO(null);
			dao.setConnection(true, new ClientInfo(realm), null, UUID.randomUUID().toString(),
					IdeasApplications.ACCESSGOVERNANCECORE);

			Pwdcfg filter = new Pwdcfg();
			filter.setName(applicationBean.getName());
			filter = (Pwdcfg) dao.getCntSQL().cmdHome.checkID(filter, false);
			PwdCfgBean accountBean = new PwdCfgBean();
			if (filter.getId() <= 0) {
				IPwdCfgDirect accountDirect = (IPwdCfgDirect) DirectFactory.getDirectInterface("profilemanager.PwdCfgEJB");
				accountBean.setName(applicationBean.getName());
				// The inserted bean is kept so its id and name can be tied to the application
				// below.
				accountBean = accountDirect.insert(accountBean, dao);
			} else {
				accountBean.setName(filter.getName());
				accountBean.setId(filter.getId());
			}
			
			Application filterApplication = new Application();
			filterApplication.setName(applicationBean.getName());
			filterApplication = (Application) dao.getCntSQL().cmdHome.checkID(filterApplication, false);
			if (filterApplication.getId() <= 0) {
				IApplicationDirect direct = (IApplicationDirect) DirectFactory
						.getDirectInterface("profilemanager.ApplicationEJB");
				// The new application points at the account just found or inserted, by both id and
				// name.
				applicationBean.setTarget_name(accountBean.getName());
				applicationBean.setPwdcfg_id(accountBean.getId());
				applicationBean.setPwdcfg_name(accountBean.getName());
				applicationBean = direct.insert(applicationBean, dao);
				// The permission functionality type is created only together with a new
				// application; the Access permission below names this type.
				FunctionalityTypeBean functionalityTypeBean = new FunctionalityTypeBean();
				functionalityTypeBean.setName("permission");
				functionalityTypeBean.setApplication_id(applicationBean.getId());
				direct.insertFuntionalityType(functionalityTypeBean, false, dao);
			} else {
				// The caller's bean takes the stored id, so a newly inserted permission below gets
				// the existing application's id.
				applicationBean.setId(filterApplication.getId());
				applicationBean.setName(filterApplication.getName());
			}
			Entitlement filterEntitlement = new Entitlement();
			// Looked up by external reference, the same key addEntitlementToEntity later uses to
			// name this permission.
			filterEntitlement.setExternalRef(applicationBean.getName());
			filterEntitlement = (Entitlement) dao.getCntSQL().cmdHome.checkID(filterEntitlement, false);
			EntitlementBean permission = new EntitlementBean();
			if (filterEntitlement.getId() <= 0) {

				IEntitlementDirect entitlementDirect = (IEntitlementDirect) DirectFactory
						.getDirectInterface("profilemanager.EntitlementEJB");
				permission.setName("Access");
				permission.setCode(applicationBean.getName() + "_Access");
				permission.setExternalRef(applicationBean.getName());
				permission.setType(1L);
				permission.setPublished(1);
				permission.setApplication_id(applicationBean.getId());
				permission.setFulFilled(true);
				permission.setFunctionalityType_name("permission");
				permission = entitlementDirect.insertEntitlement(permission, dao);
			} else {
				// The bean is filled from the stored row, so addRoles below gets the same fields
				// whether the permission is new or already existed.
				permission.setName(filterEntitlement.getName());
				permission.setCode(filterEntitlement.getCode());
				permission.setExternalRef(filterEntitlement.getExternalRef());
				permission.setType(filterEntitlement.getType());
				permission.setPublished(filterEntitlement.getPublished());
				permission.setApplication_id(filterEntitlement.getApplicationId());
				permission.setFulFilled(true);
				permission.setFunctionalityType_name("permission");
			}

			// The permission is added to the ObveNia group as an enabled role, whether it
			// was just inserted or already existed.
			IGroupDirect groupDirect = (IGroupDirect) DirectFactory.getDirectInterface("profilemanager.GroupEJB");
			GroupBean groupBean = new GroupBean();
			groupBean.setCode("ObveNia");
			EntitlementStatusOption entitlementStatusOption = new EntitlementStatusOption();
			entitlementStatusOption.setEnabled(true);
			BeanList<EntitlementBean> listEntitlements = new BeanList();
			listEntitlements.add(permission);
			groupDirect.addRoles(listEntitlements, groupBean, entitlementStatusOption, false, false, "1", dao);

		} catch (BackendException e) {
			dao.rollback(true);
			e.printStackTrace();
		} finally {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds the user to the ObveNia group only when no person with its code exists. The early
	 * return still runs the finally block, so the connection is closed either way. An existing
	 * user is neither updated nor added to the group again.
	 */
	public static void createUser(UserBean userBean, String realm) {
		UserDAO dao = null;
		try {
			dao = new UserDAO(null);
			dao.setConnection(true, new ClientInfo(realm), null, UUID.randomUUID().toString(),
					IdeasApplications.ACCESSGOVERNANCECORE);

			Person filter = new Person();
			filter.setCode(userBean.getCode());
			filter = (Person) dao.getCntSQL().cmdHome.checkID(filter, false);
			if (filter.getId() > 0) {
				return;
			}

			IUserDirect userDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
			Group group = new Group();
			group.setCode("ObveNia");
			// The group's id, not its code, is what insertInGroup receives here.
			group = (Group) dao.getCntSQL().cmdHome.checkID(group, true);
			GroupBean groupBean = new GroupBean();
			groupBean.setId(group.getId());
			String code_scope = "1";
			userDirect.insertInGroup(userBean, null, groupBean, code_scope, dao);

		} catch (BackendException e) {
			dao.rollback(true);
			e.printStackTrace();
		} finally {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Skips roles whose code already exists. Otherwise it inserts the role, ensures a matching
	 * GroupType permission under the ObveNia application, and nests that permission as a
	 * child of the role.
	 */
	public static void createBusinessRole(EntitlementBean entitlement, String realm) {

		EntitlementDAO dao = null;
		try {
			dao = new EntitlementDAO(null);
			dao.setConnection(true, new ClientInfo(realm), null, UUID.randomUUID().toString(),
					IdeasApplications.ACCESSGOVERNANCECORE);

			Entitlement filter = new Entitlement();
			filter.setCode(entitlement.getCode());
			filter = (Entitlement) dao.getCntSQL().cmdHome.checkID(filter, false);
			// A role already present by code is left as is: no permission, nesting or group
			// membership is added for it.
			if (filter.getId() > 0) {
				return;
			}

			IEntitlementDirect entitlementDirect = (IEntitlementDirect) DirectFactory
					.getDirectInterface("profilemanager.EntitlementEJB");
			// The returned bean replaces the argument so later steps use the inserted role.
			entitlement = entitlementDirect.insertEntitlement(entitlement, dao);

			EntitlementBean permission = new EntitlementBean();
			permission.setName(entitlement.getName());
			// Code is set from the role name, so the GroupType permission for a role named Sales
			// also has code Sales.
			permission.setCode(entitlement.getName());
			permission.setType(1L);
			permission.setPublished(1);
			permission.setApplication_name("ObveNia");
			permission.setFulFilled(true);
			permission.setFunctionalityType_name("GroupType");
			BeanList<EntitlementBean> find = entitlementDirect.findEntitlement(permission, new Paging(1), dao);
			// An empty result means no such permission exists yet, so it is inserted.
			if (find.size() == 0) {
				permission = entitlementDirect.insertEntitlement(permission, dao);
			}

			entitlementDirect.addEntitlementChild(permission, entitlement, dao);

			// The role itself, not its permission, is added to the ObveNia group as an enabled
			// role.
			IGroupDirect groupDirect = (IGroupDirect) DirectFactory.getDirectInterface("profilemanager.GroupEJB");
			GroupBean groupBean = new GroupBean();
			groupBean.setCode("ObveNia");
			EntitlementStatusOption entitlementStatusOption = new EntitlementStatusOption();
			entitlementStatusOption.setEnabled(true);
			BeanList<EntitlementBean> listEntitlements = new BeanList();
			listEntitlements.add(entitlement);
			groupDirect.addRoles(listEntitlements, groupBean, entitlementStatusOption, false, false, "1", dao);

		} catch (BackendException e) {
			dao.rollback(true);
			e.printStackTrace();
		} finally {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Grants the given roles to the user through the ObveNia group with scope "1". Any
	 * failure rolls back only this user's grants.
	 */
	public static void addRolesToUser(BeanList<EntitlementBean> entitlements, UserBean userBean, String realm) {
		UserDAO dao = null;
		try {
			dao = new UserDAO(null);
			dao.setConnection(true, new ClientInfo(realm), null, UUID.randomUUID().toString(),
					IdeasApplications.ACCESSGOVERNANCECORE);
			IUserDirect userDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
			GroupBean groupBean = new GroupBean();
			groupBean.setCode("ObveNia");
			// In the job these beans come from findGroup for this user, and their roles were
			// created earlier by createBusinessRole.
			userDirect.addEntitlementByGroup(entitlements, null, null, userBean, groupBean, false, "1", dao);
		} catch (BackendException e) {
			dao.rollback(true);
			e.printStackTrace();
		} finally {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				e.printStackTrace();
			}
		}
	}

}
