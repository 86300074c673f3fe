/*
 * Serves password-configuration operations through local and remote EJB interfaces: the settings
 * themselves, their attribute keys, dictionaries and properties, lookups of linked users,
 * applications, accounts, targets and person profiles, and the synchronization of permissions and
 * rights. Nearly every public method runs the same sequence. It builds a DAO with the logger for
 * dbUser and opens its connection with client info, the last-modifying user from the read token,
 * an operation code (or null) and the application. It then passes that DAO to the shared
 * pwdCfgDirect object, which does the actual work, and closes the connection before returning. Any
 * exception goes to ExceptionChecker.check with the same DAO and is then replaced by
 * BackendException(0); the one exception is the constraint-violation path in addDictionary.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.passwordservice.common.policies.PasswordPolicy;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.backend.dao.PwdCfgDAO;
import com.jaldefen.profilemanager.backend.dao.application.TargetDAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.DictionaryBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PersonProfileBean;
import com.jaldefen.profilemanager.common.bean.PersonProfileServiceBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.TargetBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.targetattr.PwdCfgAttrKeyBean;
import com.jaldefen.profilemanager.common.interfaces.IPwdCfgDirect;
import com.jaldefen.profilemanager.common.interfaces.local.PwdCfgLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.PwdCfgRemote;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ConverterTester;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

import org.hibernate.exception.ConstraintViolationException;

/**
 * Only the seven listed applications may call this bean, and both interceptors wrap every business
 * method, Interceptor before AuthInterceptor. Transactions are bean-managed, so the container
 * neither begins nor commits them here. Any commit comes from the DAO calls made inside each
 * method, which is why some methods call dao.commit() explicitly.
 */
@AuthorizedApplicationsBy(applications = {
		IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.ACCESSREQUESTS, IdeasApplications.JOB,
		IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP,
        IdeasApplications.ACCOUNTMATCHING, IdeasApplications.CONNECTORS })
@Interceptors({ Interceptor.class, AuthInterceptor.class })
@Stateless(name = "profilemanager.PwdCfgEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class PwdCfgEJB extends PMEjb implements PwdCfgLocal, PwdCfgRemote {

	public static final String COPYRIGHT = 
	 "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";



	// Created once per bean instance from the factory, using the same string as the @Stateless
	// name. Every method except the deprecated findAccount passes its freshly opened DAO to this
	// object and returns whatever it produces, so all business rules live behind this interface,
	// not in this class.
	private final IPwdCfgDirect pwdCfgDirect = 
		(IPwdCfgDirect) DirectFactory.getDirectInterface("profilemanager.PwdCfgEJB");

	// Either listed authority is enough. A null cod_oper is replaced by a newly generated code
	// before the connection opens, so the insert is always tagged with an operation code. The
	// method returns the bean that pwdCfgDirect.insert produces, not the argument, so callers
	// should use the returned value.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS", "Connectors/MODIFY_CONNECTOR" })
	public PwdCfgBean insert(PwdCfgBean pwdCfgBean, String cod_oper, String token, String realm) throws BackendException {

		if (cod_oper == null) {
			cod_oper = generateCod_Operation();
		}

		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		PwdCfgBean passwdCfgBean = null;
		try {
			// The connection is opened inside the try, so a failure in getReadToken or
			// setConnection also reaches ExceptionChecker.check together with this DAO.
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			passwdCfgBean = pwdCfgDirect.insert(pwdCfgBean, dao);
			// closeConnection runs only when the insert succeeds. On failure the catch block
			// receives the DAO as it was when the exception was thrown.
			dao.closeConnection();
			return passwdCfgBean;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			// The caller always sees BackendException(0) here. The original exception is handed to
			// ExceptionChecker.check together with the DAO and logger, and is not attached to the
			// thrown BackendException.
			throw new BackendException(0);
		}
	}
	
	/**
	 * Insert new attribute keys and link them to the PasswordSetting.
	 *
	 * @param bl - The list of beans holding the values of the new attribute keys
	 * @param pwdCfgBean - the bean object object that holds the key {id} of the PasswordSetting
	 * @param token - The token in use.
	 * @param realm - the name of the realm in use
	 * @throw BackendException if failed to finish the operation.
	 */
	public void insertAttrKeys(BeanList<PwdCfgAttrKeyBean> bl, PwdCfgBean pwdCfgBean, 
			String token, String realm) throws BackendException {
		
		// Unlike insert, update and delete, the attribute-key methods pass null as the operation
		// code, so no code is generated. The whole list and the owning setting go to the direct
		// object in a single call.
		PwdCfgDAO connDao = new PwdCfgDAO(getLogger(dbUser));
		try {
			connDao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());

			pwdCfgDirect.insertAttrKeys(bl, pwdCfgBean, connDao);
			connDao.closeConnection();
		} catch (Exception ex) {
			// The stack trace is written to standard error before the exception is checked.
			// updateAttrKeys and moveAttrKey do the same, but deleteAttrKeys does not.
			ex.printStackTrace();
			ExceptionChecker.check(ex, connDao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	/**
	 * Update attribute keys linked to the PasswordSetting.
	 *
	 * @param bl - The list of beans holding the new values of the attribute keys
	 * @param pwdCfgBean - the bean object object that holds the key {id} of the PasswordSetting
	 * @throw BackendException if failed to finish the operation.
	 */
	public void updateAttrKeys(BeanList<PwdCfgAttrKeyBean> bl, PwdCfgBean pwdCfgBean, 
			String token, String realm) throws BackendException {
		
		// Same sequence as insertAttrKeys. The new values in bl are matched to existing keys of
		// the setting identified by pwdCfgBean inside pwdCfgDirect.updateAttrKeys.
		PwdCfgDAO connDao = new PwdCfgDAO(getLogger(dbUser));
		try {
			connDao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());

			pwdCfgDirect.updateAttrKeys(bl, pwdCfgBean, connDao);
			connDao.closeConnection();
		} catch (Exception ex) {
			ex.printStackTrace();
			ExceptionChecker.check(ex, connDao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * Delete attribute keys that are linked to the PasswordSetting.
	 *
	 * @param bl - The list of beans holding the values to delete particular attributes
	 * @param pwdCfgBean - the bean object object that holds the key {id} of the PasswordSetting
	 * @throw BackendException if failed to finish the operation.
	 */
	public void deleteAttrKeys(BeanList<PwdCfgAttrKeyBean> bl, PwdCfgBean pwdCfgBean, 
			String token, String realm) throws BackendException {
		
		// Same sequence as the other attribute-key methods, except that a failure is not printed
		// before it is passed to ExceptionChecker.check.
		PwdCfgDAO connDao = new PwdCfgDAO(getLogger(dbUser));
		try {
			connDao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			pwdCfgDirect.deleteAttrKeys(bl, pwdCfgBean, connDao);
			connDao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, connDao, getLogger(dbUser));
			throw new BackendException(0);
		}
		
	}

	/**
	 * Update the attr key position.
	 *
	 * @param pwdCfgAttrKeyBean2Move - The bean object holds the attribute key to move
	 * @param pwdCfgBean - the bean object object that holds the key {id} of the PasswordSetting
	 * @param up - direction of the move of the attrKey
	 * @throw BackendException if failed to finish the operation.
	 */
	public void moveAttrKey(PwdCfgAttrKeyBean pwdCfgAttrKeyBean2Move, PwdCfgBean pwdCfgBean, boolean up, String token,
			String realm) throws BackendException {

		// The up flag is passed through unchanged. Which neighbouring key swaps places, and what
		// happens at either end of the list, is decided by pwdCfgDirect.moveAttrKey.
		PwdCfgDAO connDao = new PwdCfgDAO(getLogger(dbUser));
		try {
			connDao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());

			pwdCfgDirect.moveAttrKey(pwdCfgAttrKeyBean2Move, pwdCfgBean, up, connDao);
			connDao.closeConnection();
		} catch (Exception ex) {
			ex.printStackTrace();
			ExceptionChecker.check(ex, connDao, getLogger(dbUser));
			throw new BackendException(0);
		}

	}
	

	/**
	 * Find all attribute keys 
	 *
	 * @param filerKey - the bean object that holds the populated fields needed for the search
	 * @return a List holding all PwdCfgAttrKeyBean compliant to search
	 * @throw BackendException if failed to finish the operation.
	 */
    @AuthorizedBy(auths = {"*"})
	public BeanList<PwdCfgAttrKeyBean> findAttrKeys(PwdCfgAttrKeyBean filerKey, PwdCfgBean pwdCfgBean, Paging p, String token, String realm)
			throws BackendException {

		// A read-only lookup that any authority may call. The filter bean, the owning setting and
		// the Paging object all go straight to the direct layer, which builds the returned page.
		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<PwdCfgAttrKeyBean> blPwdCfg = pwdCfgDirect.findAttrKeys(filerKey, pwdCfgBean, p, dao);			
			dao.closeConnection();
			return blPwdCfg;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS", "Connectors/MODIFY_CONNECTOR" })
	public void update(PwdCfgBean pwdCfgBean, String cod_oper, String token, String realm) throws BackendException {

		// A missing operation code is generated the same way as in insert. No result is returned,
		// so a caller that needs the stored state has to call find afterwards.
		if (cod_oper == null) {
			cod_oper = generateCod_Operation();
		}
		
		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		try {
			
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			pwdCfgDirect.update(pwdCfgBean, dao);
			dao.closeConnection();
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	// Deleting needs FEATURES/MODIFY_REALM_SETTINGS. Unlike insert and update,
	// Connectors/MODIFY_CONNECTOR alone is not enough.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS" })
	public void delete(PwdCfgBean pwdCfgBean, String cod_oper, String token, String realm) throws BackendException {

		if (cod_oper == null) {
			cod_oper = generateCod_Operation();
		}

		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());

			pwdCfgDirect.delete(pwdCfgBean, dao);
			dao.closeConnection();
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	@AuthorizedBy(auths = {"*"})
	public BeanList<PwdCfgBean> find(PwdCfgBean pwdCfgBean, Paging paging, String token, String realm)
			throws BackendException {

		// blPwdCfg is assigned only inside the try. Every failure path ends in a throw, so the
		// method never returns an unassigned list.
		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		BeanList<PwdCfgBean> blPwdCfg;
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());

			blPwdCfg = pwdCfgDirect.find(pwdCfgBean, paging, dao);
			dao.closeConnection();
			return blPwdCfg;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Dictionary changes need the realm-settings authority only. blDB is a raw BeanList whose
	// element type is not checked here.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS"})
	public BeanList addDictionary(BeanList blDB, PwdCfgBean pwdCfgBean, String cod_oper, String token, String realm) throws BackendException {

		if (cod_oper == null) {
			cod_oper = generateCod_Operation();
		}
		
		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		BeanList blPwdDcit = null;
		
		try {
			
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			blPwdDcit = pwdCfgDirect.addDictionary(blDB, pwdCfgBean, dao);
			dao.closeConnection();
		}
		catch (ConstraintViolationException ex) {
			if(dao != null) dao.rollback(true);
			BackendException be = new BackendException();
			be.setCausedBy(new DBMSException(720));
			throw be;
		}	
		catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
		
		// Reached only when the try completes, so the returned list is the one produced by
		// pwdCfgDirect.addDictionary for the dictionaries in blDB.
		return blPwdDcit;
	}
	
	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS"})
	public void modifyDictionary(BeanList blDB, PwdCfgBean pwdCfgBean, String cod_oper, String token, String realm) throws BackendException {

		if (cod_oper == null) {
			cod_oper = generateCod_Operation();
		}
		
		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			// Same sequence as addDictionary without the separate constraint-violation handling. A
			// duplicate-key failure here ends as BackendException(0), not as DBMSException(720).
			pwdCfgDirect.modifyDictionary(blDB, pwdCfgBean, dao);
			dao.closeConnection();
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS"})
	public void removeDictionary(BeanList blDB, PwdCfgBean pwdCfgBean, String cod_oper, String token, String realm) throws BackendException {

		if (cod_oper == null) {
			cod_oper = generateCod_Operation();
		}
		
		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			// Removal takes the same raw list of dictionary beans and the owning setting, and
			// every failure is reported as BackendException(0).
			pwdCfgDirect.removeDictionary(blDB, pwdCfgBean, dao);
			dao.closeConnection();
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	
	@AuthorizedBy(auths = {"*"})
	public BeanList<DictionaryBean> findDictionary(DictionaryBean dictionaryBean, PwdCfgBean pwdCfgBean, Paging paging,
			String token, String realm) throws BackendException {

		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		BeanList<DictionaryBean> blDictionary;
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());

			// The dictionary filter is combined with the owning setting and the paging window
			// inside the direct layer.
			blDictionary = pwdCfgDirect.findDictionary(dictionaryBean, pwdCfgBean, paging, dao);
			dao.closeConnection();
			return blDictionary;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	

	@AuthorizedBy(auths = {"*"})
	public BeanList<PropertyBean> findProperties(PropertyBean propBean, PwdCfgBean pwdCfgBean, String token, String realm) throws BackendException {

		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		BeanList<PropertyBean> blProperty;
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());

			// No Paging is passed, so every property that matches propBean for the given setting
			// comes back in one list.
			blProperty = pwdCfgDirect.findProperties(propBean, pwdCfgBean, dao);
			dao.closeConnection();
			return blProperty;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	
	// Unlike the other modifying methods, this one commits explicitly. The order of the steps
	// matters for the default configuration described below.
	@AuthorizedBy(auths = { "FEATURES/MODIFY_REALM_SETTINGS", "Connectors/MODIFY_CONNECTOR" })
	public void modifyProperties(BeanList blPB, PwdCfgBean pwdCfgBean, String cod_oper, String token, String realm) throws BackendException {

		if (cod_oper == null) {
			cod_oper = generateCod_Operation();
		}
		
		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			pwdCfgDirect.modifyProperties(blPB, pwdCfgBean, dao);
			// The commit comes before the cleanup, so the property changes are committed even if
			// removePwdCfgCntPM then fails and the catch runs. For example, id 7 skips the
			// removal, while a null id or id 1 runs it.
			dao.commit();
			
			// for the default configuration (no id or id 1) the stored calculated passwords are removed
			if (pwdCfgBean.getId() == null || pwdCfgBean.getId().longValue() == 1L) dao.removePwdCfgCntPM();
			
			dao.closeConnection();
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	@AuthorizedBy(auths = {"*"})
	public BeanList<UserBean> findUser(UserBean userBean, PwdCfgBean pwdCfgBean, Paging paging, String token, String realm) throws BackendException {

		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		BeanList<UserBean> blUser;
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());

			// A read-only lookup of users linked to the setting, filtered by userBean and paged by
			// the direct layer.
			blUser = pwdCfgDirect.findUser(userBean, pwdCfgBean, paging, dao);
			dao.closeConnection();
			return blUser;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	@AuthorizedBy(auths = {"*"})
	public BeanList<ApplicationBean> findApplication(ApplicationBean appBean, PwdCfgBean pwdCfgBean, Paging paging, String token, String realm) throws BackendException {

		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		BeanList<ApplicationBean> blApplication;
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			// A read-only lookup of applications linked to the setting, with the same connection
			// settings and error handling as findUser.
			blApplication = pwdCfgDirect.findApplication(appBean, pwdCfgBean, paging, dao);
			dao.closeConnection();
			return blApplication;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	// Deprecated signature kept as an adapter. It turns the organisational-unit filter into a
	// group filter and forwards to findAccountFromGroup.
	@Deprecated
	@AuthorizedBy(auths = {"*"})
	public BeanList<AccountBean> findAccount(AccountBean accountBean, OrgUnitBean ouBean, PwdCfgBean pwdCfgBean, boolean hier, Paging paging,
			String token, String realm) throws BackendException {
		// copyClass fills a new GroupBean from the organisational-unit bean. The hierarchy is
		// fixed to id 1, so this signature always searches that hierarchy.
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		HierarchyBean hierarchyBean = new HierarchyBean(Long.valueOf(1L));
		
		// This is a plain Java call on the same instance, so the container interceptors and the
		// @AuthorizedBy check apply to findAccount's own invocation and do not run again for
		// findAccountFromGroup.
		return findAccountFromGroup(accountBean, groupBean, hierarchyBean , pwdCfgBean, hier, paging, token, realm);
	}
	
	public BeanList<AccountBean> findAccountFromGroup(AccountBean accountBean, GroupBean groupBean, HierarchyBean hierarchyBean, PwdCfgBean pwdCfgBean, boolean hier, Paging paging,
			String token, String realm) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		BeanList<AccountBean> blApplication;
		try {
			// The visibility scope for the realm is read from the readToken field before the
			// connection opens. It is passed to the direct layer as code_scope to restrict which
			// accounts can be returned. A failure here still reaches the catch, with a DAO whose
			// connection was never opened.
			String code_scope = readToken.getOUVis(realm);
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			blApplication = pwdCfgDirect.findAccountFromGroup(accountBean, groupBean, hierarchyBean, pwdCfgBean, hier, paging, code_scope, dao);
			dao.closeConnection();
			return blApplication;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	
	@AuthorizedBy(auths = {"*"})
	public String getRandomPwd(PwdCfgBean pwdCfgBean, String token, String realmAdm) throws BackendException {

		// Works on an AccountDAO rather than a PwdCfgDAO. The generated string depends only on
		// what pwdCfgDirect.getRandomPwd derives from the given setting.
		AccountDAO dao = new AccountDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			String str = pwdCfgDirect.getRandomPwd(pwdCfgBean, dao);
			dao.closeConnection();
			return str;
		}
		catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	@AuthorizedBy(auths = {"*"})
	public BeanList<TargetBean> findTarget(TargetBean filterBean, PwdCfgBean pwdCfgBean, Paging paging,
			String token, String realm) throws BackendException {
		TargetDAO dao = new TargetDAO(getLogger(dbUser));
		BeanList<TargetBean> blAppl;
		try {
			// Works on a TargetDAO, and passes false as the first setConnection argument, as do
			// the person-profile lookups. Most other methods in this class pass true.
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			blAppl = pwdCfgDirect.findTarget(filterBean, pwdCfgBean, paging, dao);
			dao.closeConnection();
			return blAppl;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	@AuthorizedBy(auths = {"*"})
	public BeanList<PersonProfileBean> findOutOfSyncPersonProfile(PersonProfileBean personProfileBean,
			PwdCfgBean pwdCfgBean, UserBean userBean, EntitlementBean entitlementBean, Paging paging,
			String token, String realm) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			// Returns the person profiles that the direct layer finds out of sync for this
			// setting, narrowed by the user and entitlement filters and paged by Paging.
			BeanList<PersonProfileBean> res = pwdCfgDirect.findOutOfSyncPersonProfile(personProfileBean, pwdCfgBean, userBean, entitlementBean, paging,dao);
			dao.closeConnection();
			return res;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}


	@AuthorizedBy(auths = {"*"})
	public BeanList<PersonProfileBean> findPersonProfile(PersonProfileBean personProfileBean,
			PwdCfgBean pwdCfgBean, UserBean userBean, EntitlementBean entitlementBean, Paging paging,
			String token, String realm) throws BackendException {
		
		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			// Same filters as findOutOfSyncPersonProfile, but the direct layer applies no
			// out-of-sync restriction implied by the method name.
			BeanList<PersonProfileBean> res = pwdCfgDirect.findPersonProfile(personProfileBean, pwdCfgBean, userBean, entitlementBean, paging,dao);
			dao.closeConnection();
			return res;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	@AuthorizedBy(auths = {"*"})
	public void synchronizeAllPermissionsByPersonRole(UserBean userBean,
			EntitlementBean entBean, boolean isTargetMaster, String token, String realm) throws BackendException {
		
		// Every synchronize method ignores caller-supplied operation codes and generates a fresh
		// one. Each commits explicitly after the direct call and closes the connection in finally,
		// so the connection is closed on both success and failure.
		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
			pwdCfgDirect.synchronizeAllPermissionsByPersonRole(userBean, entBean, isTargetMaster, dao);
			dao.commit();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		} finally {
			try {
				dao.closeConnection();
			} catch (Exception ex) {
				throw new BackendException(0);
			}
		}
	}
	
	@AuthorizedBy(auths = {"*"})
	public void synchronizeAllPermissionsByPerson(UserBean userBean, boolean isTargetMaster, String token, String realm) throws BackendException {
		
		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
			// Same sequence as the by-role variant, but only the user bean selects which
			// permissions are synchronized.
			pwdCfgDirect.synchronizeAllPermissionsByPerson(userBean, isTargetMaster, dao);
			dao.commit();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		} finally {
			try {
				dao.closeConnection();
			} catch (Exception ex) {
				throw new BackendException(0);
			}
		}
	}
	
	@AuthorizedBy(auths = {"*"})
	public void synchronizeAllPermissionsByAccountConfiguration(PwdCfgBean pwdCfgBean, boolean isTargetMaster, String token, String realm) throws BackendException {
		
		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
			// The account configuration selects the scope here. isTargetMaster is passed through
			// to the direct layer, which decides how the flag changes the synchronization.
			pwdCfgDirect.synchronizeAllPermissionsByAccountConfiguration(pwdCfgBean, isTargetMaster, dao);
			dao.commit();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		} finally {
			try {
				dao.closeConnection();
			} catch (Exception ex) {
				throw new BackendException(0);
			}
		}
	}

	@AuthorizedBy(auths = {"*"})
	public void synchronizeSelectedPermissions(BeanList<PersonProfileBean> list, boolean isTargetMaster, String token, String realm) throws BackendException {
		
		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
			// Only the profiles in the given list are synchronized. An empty or null list is
			// handled entirely by the direct layer.
			pwdCfgDirect.synchronizeSelectedPermissions(list, isTargetMaster, dao);
			// A commit failure here is printed and then passed on to the outer handler, so the
			// caller receives a BackendException.
			try {
				dao.commit();
			} catch(Exception ex) {
				ex.printStackTrace();
				throw ex;
			}
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		} finally {
			try {
				dao.closeConnection();
			} catch (Exception ex) {
				throw new BackendException(0);
			}
		}
	}
	
	@AuthorizedBy(auths = {"*"})
	public void synchronizeFilteredPermissions(PersonProfileBean personProfileBean, PwdCfgBean pwdCfgBean, UserBean userBean, EntitlementBean entBean,
			boolean isTargetMaster, String token, String realm) throws BackendException {
		
		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
			// The filter beans select the profiles to synchronize, as findPersonProfile does when
			// it lists them.
			pwdCfgDirect.synchronizeFilteredPermissions(personProfileBean, pwdCfgBean, userBean, entBean, isTargetMaster, dao);
			dao.commit();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		} finally {
			try {
				dao.closeConnection();
			} catch (Exception ex) {
				throw new BackendException(0);
			}
		}
	}
	
	@AuthorizedBy(auths = {"*"})
	public BeanList<PersonProfileServiceBean> findOutOfSyncPersonProfileService(PersonProfileServiceBean personProfileServiceBean,
			PwdCfgBean pwdCfgBean, UserBean userBean, EntitlementBean entitlementBean, Paging paging,
			String token, String realm) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			// The service-level counterpart of findOutOfSyncPersonProfile, returning
			// PersonProfileServiceBean rows with the same filters and paging.
			BeanList<PersonProfileServiceBean> res = pwdCfgDirect.findOutOfSyncPersonProfileService(personProfileServiceBean, pwdCfgBean, userBean, entitlementBean, paging, dao);
			dao.closeConnection();
			return res;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}


	@AuthorizedBy(auths = {"*"})
	public BeanList<PersonProfileServiceBean> findPersonProfileService(PersonProfileServiceBean personProfileServiceBean,
			PwdCfgBean pwdCfgBean, UserBean userBean, EntitlementBean entitlementBean, Paging paging,
			String token, String realm) throws BackendException {
		
		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		try {
			dao.setConnection(false, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			// The service-level counterpart of findPersonProfile, using the same connection
			// settings.
			BeanList<PersonProfileServiceBean> res = pwdCfgDirect.findPersonProfileService(personProfileServiceBean, pwdCfgBean, userBean, entitlementBean, paging,dao);
			dao.closeConnection();
			return res;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	@AuthorizedBy(auths = {"*"})
	public void synchronizeAllRightsByPersonRole(UserBean userBean,
			EntitlementBean entBean, boolean isTargetMaster, String token, String realm) throws BackendException {
		
		// The rights methods mirror the permissions methods one to one, differing only in the
		// direct call. Each one generates an operation code, commits explicitly and closes the
		// connection in finally.
		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
			pwdCfgDirect.synchronizeAllRightsByPersonRole(userBean, entBean, isTargetMaster, dao);
			dao.commit();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		} finally {
			try {
				dao.closeConnection();
			} catch (Exception ex) {
				throw new BackendException(0);
			}
		}
	}
	
	@AuthorizedBy(auths = {"*"})
	public void synchronizeAllRightsByPerson(UserBean userBean, boolean isTargetMaster, String token, String realm) throws BackendException {
		
		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
			pwdCfgDirect.synchronizeAllRightsByPerson(userBean, isTargetMaster, dao);
			dao.commit();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		} finally {
			try {
				dao.closeConnection();
			} catch (Exception ex) {
				throw new BackendException(0);
			}
		}
	}
	
	@AuthorizedBy(auths = {"*"})
	public void synchronizeAllRightsByAccountConfiguration(PwdCfgBean pwdCfgBean, boolean isTargetMaster, String token, String realm) throws BackendException {
		
		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
			pwdCfgDirect.synchronizeAllRightsByAccountConfiguration(pwdCfgBean, isTargetMaster, dao);
			dao.commit();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		} finally {
			try {
				dao.closeConnection();
			} catch (Exception ex) {
				throw new BackendException(0);
			}
		}
	}

	// As in synchronizeSelectedPermissions, a failing commit here propagates as
	// BackendException(0).
	@AuthorizedBy(auths = {"*"})
	public void synchronizeSelectedRights(BeanList<PersonProfileServiceBean> list, boolean isTargetMaster, String token, String realm) throws BackendException {
		
		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
			pwdCfgDirect.synchronizeSelectedRights(list, isTargetMaster, dao);
			// Unlike synchronizeSelectedPermissions, the commit is not wrapped in its own try, so
			// a commit failure is not printed before it reaches the outer catch.
			dao.commit();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		} finally {
			try {
				dao.closeConnection();
			} catch (Exception ex) {
				throw new BackendException(0);
			}
		}
	}
	
	@AuthorizedBy(auths = {"*"})
	public void synchronizeFilteredRights(PersonProfileServiceBean personProfileServiceBean, PwdCfgBean pwdCfgBean, UserBean userBean, EntitlementBean entBean,
			boolean isTargetMaster, String token, String realm) throws BackendException {
		
		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), generateCod_Operation(), getApplication());
			// The filter beans choose which service profiles have their rights synchronized, after
			// which the changes are committed.
			pwdCfgDirect.synchronizeFilteredRights(personProfileServiceBean, pwdCfgBean, userBean, entBean, isTargetMaster, dao);
			dao.commit();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		} finally {
			try {
				dao.closeConnection();
			} catch (Exception ex) {
				throw new BackendException(0);
			}
		}
	}

	/**
	 * Find all attribute keys
	 *
	 * @param personId - the ID of the person of whome will be resolved the placeholders
	 * @param filerKey - the bean object that holds the populated fields needed for the search
	 * @return a List of PwdCfgAttrKeyBean objects with resolved placeholders (wherever possible)
	 * @throw BackendException if failed to finish the operation.
	 */
	@AuthorizedBy(auths = {"*"})
	public BeanList<PwdCfgAttrKeyBean> findAttrKeysWithResolvedPlaceholders(Long personId, PwdCfgAttrKeyBean filerKey, PwdCfgBean pwdCfgBean, Paging p, String token, String realm)
			throws BackendException {

		// Same lookup as findAttrKeys, except that personId is passed first so the direct layer
		// can resolve placeholders in the returned keys for that person.
		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			BeanList<PwdCfgAttrKeyBean> blPwdCfg = pwdCfgDirect.findAttrKeysWithResolvedPlaceholders(personId, filerKey, pwdCfgBean, p, dao);
			dao.closeConnection();
			return blPwdCfg;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * Synchronize accounts attributes with given PwdCfgBean configuration
	 *
	 * @param pwdCfgBean - the bean object of the password configuration to synchronize
	 * @param isKeepAlignSelected - boolean value to manage the types of synchronization
	 * @throw BackendException if failed to finish the operation.
	 */
	public void synchronizePwdCfgAttribute(PwdCfgBean pwdCfgBean, boolean isKeepAlignSelected, String token, String realm)
			throws BackendException {
		// Unlike the synchronize methods above, this one passes no operation code and calls no
		// explicit commit. It opens the connection, lets the direct layer align the attributes
		// according to isKeepAlignSelected, then closes.
		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		try {
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), null, getApplication());
			pwdCfgDirect.synchronizePwdCfgAttribute(pwdCfgBean, isKeepAlignSelected, dao);
			dao.closeConnection();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}

	@AuthorizedBy(auths = { "*" })
	public PasswordPolicy getPasswordPolicy(PwdCfgBean pwdCfgBean, String cod_oper, String token, String clientInfoXml) throws BackendException {
		PwdCfgDAO dao = new PwdCfgDAO(getLogger(dbUser));
		// This pre-built policy is replaced by the direct layer's result on success. On failure it
		// is never returned, because the catch always throws.
		PasswordPolicy passwordPolicy = new PasswordPolicy();
		
		if (cod_oper == null) {
			cod_oper = generateCod_Operation();
		}
		
		try {
			// The connection is opened with the read token's last-modifying user and
			// getClientInfo(), as in the other methods, and with the operation code generated
			// above when the caller passed none.
			dao.setConnection(true, getClientInfo(), getReadToken().getLastModUser(), cod_oper, getApplication());
			passwordPolicy = pwdCfgDirect.getPasswordPolicy(pwdCfgBean, dao);
			dao.closeConnection();
			return passwordPolicy;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
}
