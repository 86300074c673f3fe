/*
 * Manages job definitions and their properties, and guards reads as well as writes with the
 * MODIFY_REALM_SETTINGS permission. Each method builds a JobDAO, opens its connection with the
 * inherited dbUser and last_mod_usr, delegates one call, then closes the connection. On any
 * failure it rolls back, logs, and throws a PMSecurityException, mapping any exception that is not
 * already one to code 0. Only insert carries an operation code.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.JobDAO;
import com.jaldefen.profilemanager.common.bean.JobBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.interfaces.local.IJobLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.IJobRemote;

import common.errorhandling.PMSecurityException;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * EJB che implementa i servizi riguardanti la gestione del Job
 */
@Interceptors(PMInterceptor.class)
@Stateless(name = "profilemanager.JobEJB")
@TransactionManagement(TransactionManagementType.CONTAINER)
public class JobEJB extends EJB implements IJobLocal, IJobRemote {
    /**
     * Unlike insert, delete opens a write connection without any operation code and accepts none
     * from the caller.
     */
    @Override
    @AuthorizedBy(auths = {"MODIFY_REALM_SETTINGS"})    
    public void delete(JobBean jobBean,String token, String realmAdm) throws PMSecurityException {
        JobDAO dao = new JobDAO();
        try {                   
            dao.setConnection(true, dbUser, last_mod_usr);
            dao.delete(jobBean);
            dao.closeConnection();
        } catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    @Override
    @AuthorizedBy(auths = {"MODIFY_REALM_SETTINGS"})
    public void insert(JobBean jobBean, BeanList<PropertyBean> jobPropertyBeanList, String cod_operation,  String token,  String realmAdm) throws PMSecurityException {
        // A null code is replaced by a generated one, so setConnection always receives a code for
        // the job and properties inserted together below.
        if(cod_operation == null) cod_operation = generateCod_Operation();
        JobDAO dao = new JobDAO();
        try {                   
            dao.setConnection(true, dbUser, last_mod_usr, cod_operation);
            // The job and its property list go to the DAO in one call, so a failure in either one
            // reaches the single rollBack below.
            dao.insert(jobBean, jobPropertyBeanList);
            dao.closeConnection();
        } catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    /**
     * Protected by the same modify permission as the writes, though it opens a read connection
     * only.
     */
    @Override
    @AuthorizedBy(auths = {"MODIFY_REALM_SETTINGS"})    
    public BeanList<JobBean> find(JobBean jobBean, Paging paging, String token, String realmAdm) throws PMSecurityException {
        JobDAO dao = new JobDAO();
        try {
            dao.setConnection(false, dbUser, last_mod_usr);
            BeanList<JobBean> bl = dao.find(jobBean, paging);
            dao.closeConnection();
            return bl;
        } catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    /**
     * Passes the property filter, the job and the paging to JobDAO.findProperties in that order;
     * the method names differ between this bean and the DAO.
     */
    @Override
    @AuthorizedBy(auths = {"MODIFY_REALM_SETTINGS"})    
    public BeanList<PropertyBean> findProperty(PropertyBean jobPropertyBean, JobBean jobBean, Paging paging, String token, String realmAdm) throws PMSecurityException {
        JobDAO dao = new JobDAO();
        try {                
            dao.setConnection(false, dbUser, last_mod_usr);
            BeanList<PropertyBean> blPropBean = dao.findProperties(jobPropertyBean, jobBean, paging);
            dao.closeConnection();
            return blPropBean;
        } catch (PMSecurityException ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        } catch (Exception ex) {
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }         
    }
}
