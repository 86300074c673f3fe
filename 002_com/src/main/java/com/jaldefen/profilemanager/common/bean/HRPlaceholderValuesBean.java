/*
 * Pairs a UserBean with a list of UserExtInfoBean entries, plus an id, as a serializable bean.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.List;

public class HRPlaceholderValuesBean extends AbstractBean implements Serializable {
	
	public final static String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static final long serialVersionUID = 4621847098272744167L;

	private Long id;
	private UserBean person;
	private List<UserExtInfoBean> userExtInfoBeanList;
	
	/**
	 * Leaves id, person and the list null until the setters are called.
	 */
	public HRPlaceholderValuesBean(){
		
	}
	
	/**
	 * Stores the list reference as passed, so later changes to that list show through
	 * getUserExtInfoBeanList; id stays null.
	 */
	public HRPlaceholderValuesBean(UserBean person, List<UserExtInfoBean> userExtInfoBeanList){
		this.person = person;
		this.userExtInfoBeanList = userExtInfoBeanList;
	}
	
	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public UserBean getPerson(){
		return person;
	}
	
	public void setPerson(UserBean user){
		this.person = user;
	}
	
	public List<UserExtInfoBean> getUserExtInfoBeanList(){
		return userExtInfoBeanList;
	}
	
	public void setUserExtInfoBeanList(List<UserExtInfoBean> userExtInfoBeanList){
		this.userExtInfoBeanList = userExtInfoBeanList;
	}
	
}
