/*
 * Reads and rewrites a person's service attribute rows, both the committed PersonService rows and
 * the PersonServicePending rows grouped under a request string. Every public method first requires
 * a user bean, converts it to a Person and resolves it with checkID; a failure there becomes
 * PMSecurityException 611. The two find methods query with an example entity and fold the returned
 * rows, one attribute name and value each, into ServiceBeans. The two write methods reconcile
 * stored values with the requested ones per attribute: they delete stored values no longer
 * requested, keep those still present, and save the rest as new rows.
 */
package com.jaldefen.profilemanager.backend.dao.person;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.PersonService;
import com.jaldefen.profilemanager.backend.hbean.PersonServicePending;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.backend.hbean.Service;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.ServiceBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonServiceDAO extends PersonDAO {
	public PersonServiceDAO() 
	{
		super();
		// Clears the inherited log extension after the parent constructor, so this instance logs
		// with a null extension.
		logExt = null;
	}

	public PersonServiceDAO(final String logExt) 
	{
		super(logExt);
	}
	
	public BeanList findService(ServiceBean serviceBean, UserBean userBean, Paging paging) throws BackendException {
		ServiceBean		sB;
		PersonService	ps;
		Service			s, sH;
		Person 			p;
		Profile 		pro;
		int 			i;
		List<?> 		list;
		Paging			pnew;
		BeanList 		resultServiceBean;
		
		if(userBean==null)
			throw new PMSecurityException(310);
		// With no service bean, the example entity carries an empty service, so the query is
		// narrowed mainly by the person.
		if(serviceBean==null)
			serviceBean = new ServiceBean();

		p = (Person)converter.AB2HB(userBean);
		
		String dbUser = cntSQL.getRealmDB();

		Log.getLog(dbUser, logExt).debug("START ");
		
		try
		{
			// Replaces the converted person with the one checkID returns, so the later criteria
			// and saved rows refer to the resolved person.
			p = (Person)cntSQL.cmdHome.checkID(p, true);
		}  catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR ", e);
			throw new PMSecurityException(611);
		}

		sH = (Service)converter.AB2HB(serviceBean);
		ps = new PersonService();
		ps.setPerson(p);
		ps.setService(sH);
		
		// A profile filter is added only when an id or a non-empty name is given; the id wins, and
		// the name is used only when the id is null.
		if(serviceBean.getProfile_id() != null ||
		   (serviceBean.getProfile_name()!=null&&!serviceBean.getProfile_name().equals("")))
		{
			pro = new Profile();
			if(serviceBean.getProfile_id() != null)
				pro.setId(serviceBean.getProfile_id());
			else
				pro.setName(serviceBean.getProfile_name());
			ps.setProfile(pro);
		}
		
		try
		{
			list = this.cntSQL.cmdHome.findByCriteria(ps);
		}
		catch(Exception e)
		{
			Log.getLog(dbUser, logExt).error("ERROR ", e);
			throw new PMSecurityException(701);
		}
		
		// Rows are grouped by service id plus profile id, e.g. service 5 with profile 3 gives key
		// "5_3" and without a profile "5". The same service under two profiles therefore yields
		// two separate beans, each gathering the values of its own rows.
		HashMap<String, ServiceBean> hm = new HashMap<String, ServiceBean>();
		
		for(i=0;i<list.size();i++)
		{//START for
			ps = (PersonService)list.get(i);
			s = ps.getService();
			pro = ps.getProfile();
			
			String key = ""+s.getId();
			if(pro!=null)
				key = key+"_"+pro.getId();
			if(!hm.containsKey(key))
			{//START if
			   sB=(ServiceBean)converter.HB2AB(s);
			   // Clears the attribute values that came with the converted service, so the bean
			   // holds only values read from these rows.
			   sB.cleanAllAttributeValues();
			   if(pro!=null)
			   {
				   sB.setProfile_id(pro.getId());
				   sB.setProfile_name(pro.getName());
				   sB.setProfile_description(pro.getDescription());
			   }
			   hm.put(key, sB);
			}//STOP  if
			
			sB = (ServiceBean)hm.get(key);
			sB.addAttributeValues(ps.getName(),ps.getValue());
		}//STOP  for

		
		resultServiceBean = new BeanList();
		// The result order follows HashMap iteration, not the order of the query results.
		resultServiceBean.addAll(hm.values());
		
		pnew = new Paging();
		// The paging count is the number of grouped beans, not the number of rows read.
		pnew.setCount(resultServiceBean.size());
		resultServiceBean.setPaging(pnew);
		
		Log.getLog(dbUser, logExt).debug("STOP ");
		return resultServiceBean;
	}

	public void updateService(UserBean userBean, BeanList serviceBL) throws BackendException {
		PersonService ps, psTmp;
		Service s;
		Person p;
		Profile pro;
		ArrayList<String> values;

		if(userBean==null)
			throw new PMSecurityException(310);
		
		// A null or empty list returns before logging or any person lookup.
		if(serviceBL==null||serviceBL.isEmpty())
			return;
		
		String dbUser = cntSQL.getRealmDB();

		Log.getLog(dbUser, logExt).debug("START ");
		
		p = (Person)converter.AB2HB(userBean);
		
		try
		{
			p = (Person)cntSQL.cmdHome.checkID(p, true);
		}  catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR ", e);
			throw new PMSecurityException(611);
		}
		
		for(int i=0;i<serviceBL.size();i++)
		{//START for
			ServiceBean sB = (ServiceBean)serviceBL.get(i);
			s = (Service)converter.AB2HB(sB);
			
			pro = null;
			// The profile is matched by id only; without an id, the rows are handled with a null
			// profile.
			if(sB.getProfile_id()!=null)
			{
				pro = new Profile();
				pro.setId(sB.getProfile_id());
			}
			
			List serviceAttributeBL = sB.getServiceAttributes();
			for(int j=0;j<serviceAttributeBL.size();j++)
			{//START for
				ServiceAttributeBean saB = (ServiceAttributeBean)serviceAttributeBL.get(j);

				values = saB.getValues();

				ps = new PersonService();
				ps.setPerson(p);
				ps.setService(s);
				ps.setProfile(pro);
				ps.setName(saB.getName());
				// Loads the stored rows for this person, service, profile and attribute name;
				// unlike the lookups above, exceptions from this query are not wrapped.
				List<?> list = this.cntSQL.cmdHome.findByCriteria(ps);
				
				// Example: stored values a and b, requested b and c. Row a is deleted and b is
				// removed from the list, leaving only c to be saved below.
				for(int k=0; k<list.size(); k++)
				{//START for
					psTmp = (PersonService) list.get(k);
					String valueTmp = psTmp.getValue();
					if(!values.contains(valueTmp))
						cntSQL.cmdHome.delete(psTmp);
					else
						values.remove(valueTmp);
				}//STOP  for
				
				// Each value left in the list is new and is saved as its own row, with the service
				// name and, if a profile is set, its name copied onto it.
				for(int k=0;k<values.size();k++)
				{//START for
					ps = new PersonService();
					ps.setPerson(p);
					ps.setService(s);
					ps.setProfile(pro);
					ps.setName(saB.getName());
					if(pro!=null)
						ps.setProfileName(pro.getName());
					ps.setServiceName(s.getName());
					ps.setValue( (String)values.get(k) );
					cntSQL.cmdHome.getSession().save(ps);
				}//STOP  for
			}//STOP  for
		}//STOP  for
		
		Log.getLog(dbUser, logExt).debug("STOP ");
	}

	/**
	 * Same grouping as findService, but over pending rows, which are also filtered by the request
	 * string.
	 */
	public BeanList findServicePending(ServiceBean serviceBean, String request, UserBean userBean, Paging paging) throws BackendException 
	{
		ServiceBean		sB;
		PersonServicePending	pS;
		Service			s, sH;
		Person 			p;
		Profile 		pro;
		int 			i;
		List<?> 		list;
		Paging			pnew;
		BeanList 		resultServiceBean;
		
		if(userBean==null)
			throw new PMSecurityException(310);

		p = (Person)converter.AB2HB(userBean);
		
		String dbUser = cntSQL.getRealmDB();

		Log.getLog(dbUser, logExt).debug("START ");
		
		try
		{
			p = (Person)cntSQL.cmdHome.checkID(p, true);
		}  catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR ", e);
			throw new PMSecurityException(611);
		}

		sH = (Service)converter.AB2HB(serviceBean);
		pS = new PersonServicePending();
		pS.setPerson(p);
		pS.setService(sH);
		pS.setRequest(request);
		
		try
		{
			list = this.cntSQL.cmdHome.findByCriteria(pS);
		}
		catch(Exception e)
		{
			Log.getLog(dbUser, logExt).error("ERROR ", e);
			throw new PMSecurityException(701);
		}
		
		HashMap<String, ServiceBean> hm = new HashMap<String, ServiceBean>();
		
		for(i=0;i<list.size();i++)
		{//START for
			pS = (PersonServicePending)list.get(i);
			s = pS.getService();
			pro = pS.getProfile();
			
			// Same key scheme as findService: service id, plus "_" and the profile id when a
			// profile is present.
			String key = ""+s.getId();
			if(pro!=null)
				key = key+"_"+pro.getId();
			if(!hm.containsKey(key))
			{//START if
			   sB=(ServiceBean)converter.HB2AB(s);
			   sB.cleanAllAttributeValues();
			   if(pro!=null)
			   {
				   sB.setProfile_id(pro.getId());
				   sB.setProfile_name(pro.getName());
				   sB.setProfile_description(pro.getDescription());
			   }
			   hm.put(key, sB);
			}//STOP  if
			
			sB = (ServiceBean)hm.get(key);
			sB.addAttributeValues(pS.getName(),pS.getValue());
		}//STOP  for

		
		resultServiceBean = new BeanList();
		resultServiceBean.addAll(hm.values());
		
		pnew = new Paging();
		pnew.setCount(resultServiceBean.size());
		resultServiceBean.setPaging(pnew);
		
		Log.getLog(dbUser, logExt).debug("STOP ");
		return resultServiceBean;
	}

	public void setServicePending(BeanList serviceBL, String request, UserBean userBean) throws BackendException 
	{
		PersonServicePending pS, psTmp;
		Service s;
		Person p;
		Profile pro;
		ArrayList<String> values;
		
		String dbUser = cntSQL.getRealmDB();
		
		// A blank or null request is rejected with code 318 before the user bean is checked.
		if(request==null||request.trim().equals(""))
		{
			Log.getLog(dbUser).error("Valorizzare la request");
			throw new PMSecurityException(318);
		}
		
		if(userBean==null)
			throw new PMSecurityException(310);

		Log.getLog(dbUser, logExt).debug("START ");
		
		p = (Person)converter.AB2HB(userBean);
		
		try
		{
			p = (Person)cntSQL.cmdHome.checkID(p, true);
		}  catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR ", e);
			throw new PMSecurityException(611);
		}
		
		for(int i=0;i<serviceBL.size();i++)
		{//START for
			ServiceBean sB = (ServiceBean)serviceBL.get(i);
			s = (Service)converter.AB2HB(sB);
			try
			{
				// Unlike updateService, each service must also resolve through checkID, and a
				// failure gives code 611.
				s = (Service)cntSQL.cmdHome.checkID(s, true);
			}  catch (Exception e) {
				Log.getLog(dbUser, logExt).error("ERROR ", e);
				throw new PMSecurityException(611);
			}
			
			List serviceAttributeBL = sB.getServiceAttributes();
			for(int j=0;j<serviceAttributeBL.size();j++)
			{//START for
				ServiceAttributeBean saB = (ServiceAttributeBean)serviceAttributeBL.get(j);
				values = saB.getValues();
				pS = new PersonServicePending();
				pS.setPerson(p);
				pS.setService(s);
				pro = null;
				if(sB.getProfile_id()!=null)
				{
					pro = new Profile();
					pro.setId(sB.getProfile_id());
				}	
				pS.setProfile(pro);
				pS.setRequest(request);
				pS.setName(saB.getName());
				// Existing pending rows for this person, service, profile, request and attribute
				// name, reconciled below in the same way as in updateService.
				List<?> list = this.cntSQL.cmdHome.findByCriteria(pS);
				
				for(int k=0;k<list.size();k++)
				{//START for
					psTmp = (PersonServicePending)list.get(k);
					String valueTmp = psTmp.getValue();
					if(!values.contains(valueTmp))
						cntSQL.cmdHome.delete(psTmp);
					else
						values.remove(valueTmp);
				}//STOP  for
				
				// When no new values remain, a single row with the attribute name and no value is
				// saved for this request instead.
				if(values.size() != 0)
				{
					for(int k=0;k<values.size();k++)
					{//START for
						pS = new PersonServicePending();
						pS.setPerson(p);
						pS.setService(s);
						pS.setProfile(pro);
						pS.setRequest(request);
						pS.setName(saB.getName());
						pS.setValue( (String)values.get(k) );
						cntSQL.cmdHome.getSession().save(pS);
					}//STOP  for
				}
				else
				{
					pS = new PersonServicePending();
					pS.setPerson(p);
					pS.setService(s);
					pS.setProfile(pro);
					pS.setRequest(request);
					pS.setName(saB.getName());
					cntSQL.cmdHome.getSession().save(pS);
				}
			}//STOP  for
		}//STOP  for
		
		Log.getLog(dbUser, logExt).debug("STOP ");
	}

	/**
	 * Removes, with one criteria delete, every pending row of this person under the given request;
	 * a failure of the delete is reported as code 0.
	 */
	public void deleteServicePending(String request, UserBean userBean) throws Exception
	{
		if(userBean==null)
			throw new PMSecurityException(310);
		
		String dbUser = cntSQL.getRealmDB();

		Log.getLog(dbUser, logExt).debug("START ");
		
		Person p = (Person)converter.AB2HB(userBean);
		try
		{
			p = (Person)cntSQL.cmdHome.checkID(p, true);
		}  catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR ", e);
			throw new PMSecurityException(611);
		}
		
		PersonServicePending pSp = new PersonServicePending();
		pSp.setPerson(p);
		pSp.setRequest(request);
		
		try 
		{
			cntSQL.cmdHome.deleteByCriteria(pSp);
		} catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR ", e);
			throw new PMSecurityException(0);
		}
		
		Log.getLog(dbUser, logExt).debug("STOP ");
	}
	
}
