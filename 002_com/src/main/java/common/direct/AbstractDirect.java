/*
 * Implements the IDirect check, insert, modify and delete of an AbstractBean on the DAO the caller
 * passes: the bean is turned into its persistent form with the subclass's converter (AB2HB), run
 * through the cmdHome of that DAO's getCntSQL(), and the stored result is turned back (HB2AB).
 * Subclasses supply only the converter and a logger.
 */
package common.direct;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.web.bean.ABConverter;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.toolkit.common.BackendException;

/**
 * Base of the Direct classes: the generic IDirect operations, on the caller's DAO, through the
 * converter of the application the subclass belongs to.
 */
public abstract class AbstractDirect implements IDirect {

	/**
	 * Each subclass supplies the logger to use for the given database user.
	 */
	public abstract ILogger getLogger(String dbUser);

	/**
	 * Called again for each conversion, so one operation may call it several times.
	 */
	protected abstract ABConverter getConverter();

	public AbstractBean checkAB(AbstractBean abstractBean, boolean verifyWarningsCheck, DAO pmDAO) throws BackendException {
		// The check itself is left to the DAO, which receives this class's converter.
		return pmDAO.checkAB(abstractBean, verifyWarningsCheck, getConverter());
	}

	public AbstractBean insertAB(AbstractBean abstractBean, DAO pmDAO) throws BackendException {
		// Insert and modify make the same saveORupdate call, so whether a row is added or changed
		// depends on saveORupdate and the converted bean, not on which of the two methods was
		// called.
		return getConverter().HB2AB(pmDAO.getCntSQL().cmdHome.saveORupdate(getConverter().AB2HB(abstractBean)));
	}

	public AbstractBean modifyAB(AbstractBean abstractBean, DAO pmDAO) throws BackendException {
		return getConverter().HB2AB(pmDAO.getCntSQL().cmdHome.saveORupdate(getConverter().AB2HB(abstractBean)));
	}

	public void deleteAB(AbstractBean abstractBean, DAO pmDAO) throws BackendException {
		// Nothing is returned, and no reverse conversion is made, after the delete.
		pmDAO.getCntSQL().cmdHome.delete(getConverter().AB2HB(abstractBean));
	}
}
