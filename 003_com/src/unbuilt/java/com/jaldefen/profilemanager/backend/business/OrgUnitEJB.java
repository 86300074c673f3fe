/*
 * Stateless, container-managed session bean that serves organizational-unit operations: searching,
 * inserting, updating and deleting units, the SOD flag, unit types and properties, and the
 * resources, job roles and users tied to a unit. It hands the work to a DAO created for each call.
 * Most public methods read a scope code for the caller's realm through the inherited readToken.
 * They then open the DAO connection under the inherited dbUser, run one DAO call, and close the
 * connection on success or roll it back on failure. Failures reach callers only as
 * PMSecurityException. Hierarchical role and resource changes become scheduler jobs when the realm
 * setting ENABLE_SCHEDULER is on; with it off, only modifyRole still acts, by posting a JMS
 * message.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.OrgUnitDAO;
import com.jaldefen.profilemanager.backend.dao.orgunit.OrgUnitJRDAO;
import com.jaldefen.profilemanager.backend.dao.orgunit.OrgUnitResourceDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OUTypeBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.interfaces.local.OrgUnitLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.OrgUnitRemote;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.profilemanager.setting.RealmSetting;

import common.errorhandling.PMSecurityException;

import java.util.HashMap;
import java.util.Properties;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Every business call goes through PMInterceptor. The fields readToken, dbUser and last_mod_usr
 * and the method generateCod_Operation come from the EJB superclass and are used throughout.
 */
@Stateless(name = "profilemanager.OrgUnitEJB")
@TransactionManagement(TransactionManagementType.CONTAINER)
@Interceptors(PMInterceptor.class)
public class OrgUnitEJB extends EJB implements OrgUnitLocal, OrgUnitRemote {
	/**
	 * Adds resources to a unit. The non-hierarchical branch writes them at once through
	 * OrgUnitResourceDAO. The hierarchical branch stores scheduler job type 4 and passes on the
	 * caller's employ flag.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_ORGUNIT_RESOURCE" })
	public void addResources(BeanList blResources, OrgUnitBean ouBean, boolean hier, boolean employ, String cod_oper, String token, String realm) throws PMSecurityException {
		// Reads the RealmsAdm parameter from the caller's token for this realm; the value goes to
		// the DAO as its scope argument.
		String code_scope = this.readToken.getSecEntityParamValue("RealmsAdm", realm);
		// A caller may pass its own operation code so several calls share one; with null a fresh
		// code is generated. The code goes into the DAO connection and into the scheduler job.
		if (cod_oper == null)
			cod_oper = generateCod_Operation();
		if (hier) {
			// hierarchical operations are only run through the scheduler
			boolean isSchedulerEnabled = RealmSetting.getRealmBooleanValue("ENABLE_SCHEDULER", this.dbUser);
			Log.getLog(this.dbUser).debug("Scheduler mode enabled " + isSchedulerEnabled);
			// With the scheduler off, only an info line is logged, no resource is added and the
			// method returns without an exception.
			if (isSchedulerEnabled) {
				useSchedulerForResource(blResources, ouBean, employ, cod_oper, 4);
			} else {
				Log.getLog(this.dbUser).info("Queue not more supported. Hierarchical operation not executed");
			}
		} else {
			OrgUnitResourceDAO dao = new OrgUnitResourceDAO();
			dao.setConnection(true, this.dbUser, this.last_mod_usr, cod_oper);
			try {
				// hier is always false on this branch. closeConnection runs only after addResource
				// returns; if closeConnection itself throws, the catch blocks roll back.
				dao.addResource(ouBean, blResources, hier, employ, code_scope);
				dao.closeConnection();
			} catch (PMSecurityException ex) {
				dao.rollBack();
				Log.getLog(this.dbUser).error(ex.toString(), ex);
				throw ex;
			} catch (Exception ex) {
				dao.rollBack();
				Log.getLog(this.dbUser).error(ex.toString(), ex);
				throw new PMSecurityException(0);
			}
		}
	}

	/**
	 * Searches units that match ouBean, starting from ouStart, within the scope code and the given
	 * page. The list from findOU is returned only after closeConnection succeeds.
	 */
	@Override
	@AuthorizedBy(auths = { "FIND_REPORT", "FIND_ROLE_POLICY", "FIND_DELEGATED", "FIND_USER_RESOURCES", "FIND_USER",
			"FIND_USER_JOBROLE", "FIND_ORGUNIT", "FIND_ORGUNIT_RESOURCE", "FIND_ORGUNIT_JOBROLE" })
	public BeanList find(OrgUnitBean ouBean, OrgUnitBean ouStart, Paging paging, String token, String realm) throws PMSecurityException {
		String code_scope = this.readToken.getSecEntityParamValue("RealmsAdm", realm);
		OrgUnitDAO dao = new OrgUnitDAO();
		dao.setConnection(true, this.dbUser);
		try {
			BeanList bL = dao.findOU(ouBean, ouStart, code_scope, paging);
			dao.closeConnection();
			return bL;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Returns the chain of parents of ouBean as built by findParentPath within the scope code. The
	 * same rollback, log and rethrow pattern applies.
	 */
	@Override
	@AuthorizedBy(auths = { "FIND_REPORT", "FIND_ROLE_POLICY", "FIND_USER_RESOURCES", "FIND_USER",
			"FIND_USER_JOBROLE", "FIND_ORGUNIT_JOBROLE", "FIND_ORGUNIT_RESOURCE", "FIND_ORGUNIT" })
	public BeanList findParent(OrgUnitBean ouBean, AbstractBean hierBean, String token, String realm) throws PMSecurityException {
		String code_scope = this.readToken.getSecEntityParamValue("RealmsAdm", realm);
		OrgUnitDAO dao = new OrgUnitDAO();
		dao.setConnection(false, this.dbUser);
		try {
			BeanList bL = dao.findParentPath(ouBean, code_scope);
			dao.closeConnection();
			return bL;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Each call generates a new operation code; callers cannot supply one. The parent bean and the
	 * roleParent and resourceParent flags go to insertOU, and the bean it returns replaces the
	 * ouBean reference and is sent back.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_ORGUNIT" })
	public OrgUnitBean insert(OrgUnitBean ouBean, OrgUnitBean ouParentBean, boolean roleParent, boolean resourceParent, String token, String realm) throws PMSecurityException {
		String code_scope = this.readToken.getSecEntityParamValue("RealmsAdm", realm);
		String cod_operation = generateCod_Operation();
		OrgUnitDAO dao = new OrgUnitDAO();
		dao.setConnection(true, this.dbUser, this.last_mod_usr, cod_operation);
		try {
			ouBean = dao.insertOU(ouBean, ouParentBean, roleParent, resourceParent, code_scope);
			dao.closeConnection();
			return ouBean;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * The three property methods look up no scope code from the realm. They open the connection
	 * with the modifying user but without an operation code.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_REALM_SETTINGS" })
	public BeanList<PropertyBean> findProperty(PropertyBean orgUnitPropertyBean, OrgUnitBean orgUnitBean, Paging paging, String token, String realmAdm) throws PMSecurityException {
		OrgUnitDAO dao = new OrgUnitDAO();
		dao.setConnection(false, this.dbUser, this.last_mod_usr);
		try {
			BeanList<PropertyBean> blPropBean = dao.findProperties(orgUnitPropertyBean, orgUnitBean, paging);
			dao.closeConnection();
			return blPropBean;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Adds the listed properties to orgUnitBean in one DAO call; if that call fails partway,
	 * rollBack runs before the exception leaves.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_REALM_SETTINGS" })
	public void insertProperties(OrgUnitBean orgUnitBean, BeanList<PropertyBean> orgUnitPropertyBeanList, String token, String realmAdm) throws PMSecurityException {
		OrgUnitDAO dao = new OrgUnitDAO();
		dao.setConnection(true, this.dbUser, this.last_mod_usr);
		try {
			dao.insertProperties(orgUnitBean, orgUnitPropertyBeanList);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Removes the listed properties from orgUnitBean in one DAO call, with the same rollback on
	 * any failure.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_REALM_SETTINGS" })
	public void removeProperties(OrgUnitBean orgUnitBean, BeanList<PropertyBean> orgUnitPropertyBeanList, String token, String realmAdm) throws PMSecurityException {
		OrgUnitDAO dao = new OrgUnitDAO();
		dao.setConnection(true, this.dbUser, this.last_mod_usr);
		try {
			dao.removeProperties(orgUnitBean, orgUnitPropertyBeanList);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Passes ouBean and ouParentBean to updateOU within the scope code. No operation code is
	 * generated here, unlike insert and delete.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_ORGUNIT", "MODIFY_ROLE_POLICY" })
	public void update(OrgUnitBean ouBean, OrgUnitBean ouParentBean, String token, String realm) throws PMSecurityException {
		String code_scope = this.readToken.getSecEntityParamValue("RealmsAdm", realm);
		OrgUnitDAO dao = new OrgUnitDAO();
		dao.setConnection(true, this.dbUser, this.last_mod_usr);
		try {
			dao.updateOU(ouBean, ouParentBean, code_scope);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Turns SOD on or off for ouBean according to enableSOD. hier goes straight to the DAO, so a
	 * hierarchical change runs inside this call and never through the scheduler.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_ORGUNIT", "MODIFY_ROLE_POLICY" })
	public void modifySOD(OrgUnitBean ouBean, boolean enableSOD, boolean hier, String token, String realm) throws PMSecurityException {
		String code_scope = this.readToken.getSecEntityParamValue("RealmsAdm", realm);
		OrgUnitDAO dao = new OrgUnitDAO();
		dao.setConnection(true, this.dbUser, this.last_mod_usr);
		try {
			dao.modifySOD(ouBean, enableSOD, hier, code_scope);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Generates a fresh operation code and passes hier to deleteOU on the same connection, with no
	 * scheduler check. A failure anywhere rolls back the whole delete.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_ORGUNIT" })
	public void delete(OrgUnitBean ouBean, boolean hier, String token, String realm) throws PMSecurityException {
		String code_scope = this.readToken.getSecEntityParamValue("RealmsAdm", realm);
		String cod_operation = generateCod_Operation();
		OrgUnitDAO dao = new OrgUnitDAO();
		dao.setConnection(true, this.dbUser, this.last_mod_usr, cod_operation);
		try {
			dao.deleteOU(ouBean, hier, code_scope);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Lists the children of ouBean through findChildren, paged and limited by the scope code.
	 */
	@Override
	@AuthorizedBy(auths = { "FIND_ORGUNIT", "FIND_REPORT", "FIND_DELEGATED", "FIND_ROLE_POLICY", "FIND_USER_RESOURCES",
			"FIND_USER", "FIND_USER_JOBROLE", "FIND_ORGUNIT_JOBROLE", "FIND_ORGUNIT_RESOURCE" })
	public BeanList findInHier(OrgUnitBean ouBean, Paging paging, String token, String realm) throws PMSecurityException {
		String code_scope = this.readToken.getSecEntityParamValue("RealmsAdm", realm);
		OrgUnitDAO dao = new OrgUnitDAO();
		dao.setConnection(false, this.dbUser);
		try {
			BeanList bL = dao.findChildren(ouBean, paging, code_scope);
			dao.closeConnection();
			return bL;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * A null type is rejected with code 310 before any connection is opened. No realm scope is
	 * read, and findAB receives null as its second argument.
	 */
	@Override
	@AuthorizedBy(auths = { "FIND_REPORT", "FIND_DELEGATED", "FIND_ROLE_POLICY", "FIND_USER_RESOURCES", "FIND_USER",
			"FIND_USER_JOBROLE", "FIND_ORGUNIT_JOBROLE", "FIND_ORGUNIT_RESOURCE", "FIND_ORGUNIT" })
	public BeanList findType(OUTypeBean ouTypeBean, Paging paging, String token, String realm) throws PMSecurityException {
		if (ouTypeBean == null)
			throw new PMSecurityException(310);
		OrgUnitDAO dao = new OrgUnitDAO();
		dao.setConnection(false, this.dbUser);
		try {
			BeanList bL = dao.findAB(ouTypeBean, null);
			dao.closeConnection();
			return bL;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Uses the same 310 check for null. insertAB's result is cast to OUTypeBean; if another
	 * AbstractBean subtype came back, the ClassCastException would reach the generic catch and
	 * become code 0.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_ORGUNIT" })
	public OUTypeBean insertType(OUTypeBean ouTypeBean, String token, String realm) throws PMSecurityException {
		if (ouTypeBean == null)
			throw new PMSecurityException(310);
		OrgUnitDAO dao = new OrgUnitDAO();
		dao.setConnection(true, this.dbUser, this.last_mod_usr);
		try {
			OUTypeBean res = (OUTypeBean) dao.insertAB(ouTypeBean);
			dao.closeConnection();
			return res;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Updates a unit type through updateAB after the null check (310), on a connection with the
	 * modifying user.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_ORGUNIT" })
	public void updateType(OUTypeBean ouTypeBean, String token, String realm) throws PMSecurityException {
		if (ouTypeBean == null)
			throw new PMSecurityException(310);
		OrgUnitDAO dao = new OrgUnitDAO();
		dao.setConnection(true, this.dbUser, this.last_mod_usr);
		try {
			dao.updateAB(ouTypeBean);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Deletes a unit type through deleteAB after the null check (310); a failure rolls back.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_ORGUNIT" })
	public void deleteType(OUTypeBean ouTypeBean, String token, String realm) throws PMSecurityException {
		if (ouTypeBean == null)
			throw new PMSecurityException(310);
		OrgUnitDAO dao = new OrgUnitDAO();
		dao.setConnection(true, this.dbUser, this.last_mod_usr);
		try {
			dao.deleteAB(ouTypeBean);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Overload that forwards to the seven-argument findUser with jobRoleBean set to null, keeping
	 * every other argument.
	 */
	@Override
	@AuthorizedBy(auths = {})
	public BeanList findUser(UserBean userBean, OrgUnitBean ouBean, boolean hier, Paging paging, String token, String realm) throws PMSecurityException {
		return findUser(userBean, null, ouBean, hier, paging, token, realm);
	}

	/**
	 * userBean, jobRoleBean, ouBean and hier reach the DAO unchanged together with the scope code;
	 * jobRoleBean may be null when called through the shorter overload.
	 */
	@Override
	@AuthorizedBy(auths = { "FIND_ORGUNIT", "FIND_USER_JOBROLE", "FIND_USER", "FIND_DELEGATED", "FIND_REPORT" })
	public BeanList findUser(UserBean userBean, JobRoleBean jobRoleBean, OrgUnitBean ouBean, boolean hier, Paging paging, String token, String realm) throws PMSecurityException {
		String code_scope = this.readToken.getSecEntityParamValue("RealmsAdm", realm);
		OrgUnitDAO dao = new OrgUnitDAO();
		dao.setConnection(false, this.dbUser);
		try {
			BeanList bL = dao.findUser(userBean, jobRoleBean, ouBean, hier, paging, code_scope);
			dao.closeConnection();
			return bL;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * As in the modifying resource methods, cod_oper is generated when null and used to open the
	 * connection. The list from findResource is returned after closeConnection.
	 */
	@Override
	@AuthorizedBy(auths = { "FIND_ORGUNIT", "FIND_ORGUNIT_RESOURCE" })
	public BeanList findResource(ResourceBean resourcBean, OrgUnitBean ouBean, Paging paging, String cod_oper, String token, String realm) throws PMSecurityException {
		String code_scope = this.readToken.getSecEntityParamValue("RealmsAdm", realm);
		if (cod_oper == null)
			cod_oper = generateCod_Operation();
		OrgUnitResourceDAO dao = new OrgUnitResourceDAO();
		dao.setConnection(true, this.dbUser, this.last_mod_usr, cod_oper);
		BeanList blResources = null;
		try {
			blResources = dao.findResource(resourcBean, ouBean, code_scope, paging);
			dao.closeConnection();
			return blResources;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Mirrors addResources. Hierarchical removal becomes scheduler job type 5 with employ fixed to
	 * false; non-hierarchical removal calls removeResource directly with hier false.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_ORGUNIT_RESOURCE" })
	public void removeResources(BeanList blResources, OrgUnitBean ouBean, boolean hier, String cod_oper, String token, String realm) throws PMSecurityException {
		String code_scope = this.readToken.getSecEntityParamValue("RealmsAdm", realm);
		if (cod_oper == null)
			cod_oper = generateCod_Operation();
		if (hier) {
			boolean isSchedulerEnabled = RealmSetting.getRealmBooleanValue("ENABLE_SCHEDULER", this.dbUser);
			Log.getLog(this.dbUser).debug("Scheduler mode enabled " + isSchedulerEnabled);
			if (isSchedulerEnabled) {
				useSchedulerForResource(blResources, ouBean, false, cod_oper, 5);
			} else {
				Log.getLog(this.dbUser).info("Queue not more supported. Hierarchical operation not executed");
			}
		} else {
			OrgUnitResourceDAO dao = new OrgUnitResourceDAO();
			dao.setConnection(true, this.dbUser, this.last_mod_usr, cod_oper);
			try {
				dao.removeResource(ouBean, blResources, hier, code_scope);
				dao.closeConnection();
			} catch (PMSecurityException ex) {
				dao.rollBack();
				Log.getLog(this.dbUser).error(ex.toString(), ex);
				throw ex;
			} catch (Exception ex) {
				dao.rollBack();
				Log.getLog(this.dbUser).error(ex.toString(), ex);
				throw new PMSecurityException(0);
			}
		}
	}

	/**
	 * When visibilityViolation is null, jobRoleBean is left as given and may stay null. When it is
	 * non-null, a bean is created if needed and its flag is set. The caller's own bean is changed,
	 * so the flag stays on it after the call returns.
	 */
	@Override
	@AuthorizedBy(auths = { "FIND_ORGUNIT_JOBROLE", "FIND_ROLE_POLICY" })
	public BeanList findRole(JobRoleBean jobRoleBean, OrgUnitBean ouBean, boolean hier, Boolean visibilityViolation, Paging paging, String token, String realm) throws PMSecurityException {
		if (visibilityViolation != null) {
			if (jobRoleBean == null)
				jobRoleBean = new JobRoleBean();
			jobRoleBean.setVisibilityViolation(visibilityViolation);
		}
		String code_scope = this.readToken.getSecEntityParamValue("RealmsAdm", realm);
		OrgUnitJRDAO dao = new OrgUnitJRDAO();
		dao.setConnection(false, this.dbUser);
		try {
			BeanList bL = dao.findRole(jobRoleBean, ouBean, hier, paging, code_scope);
			dao.closeConnection();
			return bL;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Forwards Boolean false, not null, so the flag branch always runs. Example: findRole(null,
	 * ou, true, p, t, r) reaches findRole in OrgUnitJRDAO with a new JobRoleBean whose
	 * visibilityViolation is false.
	 */
	@Override
	public BeanList findRole(JobRoleBean jobRoleBean, OrgUnitBean ouBean, boolean hier, Paging paging, String token, String realm) throws PMSecurityException {
		return findRole(jobRoleBean, ouBean, hier, Boolean.valueOf(false), paging, token, realm);
	}

	/**
	 * Role search narrowed by an application: findRoleByApplication receives appBean and the scope
	 * code but no hier flag.
	 */
	@Override
	@AuthorizedBy(auths = { "FIND_ORGUNIT_JOBROLE", "FIND_ROLE_POLICY" })
	public BeanList findRole(JobRoleBean jobRoleBean, ApplicationBean appBean, OrgUnitBean ouBean, Paging paging, String token, String realm) throws PMSecurityException {
		String code_scope = this.readToken.getSecEntityParamValue("RealmsAdm", realm);
		OrgUnitJRDAO dao = new OrgUnitJRDAO();
		dao.setConnection(false, this.dbUser);
		try {
			BeanList bL = dao.findRoleByApplication(jobRoleBean, appBean, ouBean, paging, code_scope);
			dao.closeConnection();
			return bL;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Lists applications linked to ouBean through OrgUnitDAO.findApplication, paged and within the
	 * scope code.
	 */
	@Override
	@AuthorizedBy(auths = { "FIND_ORGUNIT_JOBROLE", "FIND_ROLE_POLICY" })
	public BeanList findApplication(ApplicationBean appBean, OrgUnitBean ouBean, Paging paging, String token, String realm) throws PMSecurityException {
		String code_scope = this.readToken.getSecEntityParamValue("RealmsAdm", realm);
		OrgUnitDAO dao = new OrgUnitDAO();
		dao.setConnection(false, this.dbUser);
		try {
			BeanList bL = dao.findApplication(appBean, ouBean, paging, code_scope);
			dao.closeConnection();
			return bL;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Adds job roles to a unit. Hierarchical requests become scheduler job type 1 or, with the
	 * scheduler off, are only logged; otherwise addRole runs at once with hier false.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_ORGUNIT_JOBROLE" })
	public void addRole(BeanList<JobRoleBean> blRole, OrgUnitBean ouBean, boolean hier, String cod_oper, String token, String realm) throws PMSecurityException {
		String code_scope = this.readToken.getSecEntityParamValue("RealmsAdm", realm);
		if (cod_oper == null)
			cod_oper = generateCod_Operation();
		if (hier) {
			boolean isSchedulerEnabled = RealmSetting.getRealmBooleanValue("ENABLE_SCHEDULER", this.dbUser);
			Log.getLog(this.dbUser).debug("Scheduler mode enabled " + isSchedulerEnabled);
			if (isSchedulerEnabled) {
				useSchedulerForRole(blRole, ouBean, cod_oper, 1);
			} else {
				Log.getLog(this.dbUser).info("Queue not more supported. Hierarchical operation not executed");
			}
		} else {
			OrgUnitJRDAO dao = new OrgUnitJRDAO();
			dao.setConnection(true, this.dbUser, this.last_mod_usr, cod_oper);
			try {
				dao.addRole(blRole, ouBean, hier, code_scope);
				dao.closeConnection();
			} catch (PMSecurityException ex) {
				dao.rollBack();
				Log.getLog(this.dbUser).error(ex.toString(), ex);
				throw ex;
			} catch (Exception ex) {
				dao.rollBack();
				Log.getLog(this.dbUser).error(ex.toString(), ex);
				throw new PMSecurityException(0);
			}
		}
	}

	/**
	 * Stores a scheduler job instead of doing the work. The DAO receives the roles, null as its
	 * second argument, the unit, the job type and the operation code, on one connection that is
	 * closed on success and rolled back on failure. Callers pass 1 from addRole, 3 from
	 * modifyRole, and 2 from removeRole and removeRoleByApplication.
	 */
	private void useSchedulerForRole(BeanList<JobRoleBean> blRole, OrgUnitBean ouBean, String cod_oper, int jobType) throws PMSecurityException {
		OrgUnitJRDAO dao = new OrgUnitJRDAO();
		dao.setConnection(true, this.dbUser, this.last_mod_usr, cod_oper);
		try {
			dao.useSchedulerForRole(blRole, null, ouBean, jobType, cod_oper);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Resource counterpart of useSchedulerForRole: job type 4 comes from addResources with the
	 * caller's employ flag, and 5 from removeResources with employ false.
	 */
	private void useSchedulerForResource(BeanList<ResourceBean> blResource, OrgUnitBean ouBean, boolean employ, String cod_oper, int jobType) throws PMSecurityException {
		OrgUnitResourceDAO dao = new OrgUnitResourceDAO();
		dao.setConnection(true, this.dbUser, this.last_mod_usr, cod_oper);
		try {
			dao.useSchedulerForResource(blResource, ouBean, employ, jobType, cod_oper);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(this.dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Changes job roles on a unit. Unlike the other hierarchical methods, with the scheduler off
	 * it still acts: it posts the change to the JMS queue queue/AuthOURole instead of only
	 * logging.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_ORGUNIT_JOBROLE" })
	public void modifyRole(BeanList<JobRoleBean> blRole, OrgUnitBean ouBean, boolean hier, String cod_oper, String token,
			String realm) throws PMSecurityException {
		// Declared before the branches so each pass of the retry loop can assign them again.
		Context ctx;
		QueueConnectionFactory queueConnectionFactory;
		Queue queue;
		QueueConnection queueConnection;
		QueueSession queueSession;
		QueueSender queueSender;
		ObjectMessage message;
		String connFactory;
		int repeat;
		String code_scope = this.readToken.getSecEntityParamValue("RealmsAdm", realm);
		if (cod_oper == null)
			cod_oper = generateCod_Operation();
		if (hier) {
			boolean isSchedulerEnabled = RealmSetting.getRealmBooleanValue("ENABLE_SCHEDULER", this.dbUser);
			if (isSchedulerEnabled) {
				// With the scheduler on, the change is stored as job type 3 and no JMS message is
				// sent.
				useSchedulerForRole(blRole, ouBean, cod_oper, 3);
			} else {
				// The JNDI environment is built only when both MDB_INITIAL_CONTEXT_FACTORY and
				// MDB_PROVIDER_URL are set. Otherwise enviroment stays null and InitialContext
				// uses the default environment.
				Properties enviroment = null;
				if (GlobalSetting.getParameter("MDB_INITIAL_CONTEXT_FACTORY") != null && GlobalSetting.getParameter("MDB_PROVIDER_URL") != null) {
					enviroment = new Properties();
					enviroment.put("java.naming.factory.initial", GlobalSetting.getParameter("MDB_INITIAL_CONTEXT_FACTORY"));
					enviroment.put("java.naming.provider.url", GlobalSetting.getParameter("MDB_PROVIDER_URL"));
				}
				try {
					ctx = new InitialContext(enviroment);
				} catch (NamingException ex) {
					Log.getLog(this.dbUser).error("Errore Context MDB " + ex.toString(), ex);
					throw new PMSecurityException(0);
				}
				// Holds the text of the most recent failed attempt, which is the only failure
				// detail in the final error log.
				String exception = "";
				repeat = 0;
				// send the message to the queue, trying at most twice
				while (repeat < 2) {
					try {
						// Each attempt repeats the factory and queue lookups and opens a new
						// connection, so a second attempt reuses nothing from the first.
						connFactory = (String) GlobalSetting.getParameter("MDBJndiFactory");
						queueConnectionFactory = (QueueConnectionFactory) ctx.lookup(connFactory);
						queue = (Queue) ctx.lookup("queue/AuthOURole");
						queueConnection = queueConnectionFactory.createQueueConnection();
						// Non-transacted session; acknowledge mode 1 is Session.AUTO_ACKNOWLEDGE.
						queueSession = queueConnection.createQueueSession(false, 1);
						queueSender = queueSession.createSender(queue);
						message = queueSession.createObjectMessage();
						// The queue consumer gets operation 2 as an int property. The unit and
						// roles travel in a HashMap body that setObject serializes, so ouBean and
						// the role beans must be Serializable for the send to succeed.
						message.setIntProperty("operation", 2);
						HashMap<String, Object> m = new HashMap<>();
						m.put("ouBean", ouBean);
						m.put("blRole", blRole);
						message.setObject(m);
						// String and boolean properties carry the hierarchy flag, scope code, DB
						// user, modifying user and operation code next to the body.
						message.setBooleanProperty("hierarchy", hier);
						message.setStringProperty("scope", code_scope);
						message.setStringProperty("dbUser", this.dbUser);
						message.setStringProperty("last_mod_user", this.last_mod_usr);
						message.setStringProperty("cod_operation", cod_oper);
						Log.getLog(this.dbUser).debug("--------> MESSAGGIO " + message);
						queueSender.send(message);
						Log.getLog(this.dbUser).debug("--------> MESSAGGIO INVIATO" + message);
						queueSender.close();
						queueSession.close();
						queueConnection.close();
						// sent: leave the retry loop
						repeat = 10;
					} catch (Exception ex) {
						exception = ex.toString();
						repeat++;
					}
				}
				// Trace: two failures leave repeat at 2, and the method logs and throws code 0. A
				// failure then a success leaves repeat at 10, so it returns normally. Success on
				// the first try also ends at 10.
				if (repeat == 2) {
					Log.getLog(this.dbUser).error("Errore MDB " + exception);
					throw new PMSecurityException(0);
				}
			}
		} else {
			// Non-hierarchical path: updateRole runs on the connection at once, with hier false.
			OrgUnitJRDAO dao = new OrgUnitJRDAO();
			dao.setConnection(true, this.dbUser, this.last_mod_usr, cod_oper);
			try {
				dao.updateRole(blRole, ouBean, hier, code_scope);
				dao.closeConnection();
			} catch (PMSecurityException ex) {
				dao.rollBack();
				Log.getLog(this.dbUser).error(ex.toString(), ex);
				throw ex;
			} catch (Exception ex) {
				dao.rollBack();
				Log.getLog(this.dbUser).error(ex.toString(), ex);
				throw new PMSecurityException(0);
			}
		}
	}

	/**
	 * Removes job roles from a unit. Hierarchical requests become scheduler job type 2 or are only
	 * logged when the scheduler is off; otherwise removeRole in OrgUnitJRDAO runs directly.
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_ORGUNIT_JOBROLE" })
	public void removeRole(BeanList blRole, OrgUnitBean ouBean, boolean hier, String cod_oper, String token,
			String realm) throws PMSecurityException {
		String code_scope = this.readToken.getSecEntityParamValue("RealmsAdm", realm);
		if (cod_oper == null)
			cod_oper = generateCod_Operation();
		if (hier) {
			boolean isSchedulerEnabled = RealmSetting.getRealmBooleanValue("ENABLE_SCHEDULER", this.dbUser);
			Log.getLog(this.dbUser).debug("Scheduler mode enabled " + isSchedulerEnabled);
			if (isSchedulerEnabled) {
				useSchedulerForRole(blRole, ouBean, cod_oper, 2);
			} else {
				Log.getLog(this.dbUser).info("Queue no more supported. Hierarchical operation not executed");
			}
		} else {
			OrgUnitJRDAO dao = new OrgUnitJRDAO();
			dao.setConnection(true, this.dbUser, this.last_mod_usr, cod_oper);
			try {
				dao.removeRole(blRole, ouBean, hier, code_scope);
				dao.closeConnection();
			} catch (PMSecurityException ex) {
				dao.rollBack();
				Log.getLog(this.dbUser).error(ex.toString(), ex);
				throw ex;
			} catch (Exception ex) {
				dao.rollBack();
				Log.getLog(this.dbUser).error(ex.toString(), ex);
				throw new PMSecurityException(0);
			}
		}
	}

	public void removeRoleByApplication(BeanList blRole, ApplicationBean applicationBean, OrgUnitBean ouBean, boolean hier, String cod_oper, String token, String realm) throws PMSecurityException {
		String code_scope = this.readToken.getSecEntityParamValue("RealmsAdm", realm);
		if (cod_oper == null)
			cod_oper = generateCod_Operation();
		if (hier) {
			boolean isSchedulerEnabled = RealmSetting.getRealmBooleanValue("ENABLE_SCHEDULER", this.dbUser);
			Log.getLog(this.dbUser).debug("Scheduler mode enabled " + isSchedulerEnabled);
			if (isSchedulerEnabled) {
				// Uses the same job type 2 as removeRole; only the roles, unit and operation code
				// are handed to the scheduler.
				useSchedulerForRole(blRole, ouBean, cod_oper, 2);
			} else {
				Log.getLog(this.dbUser).info("Queue no more supported. Hierarchical operation not executed");
			}
		} else {
			OrgUnitJRDAO dao = new OrgUnitJRDAO();
			dao.setConnection(true, this.dbUser, this.last_mod_usr, cod_oper);
			try {
				// hier is false here; the roles are removed from ouBean within the scope code on
				// this call's connection.
				dao.removeRole(blRole, ouBean, hier, code_scope);
				dao.closeConnection();
			} catch (PMSecurityException ex) {
				dao.rollBack();
				Log.getLog(this.dbUser).error(ex.toString(), ex);
				throw ex;
			} catch (Exception ex) {
				dao.rollBack();
				Log.getLog(this.dbUser).error(ex.toString(), ex);
				throw new PMSecurityException(0);
			}
		}
	}
}
