/*
 * Declares generic check, insert, modify and delete operations on AbstractBean records, each run
 * through a caller-supplied DAO. It also declares two openDAO overloads that produce such a DAO. A
 * caller would open a DAO first and then pass it into the record operations.
 */
package common.direct;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.toolkit.common.BackendException;

public interface IDirect
{

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * Returns an AbstractBean, so a result may be handed back rather than only an exception on
     * failure.
     */
    public AbstractBean checkAB(AbstractBean abstractBean, boolean verifyWarningsCheck, DAO pmDAO) throws BackendException;

    public AbstractBean insertAB(AbstractBean abstractBean, DAO pmDAO) throws BackendException;

    public AbstractBean modifyAB(AbstractBean abstractBean, DAO pmDAO) throws BackendException;

    public void deleteAB(AbstractBean abstractBean, DAO pmDAO) throws BackendException;

    /**
     * The two overloads differ only in how the caller is identified: here by a plain user name,
     * and in the next one by a ClientInfo.
     */
    public DAO openDAO(boolean startTransaction, String userName, String securityMode, String clientip, ILogger logger) throws BackendException;

    public DAO openDAO(boolean startTransaction, ClientInfo clientInfo, String securityMode, String clientip, ILogger logger) throws BackendException;
}
