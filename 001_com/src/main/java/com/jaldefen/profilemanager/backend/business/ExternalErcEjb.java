/*
 * Stateless session bean, with bean-managed transactions, that writes and reads extra attributes
 * in an external database picked by repository name and realm. Two styles of method sit side by
 * side. The Hashtable insert, the Hashtable update and select get an IExtDBConn themselves through
 * init, then open it, run the call, commit (writes only) and close it, rolling back and closing on
 * a BackendException. The List-based insert, update, delete, load and getSelectedUserData calls
 * wrap the repository name in a RepositoryBean and pass the work to the direct interface obtained
 * from DirectFactory.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.RepositoryDAO;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.RepositoryBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.profilemanager.common.external.IExtDBConn;
import com.jaldefen.profilemanager.common.interfaces.IExternalErcDirect;
import com.jaldefen.profilemanager.common.interfaces.local.LocalExternalErc;
import com.jaldefen.profilemanager.common.interfaces.remote.RemoteExternalErc;
import com.jaldefen.toolkit.business.interceptors.AuthorizedBy;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;

import org.hibernate.JDBCException;

/**
 * Session Bean implementation class ExternalErcEjb
 */
@Stateless(name = "profilemanager.ExternalErcEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class ExternalErcEjb extends PMEjb implements LocalExternalErc,
    RemoteExternalErc {

	public static final String COPYRIGHT =
        "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/**
	 * Resolved once per bean instance, under the same name the bean is registered with; every
	 * List-based method, plus load and getSelectedUserData, delegates to it.
	 */
	private IExternalErcDirect iDirect = (IExternalErcDirect) DirectFactory.getDirectInterface("profilemanager.ExternalErcEJB");

    /**
     * Default constructor. 
     */
    public ExternalErcEjb() {
       
    }
    
	/**
	 * Prepara la connessione su Database
	 * @param repository
	 * @param realm
	 * @return
	 * @throws BackendException
	 */
	@SuppressWarnings("deprecation")
	protected IExtDBConn init(String repository, String realm)throws
    BackendException{
		String dbUser = "";
		IExtDBConn iExtDBConn = null;
		// A null realm is rejected before any connection is attempted, because the realm picks the
		// database user below.
		if (realm == null) throw new BackendException("Error the realm is null");
		// This dbUser is local to init and hides the inherited dbUser that the other methods log
		// with, so the log lines in init use the realm's database user.
		dbUser=Global.getDBUser(realm);
		RepositoryBean repBean = new RepositoryBean();
		repBean.setName(repository);
		// Only the name is set; getIExtDb uses this bean to resolve the external connection.
		RepositoryDAO dao = new RepositoryDAO(null);
		try{
			// This core-store connection is needed only to look up the external connection and is
			// closed right after. The returned IExtDBConn is opened later by the caller.
			dao.setConnection(true, dbUser, null, null, "ACCESSGOVERNANCECORE");
			iExtDBConn = dao.getIExtDb(repBean);
			dao.closeConnection();
		} catch(BackendException ex) {
			// On any failure the lookup connection is rolled back first; a BackendException keeps
			// its own code and is rethrown unchanged.
			dao.rollback(true);
			getLogger(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollback(true);
			// For a JDBCException the message of the next exception in the SQLException chain is
			// logged; other exceptions are logged whole. Either way the caller gets a plain
			// BackendException(0).
			if(ex instanceof JDBCException){
				JDBCException jdbcEx = (JDBCException) ex;
				getLogger(dbUser).error(
					jdbcEx.getSQLException().getNextException().getMessage(),
					jdbcEx.getSQLException());
			} else {
				getLogger(dbUser).error(ex.toString(), ex);
			}
			throw new BackendException(0);
		}
		// Callers treat a null result as an error and throw BackendException(0).
		return iExtDBConn;		
	}
	
	/**
	 * Writes org unit fields to standard output; the userBean argument is never read.
	 */
	public void test(UserBean userBean,OrgUnitBean ouBean) throws BackendException  {
		System.out.println("----> ExternalErcEjb userBean ID: "+ouBean.getId());
		System.out.println("----> ExternalErcEjb userBean State: "+ouBean.getState());
		System.out.println("----> ExternalErcEjb ou ID: "+ouBean.getId());
		System.out.println("----> ExternalErcEjb ou EnableSOD: "+ouBean.getEnableSOD());
		System.out.println("----> ExternalErcEjb ou State: "+ouBean.getState());
	}
	
	
	/**
	 * Turns each Hashtable entry into a UserExtInfoBean named by its key. A String value also
	 * fills the string value, and every value fills the object value. For example, {"ID"->5L,
	 * "NAME"->"x"} gives two beans: NAME carries both value and objectValue, while ID carries only
	 * objectValue. Hashtable order is undefined, so the list order is arbitrary. The objectValue
	 * of the key bean returned by insert is the result.
	 */
	@SuppressWarnings("deprecation")
	public Object insertExternalErc(Hashtable<String, Object> mappa, String repository, String realm) throws BackendException {
		
	        IExtDBConn iExtDBConn = init(repository, realm);
		   
	        // init already throws when the lookup fails; this check covers a lookup that succeeded
	        // but yielded no connection.
	        if (iExtDBConn == null) {
			throw new BackendException(0);
		}
		Enumeration<String> mapKeys;
		String keyName;
		ArrayList<UserExtInfoBean> userExtInfoBeanList =  new ArrayList<UserExtInfoBean>();
		for(mapKeys=mappa.keys();mapKeys.hasMoreElements();){
			keyName=mapKeys.nextElement().toString();
			UserExtInfoBean userExtInfoBean= new UserExtInfoBean();
			userExtInfoBean.setName(keyName);
			if (mappa.get(keyName) instanceof String) {
				userExtInfoBean.setValue(String.valueOf(mappa.get(keyName)));
			}
			userExtInfoBean.setObjectValue(mappa.get(keyName));
			userExtInfoBeanList.add(userExtInfoBean);
		}
	        // Commit runs only after insert returns. On a BackendException the write is rolled
	        // back and the connection closed before the exception is rethrown; other exception
	        // types are not caught here.
	        try{
	        iExtDBConn.openConnection();
	        UserExtInfoBean key = iExtDBConn.insert(userExtInfoBeanList);
	        iExtDBConn.commit();
	        iExtDBConn.closeConnection();
	        return key.getObjectValue();
	        } catch (BackendException pmex) {
	        	Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error(pmex);
	        	iExtDBConn.rollBack();
	        	iExtDBConn.closeConnection();
				throw pmex;
			}
	}
	
	
	
	/**
	 * No connection is built here. The direct interface gets the list and the repository name
	 * wrapped in a RepositoryBean.
	 */
	public UserExtInfoBean insertExternalErc(List<UserExtInfoBean> userExtInfoBeanList,String repository, String realm) throws BackendException {
		RepositoryBean repositoryBean = new RepositoryBean();
		repositoryBean.setName(repository);

		return iDirect.insertExternalErc(userExtInfoBeanList, repositoryBean, realm);
	}
	
	/**
	 * key and value are passed to the direct interface unchanged, together with the wrapped
	 * repository name.
	 */
	public void deleteExternalErc(String key,Object value,String repository, String realm) throws BackendException {
		RepositoryBean repositoryBean = new RepositoryBean();
		repositoryBean.setName(repository);
		iDirect.deleteExternalErc(key, value,repositoryBean,realm);
	}
	
	/**
	 * Builds the same bean list as the Hashtable insert, but returns nothing; commit happens only
	 * if update succeeds.
	 */
	@SuppressWarnings("deprecation")
	public void updateExternalErc(Hashtable<String, Object> mappa,String repository, String realm) throws BackendException {
		
	    IExtDBConn iExtDBConn = init(repository, realm);
	    
        if (iExtDBConn == null) {
		throw new BackendException(0);
	    }
        Enumeration<String> mapKeys;
        String keyName;
        ArrayList<UserExtInfoBean> userExtInfoBeanList =  new ArrayList<UserExtInfoBean>();
        for(mapKeys=mappa.keys();mapKeys.hasMoreElements();){
		keyName=mapKeys.nextElement().toString();
		UserExtInfoBean userExtInfoBean= new UserExtInfoBean();
		userExtInfoBean.setName(keyName);
		if (mappa.get(keyName) instanceof String) {
			userExtInfoBean.setValue(String.valueOf(mappa.get(keyName)));
		}
		userExtInfoBean.setObjectValue(mappa.get(keyName));
		userExtInfoBeanList.add(userExtInfoBean);
        }
        try{
	        iExtDBConn.openConnection();
	        iExtDBConn.update(userExtInfoBeanList);
	        iExtDBConn.commit();
	        iExtDBConn.closeConnection();
        } catch (BackendException pmex) {
	        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error(pmex);
	        iExtDBConn.rollBack();
	        iExtDBConn.closeConnection();
			throw pmex;
        }
	}
	
	/**
	 * Takes a RepositoryBean that is already built, so no name wrapping happens, unlike the String
	 * overload below.
	 */
	public void updateExternalErc(List<UserExtInfoBean> userExtInfoBeanList, RepositoryBean repository,String realm) throws BackendException {
		iDirect.updateExternalErc(userExtInfoBeanList, repository, realm);
	}
	
	public void updateExternalErc(List<UserExtInfoBean> userExtInfoBeanList, String repository,String realm) throws BackendException {
		RepositoryBean repositoryBean = new RepositoryBean();
		repositoryBean.setName(repository);
		iDirect.updateExternalErc(userExtInfoBeanList, repositoryBean, realm);
	}
	
	@AuthorizedBy(auths={"*"})
	public HashMap<String, Object> loadExternalErc(UserExtInfoBean idUserExtInfoBean,String repository, String realm) throws BackendException {
		RepositoryBean repositoryBean = new RepositoryBean();
		repositoryBean.setName(repository);
		return iDirect.loadExternalErc(idUserExtInfoBean,repositoryBean, realm);	
	}
	
	/**
	 * This method returns the external information list of the given user.
	 * 
	 * @param p
	 *            (UserBean) Bean containing known user information.
	 * @param onlyVisible
	 *            Flag to return only visible columns.
	 * @param repository
	 *            The repository name.
	 * @param token
	 *            The security token.
	 * @param realm
	 *            The current realm.
	 * 
	 * @return (List[UserExtInfoBean]) The external information list.
	 * 
	 * @throws BackendException
	 */
	@AuthorizedBy(auths={"*"})
	public List<UserExtInfoBean> select(UserBean p, boolean onlyVisible, String repository, String token, String realm) throws BackendException {
		
	    // A read: the connection is closed without a commit. On failure, rollBack and close are
	    // still called before the exception is rethrown, as in the writes.
	    IExtDBConn iExtDBConn = init(repository, realm);
	    List<UserExtInfoBean> toReturn = null;
	    
        if (iExtDBConn == null) {
		throw new BackendException(0);
	    }
        
        try {
		
        	iExtDBConn.openConnection();
            toReturn = iExtDBConn.select(p, onlyVisible);
            iExtDBConn.closeConnection();
        } catch (BackendException pmex) {
				Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).error(pmex);
				iExtDBConn.rollBack();
				iExtDBConn.closeConnection();
				throw pmex;
			}
        
        return toReturn;	    
	    
	}

	@AuthorizedBy(auths={"*"})
	public List<UserExtInfoBean> getSelectedUserData(String repository,String realm) throws BackendException {
		RepositoryBean repositoryBean = new RepositoryBean();
		repositoryBean.setName(repository);
		return iDirect.findSelectedUserData(repositoryBean,realm);
		
	}

	@Override
	public AbstractBean checkAB(AbstractBean ab, boolean atLeastOne, DAO dao)
			throws BackendException {
		return null;
	}

}
