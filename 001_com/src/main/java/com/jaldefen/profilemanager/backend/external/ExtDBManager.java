/*
 * Fans each user-data and transaction call out to every external source held as a key of one map,
 * whose value decides how that source gets its connection. openConnection must run first: it gives
 * each source the logger and either the caller's shared CmdHome or a connection of its own.
 * Sources are visited in HashMap iteration order, so no call order between them is defined, and an
 * exception from one source ends the loop before the remaining ones are reached. select merges the
 * results of all sources into one list, and clone copies each source.
 */
package com.jaldefen.profilemanager.backend.external;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.profilemanager.backend.hbean.Repository;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExtDBManager implements Cloneable{

	public static final String COPYRIGHT = 
		"Licensed Materials - Property of Acme Systems\n5725-T18\n(C)Copyright Acme Systems 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";	
	
	/**
	 * Each value is read only by openConnection. This empty map is replaced by the constructor's
	 * argument, which is stored as the same reference, not copied.
	 */
	private HashMap<IExternal, String> hmExtConn = new HashMap<IExternal, String>();
	
	public ExtDBManager(HashMap<IExternal, String> hm) {
		hmExtConn = hm;
	}
	
	/**
	 * Linear scan that returns the first source whose repository equals rep, or null if none does;
	 * a null rep throws NullPointerException on the first key.
	 */
	public IExternal getIExternal(Repository rep) {
		Iterator<IExternal> iter = hmExtConn.keySet().iterator();
		while (iter.hasNext()) {
			IExternal obj = iter.next();
			if (rep.equals(obj.getRepository())) return obj;
		}
		return null;
	}
	
	public void openConnection(CmdHome cmdHome, ILogger log) throws BackendException {
		Iterator<IExternal> iter = hmExtConn.keySet().iterator();
		while (iter.hasNext()) {
			IExternal obj = iter.next();
			obj.setLog(log);
			// A value of "PM_CONNECTION" in any letter case makes the source join the caller's
			// transaction through cmdHome; a null or any other value makes it open its own
			// connection.
			String value= hmExtConn.get(obj); 
			if (value!=null && value.equalsIgnoreCase("PM_CONNECTION"))
				obj.setConnection(cmdHome);
			else obj.openConnection();	
		} 	
	}
	
	public void closeConnection() {
		Iterator<IExternal> iter = hmExtConn.keySet().iterator();
		while (iter.hasNext()) {
			IExternal obj = iter.next();
			obj.closeConnection();
		} 	
	}
	
	public void rollbackConnection() {
		Iterator<IExternal> iter = hmExtConn.keySet().iterator();
		while (iter.hasNext()) {
			IExternal obj = iter.next();
			obj.rollBack();
		}
	}

	public void commitConnection() {
		Iterator<IExternal> iter = hmExtConn.keySet().iterator();
		while (iter.hasNext()) {
			IExternal obj = iter.next();
			obj.commit();
		} 
	}
	
	public void setKey(UserBean person) throws BackendException {
		Iterator<IExternal> iter = hmExtConn.keySet().iterator();
		while (iter.hasNext()) {
			IExternal extUser = iter.next();
			extUser.setKey(person);
		} 		
	}
	
	public List<UserExtInfoBean> select(UserBean person, boolean onlyVisible) throws BackendException {
		List<UserExtInfoBean> result = new ArrayList<UserExtInfoBean>();
		Iterator<IExternal> iter = hmExtConn.keySet().iterator();
		// A LinkedHashMap keyed by bean name removes duplicates across sources. If source A
		// returns "x"(1) and source B later returns "x"(2), the result holds one "x"(2), kept at
		// the position where "x" first appeared.
		Map<String, UserExtInfoBean> hm = new LinkedHashMap<String, UserExtInfoBean>();
		while (iter.hasNext()) {
			IExternal extUser = iter.next();
			List<UserExtInfoBean> tmp = extUser.select(person, onlyVisible);
			for (int i=0; i<tmp.size();i++) {
				UserExtInfoBean bean = tmp.get(i);
				hm.put(bean.getName(), bean); 
			}
		}
		Iterator<String> iter1 = hm.keySet().iterator();
		while(iter1.hasNext()) result.add(hm.get(iter1.next())); 
		return result;
	}

	public void insert(UserBean person, List<UserExtInfoBean> list) throws BackendException {
		Iterator<IExternal> iter = hmExtConn.keySet().iterator();
		while (iter.hasNext()) {
			IExternal extUser = iter.next();
			extUser.insert(person, list);
		} 		
	}
	
	public void update(UserBean person, List<UserExtInfoBean> list) throws BackendException {
		Iterator<IExternal> iter = hmExtConn.keySet().iterator();
		while (iter.hasNext()) {
			IExternal extUser = iter.next();
			extUser.update(person, list);
		} 
	}	

	public void delete(UserBean person) throws BackendException {
		Iterator<IExternal> iter = hmExtConn.keySet().iterator();
		while (iter.hasNext()) {
			IExternal extUser = iter.next();
			extUser.delete(person);
		} 
	}
	
	/**
	 * Each source is cloned and mapped to the same connection-mode string, so the copy can be
	 * opened and closed without touching this manager's sources.
	 */
	public Object clone () throws CloneNotSupportedException{
		HashMap<IExternal, String> hmExtClone = new HashMap<IExternal, String>();
		Iterator<IExternal> iter = hmExtConn.keySet().iterator();
		while (iter.hasNext()) {
			IExternal obj = iter.next();
			String value = hmExtConn.get(obj);
			IExternal objclone = (IExternal) obj.clone();
			hmExtClone.put(objclone, value);
		}
		ExtDBManager extDBTmp = new ExtDBManager(hmExtClone);
		return extDBTmp;
	}
}
