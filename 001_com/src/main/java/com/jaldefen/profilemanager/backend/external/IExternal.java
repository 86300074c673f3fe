/*
 * Abstract base for one external store of extra user data, driven by ExtDBManager. Before any data
 * call, setLog and then openConnection or setConnection must run; afterwards the caller ends the
 * work with commit or rollBack and closeConnection. Subclasses provide the repository, the key
 * derived from a UserBean, and the select, insert, update and delete operations on the user's
 * data.
 */
package com.jaldefen.profilemanager.backend.external;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.profilemanager.backend.hbean.Repository;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.List;

/**
 * Class defining generic handling of external data type
 *
 */
public abstract class IExternal implements Cloneable {
	
	public static final String COPYRIGHT = 
		"Licensed Materials - Property of Acme Systems\n5725-T18\n(C)Copyright Acme Systems 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";
	
	/**
	 * Null until setLog is called; ExtDBManager.openConnection sets it for every source before
	 * opening connections.
	 */
	protected ILogger log;

	public void setLog(ILogger log) {
		this.log = log;
	}
	
	public abstract void setProperties(Repository rep, String codeUser) throws BackendException;
	
	public abstract void openConnection() throws BackendException;	

	public abstract void setConnection(CmdHome cntSQL) throws BackendException;
	
	public abstract void closeConnection() ;	
	
	public abstract void rollBack();
	
	public abstract void commit();
	
	public abstract List<Externalmapping> getAllUserData(String codeUser) throws DBMSException ;

	public abstract void setSelectedUserData(List<Externalmapping> oUserDataList, Repository extRepository) throws BackendException;
	
	public abstract void setKey(UserBean person) throws BackendException;
	
	@Deprecated
	public abstract List<UserExtInfoBean> select(UserBean person, Paging paging) throws BackendException;
	
	public abstract List<UserExtInfoBean> select(UserBean person, boolean onlyVisible) throws BackendException;
	
	public abstract void insert(UserBean person, List<UserExtInfoBean> list) throws BackendException;
	
	public abstract void update(UserBean person, List<UserExtInfoBean> list) throws BackendException;

	public abstract void delete(UserBean person) throws BackendException;
	
	public abstract Repository getRepository();
	
	/**
	 * Object.clone makes a shallow copy, so a clone shares log and every reference field of the
	 * subclass unless the subclass overrides this. Because the class implements Cloneable,
	 * super.clone will not throw here.
	 */
	public Object clone () throws CloneNotSupportedException{	
        return super.clone();
	}
}
