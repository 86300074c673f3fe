/*
 * Serves change-history lookups and undo under profilemanager.HistoryEJB. Each call wires a new
 * HistoryDAO to the caller's DAO and logger, as the other direct classes do. The find method maps
 * to findModified and findRelease maps to findRevision; both are open to any authorization. The
 * undoUnrevisioned method has no AuthorizedBy annotation and chains three DAO steps. Every failure
 * passes through ExceptionChecker.check and surfaces as BackendException(0).
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.history.HistoryDAO;
import com.jaldefen.profilemanager.common.bean.history.HistoryBean;
import com.jaldefen.profilemanager.common.interfaces.IHistoryDirect;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.HashMap;
import java.util.Map;

@Direct(name = "profilemanager.HistoryEJB")
public class HistoryDirect extends AGCoreDirect implements IHistoryDirect {
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" + "5725-T18\n" + "(C)Copyright Examplesoft Inc. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc." + "\n\n";

	@Override
	@AuthorizedBy(auths = { "*" })
	public BeanList<HistoryBean> find(HistoryBean filter, Paging paging, DAO connDao) throws BackendException {
		HistoryDAO dao = new HistoryDAO(connDao.getLogger());
		dao.setDAO(connDao);
		BeanList<HistoryBean> result = new BeanList();
		try {
			result = dao.findModified(filter, paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	@Override
	@AuthorizedBy(auths = { "*" })
	public Map<Long, String> findRelease(HistoryBean historyBean, DAO connDao) throws BackendException {
		HistoryDAO dao = new HistoryDAO(connDao.getLogger());
		dao.setDAO(connDao);
		// The empty HashMap only holds the variable until the DAO's map, keyed by Long with String
		// values, replaces it and is returned.
		Map<Long, String> result = new HashMap<Long, String>();
		try {
			result = dao.findRevision(historyBean);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}

	@Override
	public void undoUnrevisioned(AbstractBean bean, DAO connDao) throws BackendException {
		HistoryDAO dao = new HistoryDAO(connDao.getLogger());
		dao.setDAO(connDao);
		try {
			// The undo is committed before the rollback history is cleaned. If
			// cleanRollbackHistory fails, the caller still gets BackendException(0) even though
			// commit has already run.
			dao.undoUnrevisioned(bean);
			dao.commit();
			dao.cleanRollbackHistory();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	}
}
