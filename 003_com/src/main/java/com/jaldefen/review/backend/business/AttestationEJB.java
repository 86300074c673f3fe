/*
 * Exposes attestation lookup, insertion and statistics counting as a stateless session bean with
 * bean-managed transactions, with every call wrapped by PMInterceptor. Each method builds its own
 * AttestationDAO, opens a connection with the inherited dbUser, makes one DAO call, closes the
 * connection and returns the result. On any failure it rolls back, logs under dbUser and raises a
 * PMSecurityException.
 */
package com.jaldefen.review.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.EJB;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.common.bean.AttestationBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.review.backend.dao.AttestationDAO;
import com.jaldefen.review.common.interfaces.local.AttestationLocal;
import com.jaldefen.review.common.interfaces.remote.AttestationRemote;

import common.errorhandling.PMSecurityException;

import java.util.HashMap;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * EJB 3.0 Stateless Client view di ATTESTATION.
 *
 */
@Stateless(name="review.AttestationEJB")
@TransactionManagement(TransactionManagementType.BEAN)
@Interceptors({PMInterceptor.class})
public class AttestationEJB 
        extends        EJB
        implements     AttestationLocal, AttestationRemote {


    public BeanList find(AttestationBean attestationBean,Paging p, String token,String realm) throws PMSecurityException {
    	AttestationDAO dao = new AttestationDAO();
    	try {
    		// The read opens with false, while insert and findStats pass true; closeConnection
    		// runs only when the DAO call returns normally, and the catch blocks call rollBack
    		// instead.
    		dao.setConnection(false,dbUser,last_mod_usr);
    		BeanList bl = dao.find(attestationBean,p);
    		dao.closeConnection();
    		return bl;
    	}
        catch (PMSecurityException ex) {
        dao.rollBack();
        Log.getLog(dbUser).error(ex.toString(),ex);
        throw ex;
        }
      	catch (Exception ex) {
      		dao.rollBack();
      		Log.getLog(dbUser).error(ex.toString(),ex);
      		throw new PMSecurityException(0); 
      	}
    }


    public AttestationBean insert(AttestationBean attestationBean, BeanList<PropertyBean> propList, String codOper, String token, String realm) 
    	throws  PMSecurityException {
        AttestationDAO dao = new AttestationDAO();
        try {
        	// Unlike find, the connection here also receives codOper alongside dbUser and
        	// last_mod_usr.
        	dao.setConnection(true, dbUser,last_mod_usr, codOper);
        	// The bean returned by the DAO replaces the argument, so the caller gets the DAO's
        	// returned instance, which need not be the one passed in.
        	attestationBean = dao.insert(attestationBean,propList);
        	dao.closeConnection();
        	return attestationBean;
        } 
        catch (PMSecurityException ex) {
        	dao.rollBack();
        	Log.getLog(dbUser).error(ex.toString(),ex);
        	throw ex;
        }
        catch (Exception ex) {
        	dao.rollBack();
        	Log.getLog(dbUser).error(ex.toString(),ex);
      	throw new PMSecurityException(0);
        }
    }

	public HashMap<Integer,Long> findStats(AttestationBean attestationBean, boolean history, String token,String realm)
		throws  PMSecurityException {
		AttestationDAO dao  = new AttestationDAO();
		try{
			// This connection is opened with dbUser alone, without last_mod_usr, unlike the other
			// methods in this class.
			dao.setConnection(true, dbUser);
			// The history flag is forwarded unchanged, and the map's keys and counts come entirely
			// from countAttestationStat.
			HashMap<Integer,Long> result = dao.countAttestationStat(attestationBean,history);
			dao.closeConnection();
			return result;
		}
		catch (PMSecurityException ex) {
		dao.rollBack();
		Log.getLog(dbUser).error(ex.toString(),ex);
		throw ex;
		}
		catch (Exception ex) {
		dao.rollBack();
		Log.getLog(dbUser).error(ex.toString(),ex);
		throw new PMSecurityException(0);
		}
	}

    
}
