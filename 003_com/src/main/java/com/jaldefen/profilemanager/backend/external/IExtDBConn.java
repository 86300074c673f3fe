package com.jaldefen.profilemanager.backend.external;

import com.jaldefen.profilemanager.backend.hbean.Externalmapping;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;

import common.errorhandling.PMSecurityException;

import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Contract for a single link to an external data source, driven by bean lists instead of a
 * UserBean.
 */
public interface IExtDBConn
{
	/**
	 * Set the properties needed for connect to the external system.
	 * 
	 * @param props
	 *            Relevant properties for connecting.
	 * @param allProps
	 *            Mappings that could be relevant for connecting.
	 * @param log
	 *            Logger to use.
	 * @throws PMSecurityException
	 *             In case of errors owing to incompleteness of given values.
	 */
	void setProperties(Properties props, List<Externalmapping> allProps, Logger log) throws PMSecurityException;

	/**
	 * Open the link with the external system. Invocation after setProperties.
	 * 
	 * @throws PMSecurityException
	 *             In case of any errors.
	 */
	void openConnection() throws PMSecurityException;

	/**
	 * Ends the link opened by openConnection.
	 */
	void closeConnection();

	void rollBack();

	void commit();

	List<UserExtInfoBean> getSelectedUserData() throws PMSecurityException;

	/**
	 * Looks up the external rows matching the given key bean.
	 */
	List<UserExtInfoBean> select(UserExtInfoBean key) throws PMSecurityException;

	/**
	 * Writes the given beans and returns one resulting bean.
	 */
	UserExtInfoBean insert(List<UserExtInfoBean> info) throws PMSecurityException;

	void update(List<UserExtInfoBean> info) throws PMSecurityException;

	void delete(UserExtInfoBean key) throws PMSecurityException;
}
