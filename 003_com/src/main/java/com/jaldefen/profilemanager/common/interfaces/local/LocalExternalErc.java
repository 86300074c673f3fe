package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.interfaces.IExternalErc;
import com.jaldefen.toolkit.common.BackendException;

import javax.ejb.Local;

/**
 * EJB local view of IExternalErc; arguments pass by reference within the same container.
 */
@Local
public interface LocalExternalErc extends IExternalErc {

	/**
	 * Checks a bean within the caller's unit of work.
	 */
	AbstractBean checkAB(AbstractBean ab, boolean atLeastOne, DAO dao) throws BackendException;
}
