package com.jaldefen.profilemanager.backend.external;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.profilemanager.backend.hbean.Repository;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;

import common.errorhandling.PMSecurityException;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Base for one external repository connector; ExtDBManager drives instances of it as map keys, so
 * equals and hashCode decide which ones stay distinct there.
 */
public abstract class IExternal implements Cloneable
{

	/**
	 * Set through setLog by ExtDBManager.openConnection before any connection is made, so it may
	 * be null before that.
	 */
	protected Logger log;

	public void setLog(Logger log)
	{
		this.log = log;
	}

	/**
	 * Set the external properties usable for connecting afterwards.
	 * 
	 * @param resource
	 *            The repository entity.
	 * @param superRelevantProperties
	 *            Properties to use for the given repository.
	 */
	public abstract void setProperties(Repository resource, String superRelevantProperties) throws PMSecurityException;

	/**
	 * Open the link with the external system. Invocation after
	 * setProperties(...).
	 * 
	 * @throws PMSecurityException
	 *             In case of any errors.
	 */
	public abstract void openConnection() throws PMSecurityException;

	/**
	 * Open the link with the external system using a connection from CMD pool.
	 * Invocation after setProperties(...).
	 * 
	 * @throws PMSecurityException
	 *             In case of any errors.
	 */
	public abstract void setConnection(CmdHome cmdHome) throws PMSecurityException;

	public abstract void closeConnection();

	public abstract void rollBack();

	public abstract void commit();

	/**
	 * Obtain the list of the mapping between personal attributes and external
	 * ones.
	 * 
	 * @throws PMSecurityException
	 */
	public abstract List<Externalmapping> getAllUserData(String resource) throws PMSecurityException;

	/**
	 * Set the list of personal attributes bound to external ones for the given
	 * repository.
	 * 
	 * @param selectedMapping
	 * @param repository
	 * @throws PMSecurityException
	 */
	public abstract void setSelectedUserData(List<Externalmapping> selectedMapping, Repository repository) throws PMSecurityException;

	/**
	 * Sets the user used as key by the later select, insert, update and delete calls.
	 */
	public abstract void setKey(UserBean user) throws PMSecurityException;

	public abstract List<UserExtInfoBean> select(UserBean user, Paging p) throws PMSecurityException;

	public abstract void insert(UserBean user, List<UserExtInfoBean> infos) throws PMSecurityException;

	public abstract void update(UserBean user, List<UserExtInfoBean> infos) throws PMSecurityException;

	public abstract void delete(UserBean user) throws PMSecurityException;

	/**
	 * ExtDBManager.getIExternal compares this value with equals to find a connector.
	 */
	public abstract Repository getRepository();

	/**
	 * Shallow copy: fields such as log are shared with the source, so subclasses holding
	 * connections must override this to get their own.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		Object obj = super.clone();
		return obj;
	}
}
