package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.ServiceDAO;
import com.jaldefen.profilemanager.common.bean.ServiceBean;
import com.jaldefen.profilemanager.common.interfaces.local.ServiceLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.ServiceRemote;
import com.jaldefen.pm.dao.db.Global;

import common.errorhandling.PMSecurityException;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * Every business method goes through PMInterceptor, which reads the method's AuthorizedBy
 * annotation. The dbUser and last_mod_usr fields used below are inherited from EJB and are not set
 * in this class.
 */
@Interceptors({PMInterceptor.class})
@Stateless(name = "profilemanager.ServiceEJB")
@TransactionManagement(TransactionManagementType.CONTAINER)
public class ServiceEJB
        extends EJB
        implements ServiceRemote, ServiceLocal {

    /**
     * Constructor for the ServiceEJB
     */
    public ServiceEJB() {
        super();
    }

    /**
     * Business method aimed to insert a new service into the database.
     * @param   serviceBean
     *          service to be inserted.
     * @param   token
     *          user token.
     * @param   realm
     *          user realm.
     *
     * @exception   common.errorhandling.PMSecurityException
     *              if a DAO object error occurs.
     */
    @AuthorizedBy(auths = {"MODIFY_JOBROLE"})
    @Override
    public void insert(ServiceBean serviceBean, String token, String realm) throws PMSecurityException {

        // ----------------------------------
        // Check the validity of the service.
        // ----------------------------------
        if (serviceBean == null)
            throw (new PMSecurityException(310));

        ServiceDAO dao = new ServiceDAO();
        // The true flag opens a connection for writing. closeConnection is only reached on
        // success, and each catch calls rollBack instead, so a failed insert leaves nothing
        // behind.
        try {
            dao.setConnection(true, dbUser, last_mod_usr);
            dao.insertAB(serviceBean);
            dao.closeConnection();
        } catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw (new PMSecurityException(0));
        }
    } // insert

    /**
     * Business method aimed to update a service.
     * @param   serviceBean
     *          service to be updated.
     * @param   token
     *          user token.
     * @param   realm
     *          user realm.
     *
     * @exception   common.errorhandling.PMSecurityException
     *              if a DAO object error occurs.
     */
    @AuthorizedBy(auths = {"MODIFY_JOBROLE"})
    @Override
    public void update(ServiceBean serviceBean, String token, String realm) throws PMSecurityException {

        if (serviceBean == null)
            throw (new PMSecurityException(310));

        ServiceDAO dao = new ServiceDAO();
        try {
            dao.setConnection(true, dbUser, last_mod_usr);
            dao.updateAB(serviceBean);
            dao.closeConnection();
        } catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw (new PMSecurityException(0));
        }
    } // update

    /**
     * Business method aimed to delete a service from the database.
     * @param   serviceBean
     *          service to be deleted.
     * @param   token
     *          user token.
     * @param   realmAdm
     *          user realm.
     *
     * @exception common.errorhandling.PMSecurityException
     *            if a DAO object error occurs.
     */
    @AuthorizedBy(auths = {"MODIFY_JOBROLE"})
    @Override
    public void delete(AbstractBean serviceBean, String token, String realmAdm) throws PMSecurityException
    {
        if (serviceBean == null)
            throw (new PMSecurityException(310));

        ServiceDAO dao = new ServiceDAO();
        // Unlike insert and update, no last_mod_usr is passed when connecting for the delete.
        // removeAttributes connects the same way.
        try {
            dao.setConnection(true, dbUser);
            dao.deleteAB(serviceBean);
            dao.closeConnection();
        } catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw (new PMSecurityException(0));
        }
    } // delete

    /**
     * Find services
     * @param   serviceBean
     *          find filter.
     * @param   paging
     *          paging information.
     * @param   token
     *          user token.
     * @param   realm
     *          user realm.
     *
     * @exception   common.errorhandling.PMSecurityException
     *              if occour a system error.
     *
     * @return      BeanList
     *              result of the search.
     */
    @AuthorizedBy(auths = {
        "MODIFY_JOBROLE",
        "FIND_JOBROLE",
        "FIND_ORGUNIT_JOBROLE",
        "FIND_ITROLE_PROFILE",
        "FIND_JOBROLE_ITROLE"
    })
    @Override
    public BeanList find(ServiceBean serviceBean, Paging paging, String token, String realm) throws PMSecurityException {
        ServiceDAO dao = new ServiceDAO();
        // The false flag opens a read-only connection. rollBack on failure still releases it.
        try {
            dao.setConnection(false, dbUser);
            // A null filter becomes an empty bean, so the search runs with no criteria and is
            // limited only by paging.
            if (serviceBean == null)
                serviceBean = new ServiceBean();

            BeanList bL = dao.findAB(serviceBean, paging);
            dao.closeConnection();
            return bL;
        } catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw (new PMSecurityException(0));
        }
    }   // find

    /**
     * Business method aimed to add attributes to the specified service.
     * @param   blAttribute
     *          attributes to be added.
     * @param   serviceBean
     *          service bean to associate.
     * @param   token
     *          user token.
     * @param   realm
     *          user realm.
     *
     * @exception   common.errorhandling.PMSecurityException
     *              if a DAO object error occurs.
     */
    @AuthorizedBy(auths = {
        "MODIFY_JOBROLE"
    })
    @Override
    public void addAttributes(BeanList blAttribute, ServiceBean serviceBean, String token, String realm) throws PMSecurityException
    {
        ServiceDAO dao = new ServiceDAO();
        try {
            dao.setConnection(true, dbUser, last_mod_usr);
            dao.insertUpdateServiceAttr(serviceBean, blAttribute);
            dao.closeConnection();
        } catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw (new PMSecurityException(0));
        }
    } // addAttributes

    /**
     * Business method aimed to modify attributes of the specified service.
     * @param   blAttribute
     *          attributes to be modified.
     * @param   token
     *          user token.
     * @param   realm
     *          user realm.
     *
     * @exception   common.errorhandling.PMSecurityException
     *              if a DAO object error occurs.
     */
    @AuthorizedBy(auths = {
        "MODIFY_JOBROLE"
    })
    @Override
    public void modifyAttributes(BeanList blAttribute, String token, String realm) throws PMSecurityException
    {
        ServiceDAO dao = new ServiceDAO();
        try {
            dao.setConnection(true, dbUser, last_mod_usr);
            // A null service is passed on purpose, so the DAO works only from the attribute list.
            // That is the update path, as opposed to addAttributes, which passes the owning
            // service.
            dao.insertUpdateServiceAttr(null, blAttribute);
            dao.closeConnection();
        } catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw (new PMSecurityException(0));
        }
    } // modifyAttributes

    /**
     * Business method aimed to remove attributes of the specified service.
     * @param   blAttribute
     *          attributes to be removed.
     * @param   serviceBean
     *          service bean.
     * @param   token
     *          user token.
     * @param   realm
     *          user realm.
     *
     * @exception   common.errorhandling.PMSecurityException
     *              if a DAO object error occurs.
     */
    @AuthorizedBy(auths = {
        "MODIFY_JOBROLE"
    })
    @Override
    public void removeAttributes(BeanList blAttribute, ServiceBean serviceBean, String token, String realm) throws PMSecurityException
    {
        ServiceDAO dao = new ServiceDAO();
        try {
            dao.setConnection(true, dbUser);
            dao.deleteServiceAttr(serviceBean, blAttribute);
            dao.closeConnection();
        } catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw (new PMSecurityException(0));
        }
    } // removeAttributes

    /**
     * Business method aimed to find attributes which belong to the specified service.
     * @param   serviceBean
     *          the service bean associated to the attribute.
     * @param   token
     *          user token.
     * @param   realm
     *          user realm.
     *
     * @exception   common.errorhandling.PMSecurityException
     *              if a DAO object error occurs.
     */
    @AuthorizedBy(auths = {
        "FIND_JOBROLE",
        "FIND_ORGUNIT_JOBROLE",
        "FIND_ITROLE_PROFILE",
        "FIND_JOBROLE_ITROLE"
    })
    @Override
    public BeanList findAttributes(ServiceBean serviceBean, String token, String realm) throws PMSecurityException
    {
        ServiceDAO dao = new ServiceDAO();
        try {
            dao.setConnection(false, dbUser);
            // No paging object is passed, so all attributes of the service come back in one list.
            BeanList serviceAttrBL = dao.findServiceAttr(serviceBean, null);
            dao.closeConnection();
            return (serviceAttrBL);
        } catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw (new PMSecurityException(0));
        }
    } // findAttributes

    /**
     * This method allows to find an entity satisfing a search condition and
     * a set of services.
     * @param entityBean the entity to be found.
     * @param serviceBean the service.
     * @param paging the page dimension and the requested page.
     * @param token the authentication token.
     * @param realm the user realm.
     * @return the found entities.
     * @throws common.errorhandling.PMSecurityException if a system error occurs.
     */
    @AuthorizedBy(auths = {})
    @Override
    public BeanList findEntity(AbstractBean entityBean, ServiceBean serviceBean, Paging paging, String token, String realm) throws PMSecurityException
    {
        ServiceDAO dao = new ServiceDAO();
        // The connection is opened with true here even though the method only reads, which differs
        // from find and findAttributes.
        try
        {
            // This local dbUser hides the inherited field, so this method connects under
            // the database user configured for the caller's realm rather than the one set up by the
            // base class.
            String dbUser = Global.getDBUser(realm);
            dao.setConnection(true, dbUser);
            BeanList bl = dao.findEntityByService(entityBean, serviceBean, paging);
            dao.closeConnection();
            return (bl);
        }
        catch (PMSecurityException ex)
        {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            // Unlike every other method here, a PMSecurityException from the DAO is not rethrown
            // as is. The caller always sees code 305 and the original code only appears in the
            // log.
            throw ( new PMSecurityException(305) );
        }
        catch (Exception ex)
        {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw (new PMSecurityException(0));
        }
    }

    /**
     * This method allows to add a service to a set of entities.
     * @param serviceBean the service to associate.
     * @param blEntity the entities to be managed.
     * @param token the authentication token.
     * @param realm the assert realm.
     */
    @AuthorizedBy(auths = {
        "MODIFY_JOBROLE"
    })
    @Override
    public void addService(ServiceBean serviceBean, BeanList blEntity, String token, String realm) throws PMSecurityException
    {
        ServiceDAO dao = new ServiceDAO();
        try
        {
            dao.setConnection(true, dbUser, last_mod_usr);
            // Every entity goes through the same DAO connection. If any entity fails, the catch
            // rolls back the associations already added in this call, so the batch succeeds or
            // fails as a whole. A null blEntity throws NullPointerException, which the second
            // catch turns into error code 0.
            for (int i = 0; i < blEntity.size(); i++)
                dao.addServiceToEntity(serviceBean, (AbstractBean) blEntity.get(i));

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
    }

    /**
     * This method allows to remove a service from a set of entities.
     * @param serviceBean the service to remove.
     * @param blEntity the entities to be managed.
     * @param token the authentication token.
     * @param realm the assert realm.
     */
    @AuthorizedBy(auths = {
        "MODIFY_JOBROLE"
    })
    @Override
    public void removeService(ServiceBean serviceBean, BeanList blEntity, String token, String realm) throws PMSecurityException
    {
        ServiceDAO dao = new ServiceDAO();
        try
        {
            dao.setConnection(true, dbUser, last_mod_usr);
            // Same all-or-nothing rule as addService: one failing entity rolls back the removals
            // done so far in this call. A null list ends up as code 0.
            for (int i = 0; i < blEntity.size(); i++)
                dao.removeServiceToEntity(serviceBean, (AbstractBean) blEntity.get(i));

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
    }

} // class ServiceEJB
