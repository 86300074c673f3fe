package com.jaldefen.rpd.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.IntResDAO;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.backend.dao.risk.RiskDAO;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.interfaces.IRiskDirect;
import com.jaldefen.rpd.common.interfaces.local.RiskLocal;
import com.jaldefen.rpd.common.interfaces.remote.RiskRemote;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * EJB per le operazioni sull'oggetto Risk
 * 
 * @ejb.bean name="rpd.RiskEJB" display-name="RiskEJB" type="Stateless"
 *           transaction-type="Bean" view-type="both"
 * 
 * @ejb.transaction type="NotSupported"
 * 
 * @ejb.interface remote-class="com.jaldefen.rpd.common.interfaces.remote.RiskRemote"
 * @ejb.interface local-class="com.jaldefen.rpd.common.interfaces.local.RiskLocal"
 */

@AuthorizedApplicationsBy(applications = { IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.ACCESSRISKCONTROLS,
		IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP, IdeasApplications.ACCESSREQUESTS })
@Interceptors({ Interceptor.class, AuthInterceptor.class })
@Stateless(name = "rpd.RiskEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class RiskEJB extends ARpdEjb implements RiskLocal, RiskRemote {

	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind\n5725-T18\n(C)Copyright Northwind Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";

	// Resolved once per bean instance by its registered name; every operation below delegates its
	// business logic to this object.
	private IRiskDirect riskDirect = (IRiskDirect) DirectFactory.getDirectInterface("rpd.RiskEJB");

	public RiskEJB() {
		super();
	};

	// ******************************DELETE--RiskBean

	/**
	 * Delete a row in the DB""Risk""
	 * 
	 * @ejb.interface-method view-type="both"
	 * 
	 * @ejb.permission unchecked="true"
	 * 
	 * @param riskBean
	 *            riskBean
	 * @param envBean
	 *            envBean
	 * @param codOper
	 *            codOper
	 * @param token
	 *            token
	 * @param realm
	 *            realm
	 * 
	 * @throws BackendException
	 * 
	 */
	@Override
	public void delete(RiskBean riskBean, EnvironmentBean envBean, String codOper, String token, String realm)
			throws BackendException {

		// A caller may pass its own codOper to group several calls under one operation; when it is
		// null a fresh code is generated, so each call gets its own code.
		if (codOper == null)
			codOper = generateCod_Operation();

		// Each call builds its own DAO, so no connection or state is shared between invocations of
		// this stateless bean.
		RiskDAO dao = new RiskDAO(getLogger(dbUser));

		try {

			// The connection is opened with the operation code, so every change made by riskDirect
			// on this DAO is tagged with the same codOper and last-modifying user.
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), codOper,
					getApplication());

			// All database work is delegated to riskDirect, which receives the open DAO; this bean
			// only handles the connection and error wrapping.
			riskDirect.delete(riskBean, envBean, dao);

			// The connection is closed only on success; on failure ExceptionChecker is given the
			// DAO so it can deal with the still-open connection.
			dao.closeConnection();

		} catch (Exception ex) {

			// Every exception, checked or runtime, goes through ExceptionChecker before being
			// turned into a generic BackendException.
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			// Callers always get code 0 here, so the original cause reaches them only through
			// whatever ExceptionChecker logs or throws itself.
			throw new BackendException(0);
		}

	}

	// ******************************FIND--RiskBean

	/**
	 * Find metod on Risk table
	 * 
	 * @ejb.interface-method view-type="both"
	 * 
	 * @ejb.permission unchecked="true"
	 * 
	 * @param riskBean
	 *            riskBean
	 * @param token
	 *            token
	 * @param realm
	 *            realm
	 * 
	 * @throws BackendException
	 * 
	 * @return BeanList<RiskBean>
	 */
	@Override
	@AuthorizedBy(auths = { "*" })
	public BeanList<RiskBean> findRisk(RiskBean riskBean, EnvironmentBean envBean, Paging paging, String token,
			String realm) throws BackendException {

		RiskDAO dao = new RiskDAO(getLogger(dbUser));

		try {

			// Read-only searches pass null as the operation code because nothing is written.
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());
			// The environment is resolved through the DAO first because its id is needed to pick
			// the authorized task that scopes the search.
			Environment env = dao.checkEnvironment(envBean, dbUser);

			// Unlike findAllRisk, this search is limited to the task the caller is authorized for
			// in this environment.
			TaskBean tBean = getAuthTask(env.getId(), token, realm);

			// The task id is passed as the scope code, so only risks visible under that task are
			// returned.
			Long codeScope = tBean.getId();

			BeanList<RiskBean> bL = riskDirect.findRisk(riskBean, envBean, codeScope, paging, dao);

			dao.closeConnection();

			return bL;

		} catch (Exception ex) {

			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}

	}

	// ******************************FIND--RiskBean

	/**
	 * Find metod on Risk table - Without restricting to the authorized task scope
	 * 
	 * @ejb.interface-method view-type="both"
	 * 
	 * @ejb.permission unchecked="true"
	 * 
	 * @param riskBean
	 *            riskBean
	 * @param token
	 *            token
	 * @param realm
	 *            realm
	 * 
	 * @throws BackendException
	 * 
	 * @return BeanList<RiskBean>
	 */
	@Override
	@AuthorizedBy(auths = { "*" })
	public BeanList<RiskBean> findAllRisk(RiskBean riskBean, EnvironmentBean envBean, Paging paging, String token,
			String realm) throws BackendException {

		RiskDAO dao = new RiskDAO(getLogger(dbUser));

		try {

			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());

			// The scope argument is null here, which is what distinguishes this method from
			// findRisk: results are not limited to an authorized task.
			BeanList<RiskBean> bL = riskDirect.findAllRisk(riskBean, envBean, null, paging, dao);

			dao.closeConnection();

			return bL;

		} catch (Exception ex) {

			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}

	}

	// ******************************FIND--RiskBean

	/**
	 * Find Rik list that have no: - Risk Type - Controls - Treatments
	 * 
	 * @ejb.interface-method view-type="both"
	 * 
	 * @ejb.permission unchecked="true"
	 * 
	 * @param riskBean
	 *            riskBean
	 * @param token
	 *            token
	 * @param realm
	 *            realm
	 * 
	 * @throws BackendException
	 * 
	 * @return BeanList<RiskBean>
	 */
	@Override
	@AuthorizedBy(auths = { "*" })
	public BeanList<RiskBean> findRiskEmpty(RiskBean riskBean, EnvironmentBean envBean, Paging paging, String token,
			String realm) throws BackendException {

		RiskDAO dao = new RiskDAO(getLogger(dbUser));

		try {

			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());

			// No scope is applied; the matching rules for an "empty" risk are decided entirely in
			// riskDirect.
			BeanList<RiskBean> bL = riskDirect.findRiskEmpty(riskBean, envBean, paging, dao);

			dao.closeConnection();

			return bL;

		} catch (Exception ex) {

			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}

	}

	// ******************************INSERT--RiskBean

	/**
	 * insert a Risk row in the DB""Risk""
	 * 
	 * @ejb.interface-method view-type="both"
	 * 
	 * @ejb.permission unchecked="true"
	 * 
	 * @param riskBean
	 *            riskBean
	 * @param envBean
	 *            envBean
	 * @param codOper
	 *            codOper
	 * @param token
	 *            token
	 * @param realm
	 *            realm
	 * 
	 * @throws BackendException
	 * 
	 * @return RiskBean
	 */
	@Override
	public RiskBean insert(RiskBean riskBean, EnvironmentBean envBean, String codOper, String token, String realm)
			throws BackendException {

		if (codOper == null)
			codOper = generateCod_Operation();

		RiskDAO dao = new RiskDAO(getLogger(dbUser));

		try {

			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), codOper,
					getApplication());

			// The bean returned by riskDirect is what the caller receives, so values filled in by
			// the insert come back on it.
			RiskBean rB = riskDirect.insert(riskBean, envBean, dao);

			dao.closeConnection();

			return rB;

		} catch (Exception ex) {

			ExceptionChecker.check(ex, dao, getLogger(dbUser));

			throw new BackendException(0);

		}

	}

	// ******************************UPDATE--RiskBean

	/**
	 * update a Risk row in the DB""Risk""
	 * 
	 * @ejb.interface-method view-type="both"
	 * 
	 * @ejb.permission unchecked="true"
	 * 
	 * @param riskBean
	 *            riskBean
	 * @param envBean
	 *            envBean
	 * @param codOper
	 *            codOper
	 * @param token
	 *            token
	 * @param realm
	 *            realm
	 * 
	 * @throws BackendException
	 */
	@Override
	public void update(RiskBean riskBean, EnvironmentBean envBean, String codOper, String token, String realm)
			throws BackendException {

		if (codOper == null)
			codOper = generateCod_Operation();

		RiskDAO dao = new RiskDAO(getLogger(dbUser));

		try {

			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), codOper,
					getApplication());

			riskDirect.update(riskBean, envBean, dao);

			dao.closeConnection();

		} catch (Exception ex) {

			ExceptionChecker.check(ex, dao, getLogger(dbUser));

			throw new BackendException(0);

		}

	}

	// ******************************ADDTASK--RiskBean

	/**
	 * addTask metodo on Risk table
	 * 
	 * @ejb.interface-method view-type="both"
	 * 
	 * @ejb.permission unchecked="true"
	 * 
	 * @param blTask
	 *            BeanList<TaskBean>
	 * @param riskBean
	 *            RiskBean
	 * @param hier
	 *            BOOLEAN
	 * @param envBean
	 *            EnvironmentBean
	 * @param codOper
	 *            codOper
	 * @param token
	 *            token
	 * @param realm
	 *            realm
	 * 
	 * @throws BackendException
	 * 
	 */
	@Override
	public void addTask(BeanList<TaskBean> blTask, RiskBean riskBean, boolean hier, EnvironmentBean envBean,
			String codOper, String token, String realm) throws BackendException {

		if (codOper == null)
			codOper = generateCod_Operation();

		RiskDAO dao = new RiskDAO(getLogger(dbUser));

		try {

			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), codOper,
					getApplication());

			// The hier flag is passed through unchanged; its effect on how tasks are linked is
			// decided by riskDirect.
			riskDirect.addTask(blTask, riskBean, hier, envBean, dao);

			dao.closeConnection();

		} catch (Exception ex) {

			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);

		}

	}

	// ******************************FINDTASK--RiskBean

	/**
	 * findTask metod on Risk table
	 * 
	 * @ejb.interface-method view-type="both"
	 * 
	 * @ejb.permission unchecked="true"
	 * 
	 * @param taskBean
	 *            TaskBean
	 * @param riskBean
	 *            RiskBean
	 * @param envBean
	 *            EnvironmentBean
	 * @param paging
	 *            paging
	 * @param token
	 *            token
	 * @param realm
	 *            realm
	 * 
	 * @throws BackendException
	 * 
	 * @return BeanList
	 */
	@Override
	@AuthorizedBy(auths = { "*" })
	public BeanList<TaskBean> findTask(TaskBean taskBean, RiskBean riskBean, EnvironmentBean envBean, Paging paging,
			String token, String realm) throws BackendException {

		RiskDAO dao = new RiskDAO(getLogger(dbUser));

		try {

			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());

			BeanList<TaskBean> bL = riskDirect.findTask(taskBean, riskBean, envBean, paging, dao);

			dao.closeConnection();

			return bL;

		} catch (Exception ex) {

			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);

		}

	}

	// ******************************REMOVETASK--RiskBean

	/**
	 * removeTask
	 * 
	 * @ejb.interface-method view-type="both"
	 * 
	 * @ejb.permission unchecked="true"
	 * 
	 * @param blTask
	 *            BeanList
	 * 
	 * @param envBean
	 *            EnvironmentBean
	 * @param codOper
	 *            codOper
	 * @param token
	 *            token
	 * @param realm
	 *            realm
	 * 
	 * @throws BackendException
	 * 
	 */
	@Override
	public void removeTask(BeanList<TaskBean> blTask, RiskBean riskBean, EnvironmentBean envBean, String codOper,
			String token, String realm) throws BackendException {

		if (codOper == null)
			codOper = generateCod_Operation();

		RiskDAO dao = new RiskDAO(getLogger(dbUser));

		try {

			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), codOper,
					getApplication());

			riskDirect.removeTask(blTask, riskBean, envBean, dao);

			dao.closeConnection();

		} catch (Exception ex) {

			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);

		}

	}

	// *****************************ADDREMEDIATION--RiskBean

	/**
	 * addRemediation
	 * 
	 * @ejb.interface-method view-type="both"
	 * 
	 * @ejb.permission unchecked="true"
	 * 
	 * @param blRemediation
	 *            BeanList
	 * @param riskBean
	 *            RiskBean
	 * @param envBean
	 *            EnvironmentBean
	 * @param token
	 *            token
	 * @param realm
	 *            realm
	 * 
	 * @throws BackendException
	 * 
	 */
	@Override
	public void addRemediation(BeanList<RemediationBean> blRemediation, RiskBean riskBean, EnvironmentBean envBean,
			String token, String realm) throws BackendException {

		RiskDAO dao = new RiskDAO(getLogger(dbUser));

		try {

			// Unlike addTask and removeTask, remediation changes take no codOper from the caller
			// and pass null to the connection, so they are not tied to a caller-supplied operation
			// code.
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());

			riskDirect.addRemediation(blRemediation, riskBean, envBean, dao);

			dao.closeConnection();

		} catch (Exception ex) {

			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);

		}

	}

	// ****************************FINDREMEDIATIONINTERSECTED--RiskBean

	/**
	 * findRemediationIntersected metod on Risk table
	 * 
	 * @ejb.interface-method view-type="both"
	 * 
	 * @ejb.permission unchecked="true"
	 * 
	 * @param remediationBean
	 *            RemediationBean
	 * @param riskBean
	 *            RiskBean
	 * @param envBean
	 *            EnvironmentBean
	 * @param paging
	 *            Paging
	 * @param token
	 *            token
	 * @param realm
	 *            realm
	 * 
	 * @throws BackendException
	 * 
	 * @return BeanList<RemediationBean>
	 */
	@Override
	@AuthorizedBy(auths = { "*" })
	public BeanList<RemediationBean> findRemediationIntersected(RemediationBean remediationBean, RiskBean riskBean,
			EnvironmentBean envBean, Paging paging, String token, String realm) throws BackendException {

		RiskDAO dao = new RiskDAO(getLogger(dbUser));

		try {

			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());

			BeanList<RemediationBean> bL = riskDirect.findRemediationIntersected(remediationBean, riskBean, envBean,
					paging, dao);

			dao.closeConnection();

			return bL;

		} catch (Exception ex) {

			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);

		}

	}

	// ****************************FINDREMEDIATION--RiskBean

	/**
	 * findRemediation metod on Risk table
	 * 
	 * @ejb.interface-method view-type="both"
	 * 
	 * @ejb.permission unchecked="true"
	 * 
	 * @param remediationBean
	 *            RemediationBean
	 * @param riskBean
	 *            RiskBean
	 * @param envBean
	 *            EnvironmentBean
	 * @param paging
	 *            Paging
	 * @param token
	 *            token
	 * @param realm
	 *            realm
	 * 
	 * @throws BackendException
	 * 
	 * @return BeanList<RemediationBean>
	 */
	@Override
	@AuthorizedBy(auths = { "*" })
	public BeanList<RemediationBean> findRemediation(RemediationBean remediationBean, RiskBean riskBean,
			EnvironmentBean envBean, Paging paging, String token, String realm) throws BackendException {

		RiskDAO dao = new RiskDAO(getLogger(dbUser));

		try {

			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());

			BeanList<RemediationBean> bL = riskDirect.findRemediation(remediationBean, riskBean, envBean, paging, dao);

			dao.closeConnection();

			return bL;

		} catch (Exception ex) {

			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);

		}

	}

	/**
	 * @ejb.interface-method view-type="both"
	 * 
	 * @ejb.permission unchecked="true"
	 */
	@Override
	@AuthorizedBy(auths = { "*" })
	public BeanList<RemediationBean> findRemediation(RemediationBean remediationBean, List<RiskBean> riskList,
			EnvironmentBean envBean, Paging paging, String token, String realm) throws BackendException {

		RiskDAO dao = new RiskDAO(getLogger(dbUser));

		try {

			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());

			// This overload takes a list of risks instead of a single risk bean and otherwise
			// follows the single-risk version.
			BeanList<RemediationBean> bL = riskDirect.findRemediation(remediationBean, riskList, envBean, paging, dao);

			dao.closeConnection();

			return bL;

		} catch (Exception ex) {

			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);

		}

	}

	// *****************************REMOVEREMEDIATION--RiskBean

	/**
	 * removeRemediation
	 * 
	 * @ejb.interface-method view-type="both"
	 * 
	 * @ejb.permission unchecked="true"
	 * 
	 * @param blRemediation
	 *            BeanList
	 * @param riskBean
	 *            RiskBean
	 * @param envBean
	 *            EnvironmentBean
	 * @param token
	 *            token
	 * @param realm
	 *            realm
	 * 
	 * @throws BackendException
	 * 
	 */
	@Override
	public void removeRemediation(BeanList<RemediationBean> blRemediation, RiskBean riskBean, EnvironmentBean envBean,
			String token, String realm) throws BackendException {

		RiskDAO dao = new RiskDAO(getLogger(dbUser));

		try {

			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());

			// As with addRemediation, the connection is opened without an operation code.
			riskDirect.removeRemediation(blRemediation, riskBean, envBean, dao);

			dao.closeConnection();

		} catch (Exception ex) {

			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);

		}

	}

	/**
	 * findUserByIntRiskAndProfile - restituisce l'utente appartenente ad una unità organizzativa.
	 * 
	 * @ejb.interface-method view-type="both"
	 * 
	 * @ejb.permission unchecked="true"
	 * 
	 * @param userBean
	 *            userBean
	 * @param ouBean
	 *            ouBean
	 * @param riskBean
	 *            riskBean
	 * @param blEntBean
	 *            blEntBean
	 * @param hier
	 *            hier
	 * @param delegated
	 *            delegated
	 * @param paging
	 *            paging
	 * @param token
	 *            token
	 * @param realm
	 *            realm
	 * 
	 * @return BeanList blResource
	 * 
	 * @throws BackendException
	 */

	@Override
	@AuthorizedBy(auths = { "*" })
	public BeanList findUserByIntRiskAndProfile(UserBean userBean, OrgUnitBean ouBean, RiskBean riskBean,
			BeanList<EntitlementBean> blEntBean, boolean hier, boolean delegated, Paging paging, String token,
			String realm) throws BackendException {
		// A null risk is rejected before any connection is opened, with DBMSException 310; this
		// throw is outside the try block, so it is not wrapped in a BackendException.
		if (riskBean == null)
			throw (new DBMSException(310));

		// This method uses an IntResDAO rather than a RiskDAO, even though the query itself goes
		// through riskDirect.
		IntResDAO dao = new IntResDAO(getLogger(dbUser));
		// Null is kept only as an initial value; on success it is replaced by the result from
		// riskDirect.
		BeanList resourceBl = null;

		try {

			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());

			// The visible-organizational-unit scope for the given realm is read from the token and
			// limits which users are returned.
			String code_scope = readToken.getOUVis(realm);

			resourceBl = riskDirect.findUserByIntRiskAndProfile(userBean, ouBean, riskBean, blEntBean, hier, delegated,
					paging, code_scope, dao);

			dao.closeConnection();

			return resourceBl;

		} catch (Exception ex) {

			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}
	}
	
	/**
	 * Metodo per la ricerca di un utente titolare di rischi
	 * 
	 * @ejb.interface-method view-type="both"
	 * 
	 * @ejb.permission unchecked="true"
	 * 
	 * @param userBean
	 *            UserBean
	 * @param orgUnitBean
	 *            OrgUnitBean
	 * @param riskBean
	 * 			  RiskBean
	 * @param hier
	 *            boolean
	 * @param paging
	 *            Paging
	 * @param token
	 *            token
	 * @param realm
	 *            realm
	 * 
	 * @return BeanList
	 * 
	 * @throws BackendException
	 */
	@Override
	@AuthorizedBy(auths = { "*" })
	public BeanList<UserBean> findUser(UserBean userBean, OrgUnitBean orgUnitBean, RiskBean riskBean, boolean hier, 
			Paging paging, String token, String realm) throws BackendException {

		RiskDAO dao = new RiskDAO(getLogger(dbUser));
		// The empty list is only an initial value; the method either returns the result from
		// riskDirect or throws.
		BeanList<UserBean> bl = new BeanList<UserBean>();

		try {
			
			// The OU scope is read before the connection is opened because it is also passed to
			// setConnection in place of an operation code.
			String code_scope = readToken.getOUVis(realm);

			// Here the OU scope string fills the slot other methods use for codOper.
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), code_scope, getApplication());

			bl = riskDirect.findUser(userBean, orgUnitBean, riskBean, hier, paging, code_scope, dao);

			dao.closeConnection();

			return bl;

		} catch (Exception ex) {

			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);

		}

	}

}
