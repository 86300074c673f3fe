/*
 * Walks the job-role hierarchy one level at a time. With no parent it returns the top-level job
 * roles; with a parent it returns that parent's direct children. Both results are filtered by
 * jobRoleFilter and paged. It uses the JobRoleDAO from the jr package, opens a read connection
 * with the inherited dbUser and last_mod_usr, and closes it after the query. Errors are rolled
 * back and logged, then surface as PMSecurityException, with any other exception mapped to code 0.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.jr.JobRoleDAO;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.interfaces.local.JobRoleHierLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.JobRoleHierRemote;

import common.errorhandling.PMSecurityException;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

@Interceptors(PMInterceptor.class)
@Stateless(name = "profilemanager.JobRoleHierEJB")
@TransactionManagement(TransactionManagementType.CONTAINER)
public class JobRoleHierEJB extends EJB implements JobRoleHierLocal, JobRoleHierRemote {

    /**
     * Only whether the parent is null chooses the query. jobRoleFilter and paging go unchanged to
     * whichever DAO method runs, so the same filter narrows roots and children alike.
     */
    public BeanList<JobRoleBean> findChildren(JobRoleBean jobRoleFilter, JobRoleBean jrParentBean, Paging paging, String token, String realm) throws PMSecurityException {
        JobRoleDAO dao = new JobRoleDAO();
        // Starts empty, but every path either reassigns it from the DAO or throws, so this initial
        // empty list is never returned as is.
        BeanList<JobRoleBean> result = new BeanList<JobRoleBean>();
        try {
        	dao.setConnection(false, dbUser, last_mod_usr);
        	//Ricerca dei job role nella gerarchia di ruoli
        	// Lista dei Job Role con parentId = null
        	if (jrParentBean == null) {
                result = dao.findFirst(jobRoleFilter, paging);
            // Lista dei JobRole figlio di idParent
            } else {
                result = dao.findChildren(jobRoleFilter, jrParentBean, paging);
            }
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
        return result;
    }
}
