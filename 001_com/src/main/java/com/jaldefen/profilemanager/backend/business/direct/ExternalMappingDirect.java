/*
 * Looks up external mapping attributes. findAttributes places an ExternalMappingDAO on the
 * caller's connDao and passes it the bean, search type and paging. It returns the BeanList that
 * the DAO produces.
 */
package com.jaldefen.profilemanager.backend.business.direct;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.ExternalMappingDAO;
import com.jaldefen.profilemanager.common.bean.ExternalMappingBean;
import com.jaldefen.profilemanager.common.interfaces.IExternalMappingDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

/**
 * This class provide to manage external mapping data.
 */
@Direct(name="externalMapping")
public class ExternalMappingDirect extends AGCoreDirect implements IExternalMappingDirect {
    /**
     * The copyright statement
     */
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Example Company\n" + //$NON-NLS-1$
        "5725-T18\n" + //$NON-NLS-1$
        "(C)Copyright Example Company 2014-2016.\n" + //$NON-NLS-1$
        "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
        "disclosure restricted by GSA ADP Schedule Contract with Example Company.\n\n";

    /**
     * @see com.jaldefen.profilemanager.common.interfaces.IExternalMappingDirect#findAttributes(ExternalMappingBean, int, com.jaldefen.pm.entity.Paging, com.jaldefen.pm.dao.db.DAO)
     */
    @Override
    public BeanList<ExternalMappingBean> findAttributes(ExternalMappingBean externalMappingBean, int searchType,
        Paging paging, DAO connDao) throws BackendException {
        // The DAO shares connDao's logger and connection, so this method never opens, commits or
        // closes anything.
        ExternalMappingDAO dao = new ExternalMappingDAO(connDao.getLogger());
        dao.setDAO(connDao);
        try {
            BeanList<ExternalMappingBean> result = dao.findAttributes(externalMappingBean, searchType, paging);
            return result;
        } catch (Exception ex) {
            // This DAO, not null, is handed to ExceptionChecker. If check returns, the caller gets
            // BackendException(0).
            ExceptionChecker.check(ex, dao, connDao.getLogger());
            throw new BackendException(0);
        } //catch
    }
}
