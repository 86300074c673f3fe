/*
 * Keeps a list of UserExtInfoBean entries and exposes them as name/value attributes. Lookups build
 * a probe bean with only its name set and search the list with the list's equality-based search.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ExternalInfo extends AbstractBean{

	public final static String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	private static final long serialVersionUID = -426783509185837052L;
	
	
	private ArrayList<UserExtInfoBean> datiEsterni = new ArrayList<UserExtInfoBean>();
	
	/**
	 * Replaces the list with a new ArrayList holding listUEI's elements, so later changes to
	 * listUEI do not reach it.
	 */
	public void setUserExtInfoList(List<?> listUEI){
		
		datiEsterni = new ArrayList<UserExtInfoBean>();
		datiEsterni.addAll((Collection<? extends UserExtInfoBean>) listUEI);
	}
	
	public ArrayList<UserExtInfoBean> getUserExtInfoList(){
		return datiEsterni;
	}
	
	
	public void addUserExtInfo(UserExtInfoBean ueI){
		if( datiEsterni == null )
			datiEsterni = new  ArrayList<UserExtInfoBean>();
		
		// An equal entry is removed first, so the new object replaces it and moves to the end of
		// the list.
		if( datiEsterni.contains(ueI) )
			datiEsterni.remove(ueI);
		
		datiEsterni.add(ueI);
	}
	
	
	public Object getAttribute(String name){
		// lookup relies on UserExtInfoBean equality by name
		UserExtInfoBean ueI = new UserExtInfoBean();
		ueI.setName (name);
			// lastIndexOf returns the last match, so if equal entries exist, the one added most
			// recently wins.
			int i = datiEsterni.lastIndexOf(ueI);
			
			if( i < 0 )
				return null;
			
			else
				return datiEsterni.get(i).getObjectValue();
		}
	
		/**
		 * An unknown name is added as a new entry. The value is stored both as its string form
		 * and as the object.
		 */
		public void setAttribute(String name, Object value){
			UserExtInfoBean ueI = new UserExtInfoBean();
			ueI.setName (name);
			int i = datiEsterni.lastIndexOf(ueI);
			if( i < 0 ){
				// A new entry starts with only its name set, and its values are filled in below.
				datiEsterni.add(ueI);
				i = datiEsterni.size() - 1;
			}
			
			// String concatenation turns a null value into the text "null", while the object value
			// stays null.
			datiEsterni.get(i).setValue(""+value);
			datiEsterni.get(i).setObjectValue(value);
		}
	
	public String toString(){
		return datiEsterni.toString();
	}
	
}
