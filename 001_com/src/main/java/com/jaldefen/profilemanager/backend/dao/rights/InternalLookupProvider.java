/*
 * Serves lookup values held in the application's own database by handing the request and paging to
 * RightsDAO over the caller's connection; the variant that takes a language runs the same lookup.
 */
package com.jaldefen.profilemanager.backend.dao.rights;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.RightsLookupBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

class InternalLookupProvider extends LookupProviderBase implements DataLookupProvider {

	
	InternalLookupProvider(ILogger logger) {
		super(logger);
	}

	@Override
	public BeanList<RightsLookupBean> findRightLookupBean(RightsLookupBean rightsLookupBean, Paging paging, DAO connDao)
			throws BackendException {
		
		RightsDAO dao = new RightsDAO(connDao.getLogger());
		// The new RightsDAO works on the caller's DAO connection, so the lookup runs within that
		// connection.
		dao.setDAO(connDao);

		try {
			BeanList<RightsLookupBean> bL =dao.findServiceAttributeLookup(rightsLookupBean, paging);
			return bL;

		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
	
	}

	
	

	@Override
	public BeanList<RightsLookupBean> findRightLookupBean (RightsLookupBean rightsLookupBean, Paging paging,
			DAO connDao, String lang) throws BackendException {
		return findRightLookupBean(rightsLookupBean, paging, connDao);
	}
	
	

}
