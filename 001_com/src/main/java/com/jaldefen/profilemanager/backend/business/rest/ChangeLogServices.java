/*
 * REST-facing operations on change log entries that delegate to directs obtained from
 * DirectFactory. Each public method builds a ChangeLogDAO whose logger and connection come from
 * the ClientInfo (database user, last modifying user, client application). It passes that DAO to
 * the change log direct, wraps the result in a RestResponse and closes the connection in finally.
 * The reads open the connection with false as the first argument, and deleteById is the only one
 * that passes true.
 */
package com.jaldefen.profilemanager.backend.business.rest;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.profilemanager.backend.dao.ChangeLogDAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ChangeLogBean;
import com.jaldefen.profilemanager.common.interfaces.IAccountDirect;
import com.jaldefen.profilemanager.common.interfaces.IChangeLogDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.rest.bean.RestResponse;
import com.jaldefen.toolkit.rest.filters.AutoFillParamsFilter;
import com.ibm.interfaces.IChangeLogServices;

import common.direct.DirectFactory;

import java.util.UUID;

import javax.enterprise.context.Dependent;
import javax.interceptor.Interceptors;

@Interceptors(AutoFillParamsFilter.class) @Dependent
public class ChangeLogServices implements IChangeLogServices {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" + "5725-T18\n"
			+ "(C)Copyright Example Vendor Ltd. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n\n";

	/**
	 * Both directs are looked up once, when the instance is created, and every method of that
	 * instance then reuses them.
	 */
	private IChangeLogDirect changeLogDirect = (IChangeLogDirect) DirectFactory.getDirectInterface("changelog");
	private IAccountDirect accountDirect = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");
	
	public RestResponse<ChangeLogBean> findById(Long id, String token, ClientInfo clientInfo) throws BackendException {
		ChangeLogDAO dao = null;
		try {
			dao = new ChangeLogDAO(Log.getLog(clientInfo.getDbUser(), clientInfo.getClientApplication()));
			dao.setConnection(false, clientInfo.getDbUser(), clientInfo.getLastModUser(), null, clientInfo.getClientApplication());
			ChangeLogBean changeLogBean = changeLogDirect.findById(id, dao);
			return new RestResponse<ChangeLogBean>(changeLogBean);
		} finally {
			dao.closeConnection();
		}
	}

	public RestResponse<BeanList<ChangeLogBean>> find(ChangeLogBean changeLogBean, String token, ClientInfo clientInfo) throws BackendException {
		ChangeLogDAO dao = null;
		try {
			dao = new ChangeLogDAO(Log.getLog(clientInfo.getDbUser(), clientInfo.getClientApplication()));
			dao.setConnection(false, clientInfo.getDbUser(), clientInfo.getLastModUser(), null, clientInfo.getClientApplication());
			BeanList<ChangeLogBean> changeLogBeanList = changeLogDirect.find(changeLogBean, dao);
			return new RestResponse<BeanList<ChangeLogBean>>(changeLogBeanList);
		} finally {
			dao.closeConnection();
		}
	}

	public RestResponse<Object> deleteById(Long id, String token, ClientInfo clientInfo) throws BackendException {
		ChangeLogDAO dao = null;
		try {
			dao = new ChangeLogDAO(Log.getLog(clientInfo.getDbUser(), clientInfo.getClientApplication()));
			dao.setConnection(true, clientInfo.getDbUser(), clientInfo.getLastModUser(), null, clientInfo.getClientApplication());
			changeLogDirect.deleteById(id, dao);
			// Delete returns an empty RestResponse, so nothing from the deleted entry is sent
			// back.
			return new RestResponse<Object>();
		} finally {
			dao.closeConnection();
		}
	}
	
	/**
	 * Links an account to a change log entry on the caller's DAO. A new random UUID becomes the
	 * DAO's operation code, and checkAB with atLeastOne true loads the account by id. The
	 * changeLogId is then set on the loaded bean, and modify writes it back.
	 */
	private void updateAccount(Long pwdManagementId, Long changeLogId, ChangeLogDAO dao) throws BackendException {
		dao.setCodOperation(UUID.randomUUID().toString());
		AccountBean accountBean = new AccountBean();
		accountBean.setId(pwdManagementId);
		accountBean = (AccountBean) accountDirect.checkAB(accountBean, true, dao);
		accountBean.setChangeLogId(changeLogId);
		accountDirect.modify(accountBean, dao);
	}
}
