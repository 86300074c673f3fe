/*
 * Streams a job's stored binary content through the InputStreamSession contract, as a stateful
 * bean with bean-managed transactions. getInputStream opens a read connection for the realm's
 * database user, fetches the job's blob and returns its binary stream. The DAO is kept in a field
 * so that close, called later, can shut the connection after the caller has read the stream.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.JobDAO;
import com.jaldefen.profilemanager.backend.hbean.JobBlob;
import com.jaldefen.profilemanager.common.bean.JobBean;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.toolkit.business.InputStreamSession;

import common.errorhandling.PMSecurityException;

import java.io.InputStream;

import javax.ejb.Stateful;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;

@TransactionManagement(value = TransactionManagementType.BEAN)
@Stateful(name = "profilemanager.JobInputStreamEJB")
public class JobInputStreamEJB extends InputStreamSession {

    /**
     * Set by getInputStream and left open there; it stays null until that call, which is why close
     * checks it.
     */
    private JobDAO dao;

    /**
     * Does nothing; all setup happens in getInputStream.
     */
    public void open(AbstractBean bean, String realm) throws PMSecurityException {
        //procedura inutile
    }

    public void close() {
        super.close();
        // The parent close runs first, and any error while closing the DAO connection is
        // swallowed, so close never throws from here.
        try { if(dao != null) dao.closeConnection(); } catch(Exception e) {}
    }

    public InputStream getInputStream(AbstractBean bean, String realm) throws PMSecurityException {
        try {
            // The database user is resolved from the realm here rather than inherited, because
            // this class extends InputStreamSession, not EJB.
            String dbUser = Global.getDBUser(realm);
            dao = new JobDAO();
            dao.setConnection(false, dbUser);
            JobBlob blob = dao.getBlob((JobBean)bean);
            // A null blob from getBlob would throw NullPointerException here, and the generic
            // catch would report it as code 0.
            return blob.getJobBlob().getBinaryStream();
        } catch (PMSecurityException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new PMSecurityException(0);
        }
    }
}
