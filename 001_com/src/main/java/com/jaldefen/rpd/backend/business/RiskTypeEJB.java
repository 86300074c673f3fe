package com.jaldefen.rpd.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.rpd.backend.dao.risk.RiskTypeDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RiskTypeBean;
import com.jaldefen.rpd.common.interfaces.IRiskTypeDirect;
import com.jaldefen.rpd.common.interfaces.local.RiskTypeLocale;
import com.jaldefen.rpd.common.interfaces.remote.RiskTypeRemote;
import com.jaldefen.toolkit.business.interceptors.AuthInterceptor;
import com.jaldefen.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.business.interceptors.Interceptor;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * EJB per le operazioni sull'oggetto RiskType
 * 
 * @ejb.bean name="rpd.RiskTypeEJB" display-name="RiskTypeEJB" type="Stateless"
 *           transaction-type="Bean" view-type="both"
 * 
 * @ejb.transaction type="NotSupported"
 * 
 * @ejb.interface remote-class="com.jaldefen.rpd.common.interfaces.remote.RiskTypeRemote"
 * @ejb.interface local-class="com.jaldefen.rpd.common.interfaces.local.RiskTypeLocale"
 */

@AuthorizedApplicationsBy(applications = { IdeasApplications.ACCESSGOVERNANCECORE, IdeasApplications.ACCESSRISKCONTROLS,
		IdeasApplications.ACCESSCERTIFIER, IdeasApplications.ACCESSRISKCONTROLS4SAP, IdeasApplications.ACCESSREQUESTS })
@Interceptors({ Interceptor.class, AuthInterceptor.class })
@Stateless(name = "rpd.RiskTypeEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class RiskTypeEJB extends ARpdEjb implements RiskTypeLocale, RiskTypeRemote {

	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind\n5725-T18\n(C)Copyright Northwind Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";

	// Resolved once per bean instance by its registered name; all RiskType logic is delegated to
	// this object, and this bean only opens and closes the connection.
	private IRiskTypeDirect riskTypeDirect = (IRiskTypeDirect) DirectFactory
			.getDirectInterface("rpd.RiskTypeEJB");

	public RiskTypeEJB() {
		super();
	}

	// ******************************DELETE--RiskTypeBean

	/**
	 * Delete a row in the DB""RiskType""
	 * 
	 * @ejb.interface-method view-type="both"
	 * 
	 * @ejb.permission unchecked="true"
	 * 
	 * @param riskTypeBean
	 *            riskTypeBean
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
	public void delete(RiskTypeBean riskTypeBean, EnvironmentBean envBean, String codOper, String token, String realm)
			throws BackendException {

		// A caller-supplied codOper lets several calls share one operation code; when it is null a
		// new code is generated for this call alone.
		if (codOper == null)
			codOper = generateCod_Operation();

		RiskTypeDAO dao = new RiskTypeDAO(getLogger(dbUser));

		try {

			// Opening the connection with codOper tags every change made through this DAO with
			// that operation code and the token's last-modifying user.
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), codOper,
					getApplication());

			riskTypeDirect.delete(riskTypeBean, envBean, dao);

			// Closed only on success; on failure the DAO goes to ExceptionChecker instead.
			dao.closeConnection();

		} catch (Exception ex) {

			// Every exception goes through ExceptionChecker with the DAO before being rethrown as
			// a BackendException with code 0.
			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}

	}

	// ******************************FIND--RiskTypeBean

	/**
	 * Find metod on RiskType table
	 * 
	 * @ejb.interface-method view-type="both"
	 * 
	 * @ejb.permission unchecked="true"
	 * 
	 * @param riskTypeBean
	 *            riskTypeBean
	 * @param token
	 *            token
	 * @param realm
	 *            realm
	 * 
	 * @throws BackendException
	 * 
	 * @return BeanList<RiskTypeBean>
	 */
	@Override
	@AuthorizedBy(auths = { "*" })
	public BeanList<RiskTypeBean> find(RiskTypeBean riskTypeBean, EnvironmentBean envBean, Paging paging, String token,
			String realm) throws BackendException {

		RiskTypeDAO dao = new RiskTypeDAO(getLogger(dbUser));

		try {

			// The read uses no operation code and applies no task or OU scope.
			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), null, getApplication());

			BeanList<RiskTypeBean> bl = riskTypeDirect.find(riskTypeBean, envBean, paging, dao);

			dao.closeConnection();

			return bl;

		} catch (Exception ex) {

			ExceptionChecker.check(ex, dao, getLogger(dbUser));
			throw new BackendException(0);
		}

	}

	// ******************************INSERT--RiskTypeBean

	/**
	 * insert a RiskType row in the DB""RiskType""
	 * 
	 * @ejb.interface-method view-type="both"
	 * 
	 * @ejb.permission unchecked="true"
	 * 
	 * @param riskTypeBean
	 *            riskTypeBean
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
	 * @return RiskTypeBean
	 */
	@Override
	public RiskTypeBean insert(RiskTypeBean riskTypeBean, EnvironmentBean envBean, String codOper, String token,
			String realm) throws BackendException {

		if (codOper == null)
			codOper = generateCod_Operation();

		RiskTypeDAO dao = new RiskTypeDAO(getLogger(dbUser));

		try {

			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), codOper,
					getApplication());

			// The parameter is overwritten with the returned bean, so values filled in by the
			// insert reach the caller.
			riskTypeBean = riskTypeDirect.insert(riskTypeBean, envBean, dao);

			dao.closeConnection();

			return riskTypeBean;

		} catch (Exception ex) {

			ExceptionChecker.check(ex, dao, getLogger(dbUser));

			throw new BackendException(0);
		}

	}

	// ******************************UPDATE--RiskTypeBean

	/**
	 * update a RiskType row in the DB""RiskType""
	 * 
	 * @ejb.interface-method view-type="both"
	 * 
	 * @ejb.permission unchecked="true"
	 * 
	 * @param riskTypeBean
	 *            riskTypeBean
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
	public void update(RiskTypeBean riskTypeBean, EnvironmentBean envBean, String codOper, String token, String realm)
			throws BackendException {

		// As in delete and insert, a missing operation code is generated here, before the DAO is
		// created.
		if (codOper == null)
			codOper = generateCod_Operation();

		RiskTypeDAO dao = new RiskTypeDAO(getLogger(dbUser));

		try {

			dao.setConnection(true, dbUser, getReadToken().getLastModUser(), codOper,
					getApplication());

			riskTypeDirect.update(riskTypeBean, envBean, dao);

			dao.closeConnection();

		} catch (Exception ex) {

			ExceptionChecker.check(ex, dao, getLogger(dbUser));

			throw new BackendException(0);
		}

	}

}
