/*
 * Declares create, update, delete and paged search for user types. insert returns a UserTypeBean,
 * and every write call takes a language string besides login and security token, while find does
 * not.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.UserTypeBean;

import common.errorhandling.PMSecurityException;

public interface IUserType {
	public UserTypeBean insert(UserTypeBean bean, String login, String securityToken, String language) throws PMSecurityException;

	public void update(UserTypeBean bean, String login, String securityToken, String language)  throws PMSecurityException;

	public void delete(UserTypeBean bean, String login, String securityToken, String language) throws PMSecurityException;

	public BeanList find(UserTypeBean bean, Paging paging, String login, String securityToken)  throws PMSecurityException;

}
