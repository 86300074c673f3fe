/*
 * Fans each operation out to a set of IExternal connectors, each mapped to a string that says how
 * it gets its connection. Connections are opened first, then setKey, select, insert, update or
 * delete run, and commitConnection or rollbackConnection and closeConnection finish the work. Each
 * of these loops over every connector in the HashMap's unspecified order. clone builds a new
 * manager over cloned connector objects.
 */
package com.jaldefen.profilemanager.backend.external;

import com.jaldefen.pm.dao.CmdHome;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Repository;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ExtDBManager implements Cloneable
{

	private HashMap<IExternal, String> hmExtConn = new HashMap<IExternal, String>();

	public ExtDBManager(HashMap<IExternal, String> hm)
	{
		// Keeps the caller's map itself rather than a copy, so later changes to that map are seen
		// here.
		this.hmExtConn = hm;
	}

	public IExternal getIExternal(Repository rep)
	{
		Iterator<IExternal> iter = hmExtConn.keySet().iterator();
		while (iter.hasNext())
		{
			IExternal obj = iter.next();
			// Returns the first connector whose repository equals rep, or null if none match. A
			// null rep throws NullPointerException once the map is non-empty.
			if (rep.equals(obj.getRepository()))
			{
				return obj;
			}
		}
		return null;
	}

	public void openConnection(CmdHome cmdHome, Logger log) throws PMSecurityException
	{
		Iterator<IExternal> iter = hmExtConn.keySet().iterator();
		while (iter.hasNext())
		{
			IExternal obj = iter.next();
			obj.setLog(log);
			String value = hmExtConn.get(obj);
			// A value of PM_CONNECTION, in any letter case, makes the connector borrow a
			// connection from cmdHome; any other value, or null, makes it open its own. An
			// exception from one connector stops the loop, leaving any connectors already opened
			// still open.
			if ((value != null) && (value.equalsIgnoreCase("PM_CONNECTION")))
				obj.setConnection(cmdHome);
			else
				obj.openConnection();
		}
	}

	public void closeConnection()
	{
		Iterator<IExternal> iter = hmExtConn.keySet().iterator();
		while (iter.hasNext())
		{
			IExternal obj = iter.next();
			obj.closeConnection();
		}
	}

	public void rollbackConnection()
	{
		Iterator<IExternal> iter = hmExtConn.keySet().iterator();
		while (iter.hasNext())
		{
			IExternal obj = iter.next();
			obj.rollBack();
		}
	}

	public void commitConnection()
	{
		Iterator<IExternal> iter = hmExtConn.keySet().iterator();
		while (iter.hasNext())
		{
			IExternal obj = iter.next();
			obj.commit();
		}
	}

	public void setKey(UserBean p) throws PMSecurityException
	{
		Iterator<IExternal> iter = hmExtConn.keySet().iterator();
		while (iter.hasNext())
		{
			IExternal extUser = iter.next();
			extUser.setKey(p);
		}
	}

	public List<UserExtInfoBean> select(UserBean person, Paging p) throws PMSecurityException
	{

		List<UserExtInfoBean> result = new ArrayList<UserExtInfoBean>();
		Iterator<IExternal> iter = hmExtConn.keySet().iterator();
		HashMap<String, UserExtInfoBean> hm = new HashMap<String, UserExtInfoBean>();
		while (iter.hasNext())
		{
			IExternal extUser = iter.next();
			List<UserExtInfoBean> tmp = extUser.select(person, p);
			for (int i = 0; i < tmp.size(); i++)
			{
				UserExtInfoBean bean = tmp.get(i);
				// Results are merged by name, so the bean seen last wins. For example, two
				// connectors that each return one bean with the same name give a single-element
				// list.
				hm.put(bean.getName(), bean);
			}
		}

		// The output order follows the HashMap, not the order of the connectors.
		Iterator<UserExtInfoBean> iter1 = hm.values().iterator();
		while (iter1.hasNext())
		{
			result.add(iter1.next());
		}
		return result;

	}

	public void insert(UserBean p, List<UserExtInfoBean> list) throws PMSecurityException
	{
		Iterator<IExternal> iter = hmExtConn.keySet().iterator();
		while (iter.hasNext())
		{
			IExternal extUser = iter.next();
			extUser.insert(p, list);
		}
	}

	public void update(UserBean p, List<UserExtInfoBean> list) throws PMSecurityException
	{
		Iterator<IExternal> iter = hmExtConn.keySet().iterator();
		while (iter.hasNext())
		{
			IExternal extUser = iter.next();
			extUser.update(p, list);
		}
	}

	public void delete(UserBean p) throws PMSecurityException
	{
		Iterator<IExternal> iter = hmExtConn.keySet().iterator();
		while (iter.hasNext())
		{
			IExternal extUser = iter.next();
			extUser.delete(p);
		}
	}

	public Object clone() throws CloneNotSupportedException
	{
		HashMap<IExternal, String> hmExtClone = new HashMap<IExternal, String>();
		Iterator<IExternal> iter = hmExtConn.keySet().iterator();
		while (iter.hasNext())
		{
			IExternal obj = iter.next();
			String value = hmExtConn.get(obj);
			// Each connector is cloned, while its connection-mode string is reused as is.
			hmExtClone.put((IExternal) obj.clone(), value);
		}
		ExtDBManager extDBTmp = new ExtDBManager(hmExtClone);
		return extDBTmp;
	}

}
