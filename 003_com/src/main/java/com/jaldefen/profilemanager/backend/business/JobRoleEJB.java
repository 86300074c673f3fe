package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.JobRoleDAO;
import com.jaldefen.profilemanager.backend.dao.ServiceDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.ITRoleBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.JobRoleFamilyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitCBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.ServiceBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.interfaces.local.JobRoleLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.JobRoleRemote;

import common.errorhandling.PMSecurityException;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

@Interceptors({PMInterceptor.class})
@Stateless(name="profilemanager.JobRoleEJB")
@TransactionManagement(value=TransactionManagementType.CONTAINER)

public class JobRoleEJB extends EJB implements JobRoleLocal, JobRoleRemote {

// *****************************************************************************
	// * ++++++++++++++++++++++ BUSINESS METHODS ++++++++++++++++++++++
	// *****************************************************************************

	/**
	 * Attaches ITRoles to a job role. The job role is pointed by the passed
	 * <code>jrBean</code>. The <code>blItRoleBean</code> is a beanlist with
	 * the itrole beans.
	 * 
	 * @param blItRoleBean
	 *            itroles that need to be attached to job role
	 * @param jrBean
	 *            job role to attach the itroles
	 * @param checkIllegal
	 *            true if illegal actions need to be checked
	 * @param cod_oper
	 *            code operation to be logged
	 * 
	 * @exception PMSecurityException
	 *                raised if a db exception occurs
	 */
        
	@Override
	@AuthorizedBy(auths = { "MODIFY_JOBROLE_ITROLE" })
	public void addITRole(BeanList blItRoleBean, JobRoleBean jrBean, boolean checkIllegal, String cod_oper, String token, String realm)
			throws PMSecurityException {
		// A null operation code is replaced with a generated one, so every write done by this call
		// is logged under a single code.
		if (cod_oper == null) {
			cod_oper = generateCod_Operation();
		}
		JobRoleDAO dao = new JobRoleDAO();
		// The first argument is true for write methods here and false for the plain lookups. Write
		// methods also pass cod_oper, which ties the changes to the operation code.
		try {
			dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
			dao.addITRole(blItRoleBean, jrBean, checkIllegal);
			// The connection is closed only on success. On failure the catch blocks roll back
			// instead, so a partial attach is never left committed.
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Deletes a job role
	 * 
	 * @param jrBean
	 *            the job role to delete
	 * @param cod_oper
	 *            code operation to be logged
	 * 
	 * @exception PMSecurityException
	 *                raised if a db exception occurs or {@code jrBean} is
	 *                null
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_JOBROLE" })
	public void delete(JobRoleBean jrBean, String cod_oper, String token, String realm) throws PMSecurityException {
		// The operation code is defaulted before the null check, so a null bean still fails with
		// code 310 and no connection is opened.
		if (cod_oper == null) {
			cod_oper = generateCod_Operation();
		}
		// Rejecting a null bean here keeps it from reaching the DAO. Error 310 is the same code
		// used by insert, update and the family methods for a missing bean.
		if (jrBean == null) {
			throw new PMSecurityException(310);
		}
		JobRoleDAO dao = new JobRoleDAO();
		try {
			dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
			dao.deleteAB(jrBean);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Retrieve a job role list matching the passed job role bean
	 * filter.
	 * 
	 * @param jobRoleBean
	 *            job role bean with filter inside
	 * @param paging
	 *            paging bean
	 * 
	 * @return a beanlist with the list of job roles
	 * 
	 * @exception PMSecurityException
	 *                raised if a db exception occurs
	 */
	@Override
	@AuthorizedBy(auths = { "FIND_JOBROLE", "FIND_ROLE_POLICY" })
	public BeanList find(JobRoleBean jobRoleBean, Paging paging, String token, String realm) throws PMSecurityException {

		// Delegates with no itrole or profile filter, so only the job role bean filters the
		// result.
		return find(jobRoleBean, null, null, paging, token, realm);
	}

	/**
	 * Retrieve a job role list filtered by job role, itrole and profile.
	 * 
	 * @param jobRoleBean job role filter
	 * @param itRoleBean itrole filter
	 * @param profileBean profile filter
	 * @param paging paging bean
	 * @return a beanlist with the list of job roles
	 * @throws PMSecurityException raised if a db exception occurs
	 */
	@Override
	@AuthorizedBy(auths = { "FIND_JOBROLE", "FIND_JOBROLE_ITROLE",
		"FIND_REPORT", "FIND_USER_RESOURCES", "FIND_ORGUNIT_JOBROLE", "FIND_USER_JOBROLE",
		"FIND_PROFILE", "FIND_ROLE_POLICY" })
	public BeanList<JobRoleBean> find(JobRoleBean jobRoleBean, ITRoleBean itRoleBean, ProfileBean profileBean, Paging paging, String token, String realm)
			throws PMSecurityException {

		// The read-only lookups below all follow the same pattern: a connection opened with false,
		// no operation code, and rollback on error even though nothing is written.
		JobRoleDAO dao = new JobRoleDAO();
		try {
			dao.setConnection(false, dbUser, last_mod_usr);
			BeanList<JobRoleBean> blJobRole = dao.findJobRole(jobRoleBean, itRoleBean, profileBean, paging);
			dao.closeConnection();
			return blJobRole;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}
	
	/**
	 * Retrieve the job roles with neither itrole nor profile attached.
	 * 
	 * @param jrBean job role filter
	 * @param paging paging bean
	 * @return a beanlist with the list of job roles
	 * @throws PMSecurityException raised if a db exception occurs
	 */
	@Override
	@AuthorizedBy(auths = { "FIND_JOBROLE", "FIND_JOBROLE_ITROLE",
			"FIND_REPORT", "FIND_USER_RESOURCES", "FIND_ORGUNIT_JOBROLE", "FIND_USER_JOBROLE", "FIND_PROFILE", "FIND_ROLE_POLICY" })
		public BeanList findWithoutItRole(JobRoleBean jrBean, Paging paging, String token, String realm)
				throws PMSecurityException {
			// An ITRoleBean and a ProfileBean with isNull set ask the DAO for job roles lacking
			// those links, rather than for no filter at all. Passing null instead would mean no
			// filter, as in the two-argument find.
			ITRoleBean itRoleBean= new ITRoleBean();
			itRoleBean.setIsNull(true);
			ProfileBean profile= new ProfileBean();
			profile.setIsNull(true);
			return find(jrBean, itRoleBean, profile, paging, token, realm);
		}

	/**
	 * Find applications related to a job role.
	 * 
	 * @param applBean
	 *            application filter
	 * @param jrBean
	 *            job role filter
	 * @param paging
	 *            paging bean
	 * 
	 * @return a beanlist with the list of applications
	 * 
	 * @exception PMSecurityException
	 *                raised if a db exception occurs
	 * 
	 */
	@Override
	@AuthorizedBy(auths = { "FIND_JOBROLE", "FIND_APPLICATION",
			"FIND_ROLE_POLICY", "FIND_PROFILE", "FIND_REPORT" })
	public BeanList findApplication(ApplicationBean applBean, JobRoleBean jrBean, Paging paging, String token, String realm)
			throws PMSecurityException {

		// Lookup only; the application list comes straight from the DAO with the given paging.
		JobRoleDAO dao = new JobRoleDAO();
		try {
			dao.setConnection(false, dbUser, last_mod_usr);
			BeanList blAppl = dao.findApplication( applBean,  jrBean, paging);
			dao.closeConnection();
			return blAppl;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}
	
	/**
	 * Find itroles related to a job role.
	 */
	
	@Override
	@AuthorizedBy(auths = { "FIND_JOBROLE", "FIND_JOBROLE_ITROLE",
		"FIND_ITROLE", "FIND_ITROLE_PROFILE", "FIND_REPORT" })
	public BeanList findITRole(ITRoleBean itRoleBean, JobRoleBean jrBean, Paging paging, String token, String realm)
			throws PMSecurityException {

		// Lookup only; the itrole filter and the job role filter are both passed to the DAO as
		// received.
		JobRoleDAO dao = new JobRoleDAO();
		try {
			dao.setConnection(false, dbUser, last_mod_usr);
			BeanList blItRole = dao.findItRole( itRoleBean,  jrBean, paging);
			dao.closeConnection();
			return blItRole;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}
	
	/**
	 * Find organizational units related to a job role
	 * 
	 */
	
	@Override
	@AuthorizedBy(auths = { "FIND_ORGUNIT_JOBROLE",
			"FIND_JOBROLE_ITROLE", "FIND_JOBROLE",
			"FIND_USER_JOBROLE" })
	public BeanList findOrgUnit(OrgUnitBean orgUnitBean, JobRoleBean jrBean, Paging paging, String token, String realm)
			throws PMSecurityException {

		// Lookup only; it returns a flat list of org units, while findOUWithHier returns an
		// OrgUnitCBean.
		JobRoleDAO dao = new JobRoleDAO();
		try {
			dao.setConnection(false, dbUser, last_mod_usr);
			BeanList blOrgUnit = dao.findOU(orgUnitBean, jrBean, paging);
			dao.closeConnection();
			return blOrgUnit;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}
	
	/**
	 * Find organizational units related to a job role with hier inside
	 * 
	 */
	
	@Override
	@AuthorizedBy(auths = { "FIND_ORGUNIT_JOBROLE",
			"FIND_JOBROLE_ITROLE", "FIND_JOBROLE",
			"FIND_USER_JOBROLE" })
	public OrgUnitCBean findOUWithHier(OrgUnitBean orgUnitBean, JobRoleBean jrBean, Paging paging, String token, String realm)
			throws PMSecurityException {

		// Same filters and authorizations as findOrgUnit, but the DAO builds an OrgUnitCBean
		// result.
		JobRoleDAO dao = new JobRoleDAO();
		try {
			dao.setConnection(false, dbUser, last_mod_usr);
			OrgUnitCBean blOrgUnit = dao.findOUWithHier(orgUnitBean, jrBean, paging);
			dao.closeConnection();
			return blOrgUnit;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}
	
	// Find profiles related to a job role, filtered by the profile bean, with the given paging.
	@Override
	@AuthorizedBy(auths = { "FIND_JOBROLE",
			"FIND_PROFILE",
			"FIND_APPLICATION", "FIND_ROLE_POLICY" })

	public BeanList findProfile(ProfileBean proBean,JobRoleBean jrBean, Paging paging, String token, String realm)
			throws PMSecurityException {

		JobRoleDAO dao = new JobRoleDAO();
		try {
			dao.setConnection(false, dbUser, last_mod_usr);
			BeanList blProfile = dao.findProfile( proBean,  jrBean, paging);
			dao.closeConnection();
			return blProfile;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}
	
	/**
	 * Find user list with the job role.
	 * @param userBean user filter
	 * @param jrBean job role filter
	 * @param paging paging bean
	 * @return a beanlist with the list of users with specified job role
	 * @throws PMSecurityException
	 */
	@Override
	@AuthorizedBy(auths = { "FIND_USER_JOBROLE","FIND_ROLE_POLICY" })	
	public BeanList findUser(UserBean userBean,JobRoleBean jrBean, Paging paging, String token, String realm) throws PMSecurityException {
		
		// The realm is resolved through the token into a scope value, which is handed to the DAO
		// with the user filter. It is read before the connection is opened, so a failure here
		// never reaches the rollback handlers below.
		String code_scope = readToken.getSecEntityParamValue("RealmsAdm", realm);
		
		JobRoleDAO dao = new JobRoleDAO();
		try {
			dao.setConnection(false, dbUser, last_mod_usr);
			// The scope from readToken is the only extra argument compared with the other find
			// methods.
			BeanList blUser = dao.findUser(userBean, jrBean, paging,code_scope);
			dao.closeConnection();
			return blUser;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Inserts a new job role.
	 * 
	 * @param jrBean
	 *            job role to insert.
	 * @param cod_oper
	 *            code operation used for the audit
	 * 
	 * @return the job role inserted
	 * 
	 * @exception PMSecurityException
	 *                raised if a db exception occurs or {@code jrBean} is null
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_JOBROLE" })
	public JobRoleBean insert(JobRoleBean jrBean, String cod_oper, String token, String realm)
			throws PMSecurityException {
		// The operation code is defaulted first, and a null bean is then refused with 310 before
		// any connection exists.
		if (cod_oper == null) {
			cod_oper = generateCod_Operation();
		}
		if (jrBean == null) {
			throw new PMSecurityException(310);
		}
		JobRoleDAO dao = new JobRoleDAO();
		// The result stays null until the DAO returns. The method either returns the bean from
		// insertJobRole or throws, never null from a failed insert.
		JobRoleBean jobRoleBean = null;
		try {
			dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
			// Callers should use the returned bean rather than the argument, since insertJobRole
			// supplies it.
			jobRoleBean = dao.insertJobRole(jrBean);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);

			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
		// Reached only after a successful close, because both catch blocks rethrow.
		return jobRoleBean;
	}

	/**
	 * Removes itroles attached to a job role.
	 * 
	 * @param blItRoleBean
	 *            list of itroles to remove
	 * @param jrBean
	 *            job role to remove the itroles from
	 * @param cod_oper
	 *            code operation to log
	 * 
	 * @exception PMSecurityException
	 *                raised if a db exception occurs
	 */

	@Override
	@AuthorizedBy(auths = { "MODIFY_JOBROLE_ITROLE" })
	public void removeITRole(BeanList blItRoleBean, JobRoleBean jrBean, String cod_oper, String token, String realm)
			throws PMSecurityException {
		// There is no null check on the list or the job role here, unlike delete and update. Null
		// input goes to the DAO as received.
		if (cod_oper == null) {
			cod_oper = generateCod_Operation();
		}
		JobRoleDAO dao = new JobRoleDAO();
		try {
			dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
			// All removals share one connection and one operation code, so a failure rolls back
			// the whole batch.
			dao.removeITRole(blItRoleBean, jrBean);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Updates a job role.
	 * 
	 * @param jrBean
	 *            job role to update
	 * @param cod_oper
	 *            code operation to log
	 * 
	 * @exception PMSecurityException
	 *                raised if a db exception occurs or {@code jrBean} is
	 *                null
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_JOBROLE" })
	public void update(JobRoleBean jrBean, String cod_oper, String token, String realm) throws PMSecurityException {
		// Same guard order as delete: the operation code first, then error 310 for a null bean.
		if (cod_oper == null) {
			cod_oper = generateCod_Operation();
		}
		if (jrBean == null) {
			throw new PMSecurityException(310);
		}
		JobRoleDAO dao = new JobRoleDAO();
		try {
			dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
			dao.updateJobRole(jrBean);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Adds properties to a jobrole.<br>
	 * The bean list passed to the function contains a list of properties
	 * to add to a jobrole.
	 * 
	 * @param blPropertyBean
	 *            properties to add
	 * @param jrBean
	 *            jobrole to which properties must be added
	 * @param cod_oper
	 *            code operation
	 * 
	 * @exception PMSecurityException
	 *                raised if a db exception occurs
	 */

	@Override
	@AuthorizedBy(auths = { "MODIFY_JOBROLE" })
	public void addProperty(BeanList blPropertyBean, JobRoleBean jrBean, String cod_oper, String token, String realm)
			throws PMSecurityException {
		// Adding properties is authorized by MODIFY_JOBROLE, not by a property-specific
		// authorization.
		if (cod_oper == null) {
			cod_oper = generateCod_Operation();
		}
		JobRoleDAO dao = new JobRoleDAO();
		try {
			dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
			// The whole property list is added on one connection and rolled back together on any
			// error.
			dao.addProperties(blPropertyBean, jrBean);
			dao.closeConnection();

		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	/**
	 * Removes the specified properties from a job role.<br>
	 * The bean list passed to the function contains a list of properties
	 * to remove from a job role.
	 * 
	 * @param blPropertyBean
	 *            bean list with properties to remove
	 * @param jrBean
	 *            job role from which properties must be removed
	 * @param cod_oper
	 *            code operation
	 * 
	 * @exception PMSecurityException
	 *                raised if a db exception occurs
	 */
	@Override
	@AuthorizedBy(auths = { "MODIFY_JOBROLE" })
	public void removeProperty(BeanList blPropertyBean, JobRoleBean jrBean, String cod_oper, String token, String realm)
			throws PMSecurityException {
		if (cod_oper == null) {
			cod_oper = generateCod_Operation();
		}
		JobRoleDAO dao = new JobRoleDAO();
		try {
			dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
			// The whole list is removed on one connection; any exception undoes the entire
			// removal.
			dao.removeProperties(blPropertyBean, jrBean);
			dao.closeConnection();

		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}
	
	/**
	 * Get the properties of a job role matching the passed property filter.
	 * 
	 * @param propBean property filter
	 * @param jrBean jobrole bean
	 * @param paging Paging bean
	 * @return BeanList with property beans
	 * @throws PMSecurityException
	 */
	@Override
	@AuthorizedBy(auths = { "FIND_JOBROLE" })
	public BeanList<PropertyBean> findProperty(PropertyBean propBean,  JobRoleBean jrBean, Paging paging, String token, String realm) throws PMSecurityException{

		// Read-only property lookup, guarded only by FIND_JOBROLE.
		JobRoleDAO dao = new JobRoleDAO();
		try {
			dao.setConnection(false, dbUser, last_mod_usr);
			BeanList<PropertyBean> blPropBean = dao.findProperties( propBean, jrBean, paging);
			dao.closeConnection();
			return blPropBean;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}
	
	/**
	 * Search the job role list with the specified property
	 * @param jrBean job role filter
	 * @param propertyBean property filter
	 * @param paging paging bean
	 * @return job role list
	 * @throws PMSecurityException
	 */
	@Override
	@AuthorizedBy(auths = { "FIND_JOBROLE" })
	public BeanList<JobRoleBean> findByProperty(JobRoleBean jrBean, PropertyBean propertyBean, Paging paging, String token, String realm) throws PMSecurityException{

		// Reverse lookup: job roles matched through the property filter, with paging.
		JobRoleDAO dao = new JobRoleDAO();
		try {
			dao.setConnection(false, dbUser, last_mod_usr);
			BeanList<JobRoleBean> blJobRoles = dao.findByProperty(jrBean, propertyBean, paging);
			dao.closeConnection();
			return blJobRoles;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}
	
	/**
	 * Find services with jobRole
	 * @param service service filter
	 * @param roleBean jobRole
	 * @return service beanlist
	 * @throws PMSecurityException
	 */
	@Override
	@AuthorizedBy(auths = { "FIND_ORGUNIT_JOBROLE",
			"FIND_DELEGATED" })
	public BeanList findAllServices(ServiceBean service,JobRoleBean roleBean,int type, Paging paging, String token, String realm)
			throws PMSecurityException {

		// This uses ServiceDAO with the two-argument setConnection: true with no modifying user
		// and no operation code.
		ServiceDAO dao = new ServiceDAO();
		BeanList list = null;
		try {
			dao.setConnection(true, dbUser);
			// the passed type is ignored, the search always uses type 0
			type=0;

			// Paging is accepted but not passed on; only the service, the role and type 0 reach
			// the DAO.
			list = dao.findServicesEscalationByRole(service,roleBean,type);
			dao.closeConnection();
			return list;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}
	
	
	 /**Aggiunge un servizio a un'job role(ou)
	  * @param serviceBean
	  * @param jrBean
	  * @throws PMSecurityException
	  */
	@Override
	@AuthorizedBy(auths = { "MODIFY_JOBROLE" })
	 public void addService(ServiceBean serviceBean, JobRoleBean jrBean, String token, String realm) throws PMSecurityException {
		 // There is no operation code here; the connection gets the modifying user but no
		 // cod_oper, unlike the job role writes.
		 ServiceDAO dao = new ServiceDAO();
		   try
		   {
			   dao.setConnection(true, dbUser, last_mod_usr);
			   // Adds the service to the job role inside one connection; any error is rolled back.
			   dao.addServiceToEntity(serviceBean, jrBean);
			   dao.closeConnection();
		   } catch (PMSecurityException ex) {
			   dao.rollBack();
			   Log.getLog(dbUser).error(ex.toString(), ex);
			   throw ex;
		   } catch (Exception ex) {
			   dao.rollBack();
			   Log.getLog(dbUser).error(ex.toString(), ex);
			   throw new PMSecurityException(0);
		   }
	  }

	  /**Rimuove un servizio a un'job role(ou)
	  * @param serviceBean
	  * @param jrBean
	  * @throws PMSecurityException
	  */
	@Override
	@AuthorizedBy(auths = { "MODIFY_JOBROLE" })
	 public void removeService(ServiceBean serviceBean, JobRoleBean jrBean, String token, String realm) throws PMSecurityException {
		 ServiceDAO dao = new ServiceDAO();
		   try {
			   dao.setConnection(true, dbUser, last_mod_usr);
			   // Mirrors addService: the same connection setup and the same error handling.
			   dao.removeServiceToEntity(serviceBean, jrBean);
			   dao.closeConnection();
		   } catch (PMSecurityException ex) {
			   dao.rollBack();
			   Log.getLog(dbUser).error(ex.toString(), ex);
			   throw ex;
		   } catch (Exception ex) {
			   dao.rollBack();
			   Log.getLog(dbUser).error(ex.toString(), ex);
			   throw new PMSecurityException(0);
		   }
		  }

	  /**Restituisce la lista dei servizi di un job role(ou)
	  * @param service
	  * @param jrBean
	  * @return
	  * @throws PMSecurityException
	  */
	@Override
	@AuthorizedBy(auths = { "FIND_ORGUNIT_JOBROLE",
			"FIND_DELEGATED" })
	 public BeanList findServices(ServiceBean service,JobRoleBean jrBean, String token, String realm) throws PMSecurityException {
		 // Opened with true and only dbUser, even though this is a lookup.
		 ServiceDAO dao = new ServiceDAO();
		 BeanList list= null;
		   try {
			   dao.setConnection(true, dbUser);
			   // A new Paging is built here, so callers cannot choose a page; the result follows
			   // the defaults of a fresh Paging.
			   list = dao.findServiceByRole(service,jrBean, new Paging());
			   dao.closeConnection();
			   return list;
		   } catch (PMSecurityException ex) {
			   dao.rollBack();
			   Log.getLog(dbUser).error(ex.toString(), ex);
			   throw ex;
		   } catch (Exception ex) {
			   dao.rollBack();
			   Log.getLog(dbUser).error(ex.toString(), ex);
			   throw new PMSecurityException(0);
		   }
	  }
	 
	 	/**Aggiunge una job role family
	 	* @param jrFamBean job role family to insert
	 	* @param cod_oper
		* @return the inserted job role family
		* @throws PMSecurityException
		*/
		@Override
		@AuthorizedBy(auths = { "MODIFY_JOBROLE" })
		public JobRoleFamilyBean insertFamily(JobRoleFamilyBean jrFamBean,String cod_oper, String token, String realm) throws PMSecurityException {
			// Family writes use the same guards as job role writes: the operation code is
			// defaulted, then error 310 for a null bean.
			if (cod_oper == null)
				cod_oper = generateCod_Operation();
		
			if (jrFamBean == null)
				throw new PMSecurityException(310);

			JobRoleDAO dao = new JobRoleDAO();
		
			JobRoleFamilyBean jrFamilyBean=null;
			 
			try {
				dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
				// insertAB returns a general bean that is cast back to JobRoleFamilyBean. A
				// different return type would fail with ClassCastException, which the generic
				// catch turns into PMSecurityException(0).
				jrFamilyBean = (JobRoleFamilyBean) dao.insertAB(jrFamBean);
				dao.closeConnection();

			} catch (PMSecurityException ex) {
			  dao.rollBack();
			  Log.getLog(dbUser).error(ex.toString(), ex);
			  throw ex;
			} catch (Exception ex) {
			  dao.rollBack();
			  Log.getLog(dbUser).error(ex.toString(), ex);
			  throw new PMSecurityException(0);
			}
			// Non-null on success, since both catch blocks rethrow.
			return jrFamilyBean;
		}
		
		
		/**Aggiorna una job role family
		 * @param jrFamBean job role family to update
		 * @param cod_oper
		 * @throws PMSecurityException
		 */
		@Override
		@AuthorizedBy(auths = { "MODIFY_JOBROLE" })
		public void updateFamily(JobRoleFamilyBean jrFamBean, String cod_oper, String token, String realm) throws PMSecurityException {
			// Like insertFamily and deleteFamily, this one requires MODIFY_JOBROLE.
			if (cod_oper == null)
			cod_oper = generateCod_Operation();
		
			if (jrFamBean == null)
				throw new PMSecurityException(310);
		
			JobRoleDAO dao = new JobRoleDAO();
				
			try {
				dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
				// Updates go through the general updateAB, while deletes use the dedicated
				// deleteFamily.
				dao.updateAB(jrFamBean);
				dao.closeConnection();
			} catch (PMSecurityException ex) {
			  dao.rollBack();
			  Log.getLog(dbUser).error(ex.toString(), ex);
			  throw ex;
			} catch (Exception ex) {
			  dao.rollBack();
			  Log.getLog(dbUser).error(ex.toString(), ex);
			  throw new PMSecurityException(0);
			}
		}
		
	/**Rimuove una job role family
	* @param jrFamBean job role family to delete
	* @param cod_oper
	* @throws PMSecurityException
	*/
	@Override
	@AuthorizedBy(auths = { "MODIFY_JOBROLE" })
	public void deleteFamily(JobRoleFamilyBean jrFamBean, String cod_oper, String token, String realm) throws PMSecurityException {
		// Operation code and null checks come before any connection is opened.
		if (cod_oper == null)
			cod_oper = generateCod_Operation();

		if (jrFamBean == null)
			throw new PMSecurityException(310);
		
		JobRoleDAO dao = new JobRoleDAO();
			
		try {
			dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
			// Deletion runs on one connection, and a failure leaves nothing committed.
			dao.deleteFamily(jrFamBean);
			dao.closeConnection();
		} catch (PMSecurityException ex) {
		  dao.rollBack();
		  Log.getLog(dbUser).error(ex.toString(), ex);
		  throw ex;
		} catch (Exception ex) {
		  dao.rollBack();
		  Log.getLog(dbUser).error(ex.toString(), ex);
		  throw new PMSecurityException(0);
		}
	}		

	/**Restituisce le job role family
	* @param jrFamBean job role family to find
	* @param paging 
	* @param token
	* @param realm 
	* @return BeanList with a list of job role family
	* @throws PMSecurityException
	*/
	@Override
	@AuthorizedBy(auths = { "FIND_JOBROLE",
			"FIND_REPORT", "FIND_USER_RESOURCES", "FIND_ORGUNIT_JOBROLE", "FIND_USER_JOBROLE", "FIND_PROFILE", "FIND_ROLE_POLICY", "FIND_JOBROLE_ITROLE"
			})
	public BeanList findFamily( JobRoleFamilyBean jrFamBean, Paging paging, String token, String realm) throws PMSecurityException {

		// This is the only lookup that rejects a null filter, with 310. The other find methods
		// pass null filters on to the DAO.
		if ( jrFamBean == null)
			throw new PMSecurityException(310);

		JobRoleDAO dao = new JobRoleDAO();

		BeanList jrFamilyBl=null;
		// Unlike the other job role lookups, this one opens the connection with true.

		try {
			dao.setConnection(true, dbUser, last_mod_usr);
			jrFamilyBl=dao.findFamily(jrFamBean, paging);
			dao.closeConnection();
		}
		catch (PMSecurityException ex) {
		  dao.rollBack();
		  Log.getLog(dbUser).error(ex.toString(), ex);
		  throw ex;
		} catch (Exception ex) {
		  dao.rollBack();
		  Log.getLog(dbUser).error(ex.toString(), ex);
		  throw new PMSecurityException(0);
		}
		// Returned after closing; on error the method has already thrown.
		return jrFamilyBl;
	}
	
}
