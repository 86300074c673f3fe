/*
 * A stateful EJB with bean-managed transactions that reads and writes named values in an external
 * database chosen per repository. Each public method first calls init, which turns the realm into
 * a DB user through Global, opens a repository DAO connection as that user, fetches the
 * repository's IExtDBConn and closes the DAO connection again. The method then opens the external
 * connection, makes one IExtDBConn call, commits if it wrote, and closes. On a PMSecurityException
 * it rolls back, closes and rethrows. The class has no fields, so no state survives between calls.
 */
package com.jaldefen.profilemanager.exterc;

import com.jaldefen.profilemanager.backend.dao.RepositoryDAO;
import com.jaldefen.profilemanager.backend.external.IExtDBConn;
import com.jaldefen.profilemanager.common.bean.RepositoryBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.profilemanager.exterc.interfaces.local.ILocalExternalErc;
import com.jaldefen.profilemanager.exterc.interfaces.remote.IRemoteExternalErc;
import com.jaldefen.pm.dao.db.Global;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.ejb.Stateful;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;

/*stateful (classe PM)*/
@Stateful(name="profilemanager.ExternalErcEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class ExternalErcEjb implements ILocalExternalErc, IRemoteExternalErc {

	/*
	 * Resolves the external DB connection configured for the given repository,
	 * using the DB user bound to the realm.
	 */
	private IExtDBConn init(final String repository, final String realm) throws PMSecurityException 	{
		// The realm is checked first so that a missing realm gives a clear PMSecurityException
		// before Global is consulted.
		if(realm==null){
			throw new PMSecurityException("Error the realm is null");
		}
		final String dbUser = Global.getDBUser(realm);
		final RepositoryBean repBean = new RepositoryBean();
		repBean.setName(repository);
		final RepositoryDAO repDao = new RepositoryDAO();
		try {
			// The DAO connection is needed only for the lookup and is closed straight after it;
			// callers open the returned IExtDBConn's connection themselves.
			repDao.setConnection(true, dbUser);
			IExtDBConn iExtDBConn = repDao.getIExtDb(repBean);
			repDao.closeConnection();			
			return iExtDBConn;
		} catch (final PMSecurityException ex) {
			try { repDao.closeConnection(); } catch(final Exception e) {e.printStackTrace();}
			ex.printStackTrace();
			throw ex;
		} catch (final Exception ex) {
			try { repDao.closeConnection(); } catch(final Exception e) {e.printStackTrace();}
			ex.printStackTrace();
			throw new PMSecurityException();
		}
	}

	/**
	 * Turns each Hashtable entry into a UserExtInfoBean. The key becomes the name, the value is
	 * always set as the object value, and it is also set as the string value when it is a String.
	 * For example, {"CF":"X1","AGE":30} gives two beans, and only CF gets a string value. List
	 * order follows the Hashtable enumeration. Returns the object value of the key bean that
	 * insert hands back.
	 */
	@Override
	public Object insertExternalErc(final Hashtable<String,Object> mappa, final String repository, final String realm) throws PMSecurityException {
    	final IExtDBConn iExtDBConn = init(repository, realm);
    	// init may return null when the repository has no external connection; that is reported as
    	// a bare PMSecurityException.
    	if (iExtDBConn==null) throw new PMSecurityException();		
		final ArrayList<UserExtInfoBean> userExtInfoBeanList = new ArrayList<UserExtInfoBean>();
		final Enumeration<String> mapKeys = mappa.keys();
		while (mapKeys.hasMoreElements()) {
			final String keyName = mapKeys.nextElement();
			final UserExtInfoBean userExtInfoBean = new UserExtInfoBean();
			userExtInfoBean.setName(keyName);
			if (mappa.get(keyName) instanceof String ) {
				userExtInfoBean.setValue(String.valueOf(mappa.get(keyName)));
			}
			userExtInfoBean.setObjectValue(mappa.get(keyName));
			userExtInfoBeanList.add(userExtInfoBean);
		}
		try {
			iExtDBConn.openConnection();
			final UserExtInfoBean key = iExtDBConn.insert(userExtInfoBeanList);
			iExtDBConn.commit();
			iExtDBConn.closeConnection();
			return key.getObjectValue();
		} catch (final PMSecurityException pmex) {
			pmex.printStackTrace();
			// Rolls back before closing so that a failed insert leaves nothing committed.
			iExtDBConn.rollBack();
			iExtDBConn.closeConnection();
			throw pmex;
		}
	}

	/**
	 * Passes the caller's beans straight to insert and returns the whole key bean rather than its
	 * object value.
	 */
	@Override
	public UserExtInfoBean insertExternalErc(final List<UserExtInfoBean> userExtInfoBeanList, final String repository, final String realm) throws PMSecurityException {
    	final IExtDBConn iExtDBConn = init(repository, realm);
    	if (iExtDBConn==null) throw new PMSecurityException();
		try {
			iExtDBConn.openConnection();
			final UserExtInfoBean key = iExtDBConn.insert(userExtInfoBeanList);
			iExtDBConn.commit();
			iExtDBConn.closeConnection();
			return key; 
		} catch (final PMSecurityException pmex) {
			pmex.printStackTrace();
			iExtDBConn.rollBack();
			iExtDBConn.closeConnection();
			throw pmex;
		}
	}

	/**
	 * Builds one bean from key and value, using the same name, string value and object value rules
	 * as the map overloads, and hands it to delete inside its own commit.
	 */
	@Override
	public void deleteExternalErc(final String key, final Object value, final String repository, final String realm) throws PMSecurityException {
    	final IExtDBConn iExtDBConn = init(repository, realm);
    	if (iExtDBConn==null) throw new PMSecurityException();
		final UserExtInfoBean userExtInfoBean = new UserExtInfoBean();
		final String keyName = key; 	
		userExtInfoBean.setName(keyName);
		if (value instanceof String ) {
			userExtInfoBean.setValue(String.valueOf(value));
		}
		userExtInfoBean.setObjectValue(value);
		try {
			iExtDBConn.openConnection();
			iExtDBConn.delete(userExtInfoBean);
			iExtDBConn.commit();
			iExtDBConn.closeConnection();
		} catch (final PMSecurityException pmex) {
			pmex.printStackTrace();
			iExtDBConn.rollBack();
			iExtDBConn.closeConnection();
			throw pmex;
		}	
	}

	/**
	 * Converts the map into beans exactly as the map insert does, then applies them in one update
	 * and one commit.
	 */
	@Override
	public void updateExternalErc(final Hashtable<String,Object> mappa, final String repository, final String realm) throws PMSecurityException {
    	final IExtDBConn iExtDBConn = init(repository, realm);
    	if (iExtDBConn==null) throw new PMSecurityException();
    	final ArrayList<UserExtInfoBean> userExtInfoBeanList= new ArrayList<UserExtInfoBean>();
		final Enumeration<String> mapKeys = mappa.keys();
		while (mapKeys.hasMoreElements()) {
			final String keyName = mapKeys.nextElement();
			final UserExtInfoBean userExtInfoBean = new UserExtInfoBean();
			userExtInfoBean.setName(keyName);
			if (mappa.get(keyName) instanceof String ) {
				userExtInfoBean.setValue(String.valueOf(mappa.get(keyName)));
			}
			userExtInfoBean.setObjectValue(mappa.get(keyName));
			userExtInfoBeanList.add(userExtInfoBean);
		}
    	try {
    		iExtDBConn.openConnection();
    		iExtDBConn.update(userExtInfoBeanList);
    		iExtDBConn.commit();
    		iExtDBConn.closeConnection();
    	} catch (final PMSecurityException pmex ) {
    		pmex.printStackTrace();
    		iExtDBConn.rollBack();
    		iExtDBConn.closeConnection();
    		throw pmex;
    	}    			
	}

	/**
	 * Sends the caller's beans to update unchanged within a single commit.
	 */
	@Override
	public void updateExternalErc(final List<UserExtInfoBean> userExtInfoBeanList, final String repository, final String realm) throws PMSecurityException {
    	final IExtDBConn iExtDBConn = init(repository, realm);
    	if (iExtDBConn==null) throw new PMSecurityException();
    	try {
    		iExtDBConn.openConnection();
    		iExtDBConn.update(userExtInfoBeanList);
    		iExtDBConn.commit();
    		iExtDBConn.closeConnection();
    	} catch ( final PMSecurityException pmex ) {
    		pmex.printStackTrace();
    		iExtDBConn.rollBack();
    		iExtDBConn.closeConnection();
    		throw pmex;
    	}
		
	}

	/**
	 * Runs select with the given bean and closes the connection before building the result, so the
	 * map is built while no connection is open.
	 */
	@Override
	public HashMap<String,Object> loadExternalErc (final UserExtInfoBean idUserExtInfoBean, final String repository, final String realm) throws PMSecurityException {
    	final IExtDBConn iExtDBConn = init(repository, realm);
    	if (iExtDBConn==null) throw new PMSecurityException();
		try {
			iExtDBConn.openConnection();
			final List<UserExtInfoBean> returnlist = iExtDBConn.select(idUserExtInfoBean);
			iExtDBConn.closeConnection();
			HashMap<String, Object> returnMap = null;
			// A null result from select gives a null map rather than an empty one. When names
			// repeat, the last bean's object value wins in the map.
			if ( returnlist!=null ) {
				returnMap = new HashMap<String, Object>(returnlist.size());				
				for ( final UserExtInfoBean userExtInfoBean : returnlist ) {
					returnMap.put( userExtInfoBean.getName(), userExtInfoBean.getObjectValue() );
				}
				return returnMap;
			}
			return returnMap;
		} catch (final PMSecurityException pmex ) {
			pmex.printStackTrace();
			iExtDBConn.rollBack();
			iExtDBConn.closeConnection();
			throw pmex;			
		}
	}

	/**
	 * Returns whatever list the external connection reports, with no conversion; this read path
	 * does not commit.
	 */
	@Override
	public List<UserExtInfoBean> getSelectedUserData(final String repository, final String realm) throws PMSecurityException {
		final IExtDBConn iExtDBConn = init(repository, realm);
    	if (iExtDBConn==null) throw new PMSecurityException();
		try {
			iExtDBConn.openConnection();
			final List<UserExtInfoBean> selectedUserData=iExtDBConn.getSelectedUserData();
			iExtDBConn.closeConnection();
			return selectedUserData;
		} catch (final PMSecurityException pmex ) {
			pmex.printStackTrace();
			iExtDBConn.rollBack();
			iExtDBConn.closeConnection();
			throw pmex;			
		}
	}
}
