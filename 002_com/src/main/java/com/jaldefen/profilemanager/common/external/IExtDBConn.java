package com.jaldefen.profilemanager.common.external;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.List;
import java.util.Properties;

/**
 * Contract for a connection to an external database holding extended user data; setProperties is
 * expected before openConnection, and commit or rollBack before closeConnection.
 */
public interface IExtDBConn {

   public static final String COPYRIGHT =
      "Licensed Materials - Property of Example Vendor\n"+
      "5725-T18\n"+
      "(C)Copyright Example Vendor 2014-2016.\n"+
      "US Government Users Restricted Rights - Use, duplication or\n"+
      "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n"+
      "\n";

    /**
     * Configures the connection from the given properties and backend values and keeps the logger
     * for later calls; failures surface as BackendException.
     */
    public void setProperties(Properties props, List<BackendBean> beValue, ILogger log) throws BackendException;

    /**
     * Apre la connessione sul DB Esterno.
     */
    public void openConnection() throws BackendException;

    /**
     * Chiude la connessione sul DB esterno.
     */
    public void closeConnection();

    /**
     * Esegue un rollback sul DB esterno.
     */
    public void rollBack();

    /**
     * Esegue un commit sul DB esterno.
     */
    public void commit();

    /**
     * Effettua una select globale sulla tabella.
     * @return List<UserExtInfoBean> con il risultato della query.
     * @throws BackendException
     */
    public List<UserExtInfoBean> getSelectedUserData() throws BackendException;;

    /**
     * Selects the external rows matching the fields set on the given bean, returning a list that
     * may be empty.
     */
    public List<UserExtInfoBean> select(UserExtInfoBean extInfo) throws BackendException;

    /**
     * Insert a DataSet row into extInfo
     * @param extInfos
     * @return the insert ODS row
     * @throws BackendException
     */
    public UserExtInfoBean insert(List<UserExtInfoBean> extInfos) throws BackendException;

    /**
     * Update a DataSet row into extInfo
     * @param extInfos
     * @throws BackendException
     */
    public void update(List<UserExtInfoBean> extInfos) throws BackendException;

    /**
     * Delete a DataSet row into extInfo
     * @param extInfo
     * @throws BackendException
     */
    public void delete(UserExtInfoBean extInfo) throws BackendException;

    /**
     * Selects the external rows for one user; the force flag is passed through to the
     * implementation, which decides what forcing means.
     */
    public List<UserExtInfoBean> select(UserBean user,boolean force) throws BackendException;
}
