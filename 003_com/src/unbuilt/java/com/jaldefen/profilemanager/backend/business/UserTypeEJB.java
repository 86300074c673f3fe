package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.common.bean.UserTypeBean;
import com.jaldefen.profilemanager.common.interfaces.local.UserTypeLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.UserTypeRemote;

import common.errorhandling.PMSecurityException;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

@Interceptors({PMInterceptor.class})
@Stateless(name = "profilemanager.UserTypeEJB")
@TransactionManagement(TransactionManagementType.CONTAINER)
public class UserTypeEJB
        extends EJB
        implements UserTypeRemote, UserTypeLocal
{
    /**
     * This is the default constructor (does not do anything
     * Other than the EJB would do).
     */
    public UserTypeEJB()
    {
        super();
    }

    /**
     * Business method aimed to insert a new user type into the database.
     * @param   userTypeBean
     *          user type to be inserted.
     * @param   cod_oper
     *          Operation code.
     * @param   token
     *          user token.
     * @param   realm
     *          user realm.
     *
     * @exception   common.errorhandling.PMSecurityException
     *              if a DAO object error occurs.
     */
    @AuthorizedBy(auths = "MODIFY_USER")
    @Override
    public UserTypeBean insert(UserTypeBean userTypeBean, String cod_oper, String token, String realm)
            throws PMSecurityException
    {
        // When the caller supplies no operation code, a new one is generated, so every write is
        // tagged with an operation code on the connection. Passing one lets several calls share a
        // code.
        if (cod_oper == null)
            cod_oper = generateCod_Operation();

        // A null bean is rejected with code 310 before any connection is opened, so there is
        // nothing to roll back.
        if (userTypeBean == null)
            throw (new PMSecurityException(310));

        PersonDAO dao = new PersonDAO();
        // The operation code is the fourth argument to setConnection. All three write methods here
        // pass it.
        dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
        try
        {
            // The bean returned by the DAO replaces the argument and is what the caller receives.
            userTypeBean = (UserTypeBean) dao.insertAB(userTypeBean);
            dao.closeConnection();
            return(userTypeBean);
        }
        catch(PMSecurityException ex)
        {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }
        catch(Exception ex)
        {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw (new PMSecurityException(0));
        }
    } // insert

    /**
     * Business method aimed to update a user type.
     * @param   userTypeBean
     *          user type to be updated.
     * @param   cod_oper
     *          Operation code.
     * @param   token
     *          user token.
     * @param   realm
     *          user realm.
     *
     * @exception   common.errorhandling.PMSecurityException
     *              if a DAO object error occurs.
     */
    @AuthorizedBy(auths = "MODIFY_USER")
    @Override
    public void update(UserTypeBean userTypeBean, String cod_oper, String token, String realm)
            throws PMSecurityException
    {
        if (cod_oper == null)
            cod_oper = generateCod_Operation();

        if (userTypeBean == null)
            throw (new PMSecurityException(310));

        PersonDAO dao = new PersonDAO();
        dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
        try
        {
            dao.updateAB(userTypeBean);
            dao.closeConnection();
        }
        catch(PMSecurityException ex)
        {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }
        catch(Exception ex)
        {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw (new PMSecurityException(0));
        }
    } // update

    /**
     * Business method aimed to delete a user type from the database.
     * @param   userTypeBean
     *          user type to be deleted.
     * @param   cod_oper
     *          Operation code.
     * @param   token
     *          user token.
     * @param   realm
     *          user realm.
     *
     * @exception common.errorhandling.PMSecurityException
     *            if a DAO object error occurs.
     */
    @AuthorizedBy(auths = "MODIFY_USER")
    @Override
    public void delete(UserTypeBean userTypeBean, String cod_oper, String token, String realm)
            throws PMSecurityException
    {
        if (cod_oper == null)
            cod_oper = generateCod_Operation();

        if (userTypeBean == null)
            throw (new PMSecurityException(310));

        PersonDAO dao = new PersonDAO();
        dao.setConnection(true, dbUser, last_mod_usr, cod_oper);
        try
        {
            dao.deleteAB(userTypeBean);
            dao.closeConnection();
        }
        catch(PMSecurityException ex)
        {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }
        catch(Exception ex)
        {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw (new PMSecurityException(0));
        }
    } // delete

    /**
     * Find user type
     * @param   userTypeBean
     *          find filter
     * @param   paging
     *          paging information
     * @param   token
     *          user token
     * @param   realm
     *          user realm
     *
     * @exception   common.errorhandling.PMSecurityException
     *              if occour a system error
     *
     * @return      BeanList
     *              result of the search
     */
    @AuthorizedBy(auths = {
        "FIND_USER",
        "FIND_ROLE_POLICY"
    })
    @Override
    public BeanList find(UserTypeBean userTypeBean, Paging paging, String token, String realm)
            throws PMSecurityException
    {
        PersonDAO dao = new PersonDAO();
        // Reading with false still passes last_mod_usr, unlike ServiceEJB.find. No operation code
        // is passed, because nothing is written.
        dao.setConnection(false, dbUser, last_mod_usr);

        try
        {
            // A null filter becomes an empty bean, which returns all user types page by page.
            if (userTypeBean == null)
                userTypeBean = new UserTypeBean();

            BeanList bl = dao.findAB(userTypeBean, paging);
            dao.closeConnection();
            return (bl);
        }
        catch (PMSecurityException ex)
        {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }
        catch (Exception ex)
        {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw (new PMSecurityException(0));
        }
    } // find

} // class UserTypeEJB
