/*
 * Brings PERSON_SERVICE rows into line with the service attributes that each person should hold
 * through their employments. execute opens a connection for the schema user given in the work
 * properties and takes a lock named after the class. It then deletes rows that no employment still
 * backs and loads three maps: profile to users, user to profile to existing rows, and profile to
 * service attributes. For each profile and user pair it either creates a row for every attribute
 * of the profile or adds only the missing ones. Both alignment methods share profileCache for the
 * life of the instance.
 */
package com.jaldefen.profilemanager.job;

import com.jaldefen.job.backend.hbean.JobProperty;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.client.ASchedulerInt;
import com.jaldefen.job.client.JobKey;
import com.jaldefen.job.common.bean.WorkPropBean;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.PersonService;
import com.jaldefen.profilemanager.backend.hbean.ServiceAttribute;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import org.hibernate.Query;

public class AlignPersonServiceJob extends ASchedulerInt {
	
	/**
	 * Maps a profile id to its loaded Entitlement; an entry is added only when the lookup returns
	 * a key, so a found profile is read from the database once per job instance.
	 */
	HashMap<Long, Entitlement> profileCache = new HashMap<Long, Entitlement>();
	
	@Override
	public void setJobProperties(List<JobProperty> listProp) {}

	@Override
	public InputStream getResult() {
		return null;
	}

	@Override
	public List<WorkPropBean> getInitPropertyList() {
		return null;
	}
	
    @Override
    public void interrupt(){
		stop=true;
	}
	
    /**
     * Creates a "label" for the job
     * @return the date and time of this operation
     */
    private String getCode_Operation() {
		Calendar c = Calendar.getInstance();
		// Calendar months start at 0, hence the +1; fields are not zero-padded, so minute 7 prints
		// as "7", not "07".
		String tmp = "AGC_" + c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
	    return tmp;
    }
    
	@Override
	public boolean execute(Properties workProperties, StopProcess stObj) throws Exception {
		// The same value is the connection user and the schema prefix in every SQL string built
		// below.
		String dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());
		if(dbUser==null) {
			logger.error("	AlignPersonServiceJob - dbUser is null");
			return false;
		}
		PersonDAO dao = new PersonDAO(logger);
		try {
			dao.setConnection(true, dbUser, "AlignPersonServiceJob", getCode_Operation(),IdeasApplications.ACCESSGOVERNANCECORE.getName());
			logger.info("	AlignPersonServiceJob - start ");
			
			// The lock is taken before the delete and the inserts, so no data is changed before it
			// is held.
			dao.lock(this.getClass().getName());
			
			//Remove PERSON_SERVICE records no longer backed by an employment
			dataRemoval(dao, dbUser);
			
			//Retrieve data from DB
			HashMap<Long, HashSet<Long>>  hmP2U = getProfile2UserData(dao, dbUser);		//profile 2 user
			HashMap<Long, HashMap<Long, List<PersonService>>> hmU2PS = getUser2PersonServiceData(dao);	//user 2 person_service
			HashMap<Long, List<ServiceAttribute>> hmP2SA = getProfile2ServiceAttributeData(dao);	//profile 2 service_attribute
			
			// This check only logs; the loops below still run with whatever maps were loaded.
			if(hmP2U.isEmpty() || hmU2PS.isEmpty() || hmP2SA.isEmpty()) {
				logger.info("	AlignPersonServiceJob - end. There is no other record to align ");
			}
			
			for(Long profile: hmP2U.keySet()) {
				HashSet<Long> users = hmP2U.get(profile);
				
				for(Long user: users) {
					HashMap<Long, List<PersonService>> pps = hmU2PS.get(user);
					try {
						// If the user already has rows for this profile, only absent attributes
						// are added; otherwise a full set is created. An exception for one pair is
						// logged and the loop moves on to the next pair.
						if(pps!=null && pps.containsKey(profile))
							dataAlignmentServiceAttribute(profile, user, hmP2SA, pps, dao); 	//Add missing service attributes
						else
							dataAlignmentNoRecord(profile, user, hmP2SA, dao);			//Add all records information in PERSON_SERVICE
					} catch (Exception ex) {
						logger.error("	AlignPersonServiceJob - Error during data alignment for profile id " + profile + " user id " + user + " " +ex.getMessage(),ex);
					}
				}
			}
			logger.info("	AlignPersonServiceJob - end ");
		}catch(Exception ex) {
			// Any exception that escapes the loops is rolled back and rethrown; the finally block
			// still closes the connection.
			dao.rollback(true);
			logger.error("	AlignPersonServiceJob - Error while loading data... " + ex.getMessage(), ex);
			throw ex;
		}finally {
			dao.closeConnection();
		}
		// The method returns false on the success path as well.
		return false;
	}

	private void dataRemoval(DAO dao, String dbUser) throws Exception{
		// Deletes a row when no employment of its person has an entitlement that is a parent of
		// the row's profile in the flat hierarchy with CHILD_INT_TYPE 1; getProfile2UserData uses
		// the same join, so the removal and the alignment agree on who holds which profile.
		String sqlQ = 	"DELETE FROM " + dbUser + ".PERSON_SERVICE ps WHERE NOT EXISTS " + 
						"(SELECT 1 FROM " + dbUser + ".EMPLOYMENT e, " + dbUser + ".ENTITLEMENT_FLAT_HIER efh " + 
						"WHERE ps.PERSON = e.PERSON AND e.ENTITLEMENT = efh.PARENT AND efh.CHILD = ps.PROFILE AND efh.CHILD_INT_TYPE = 1)";
		
		try{
			Query query = dao.getCntSQL().cmdHome.getSession().createSQLQuery(sqlQ);
			int deleted = query.executeUpdate();
			
			// The delete is committed on its own, so the rollback in execute cannot undo it.
			dao.commit();
			logger.info("	AlignPersonServiceJob - Deleted " + deleted + " records in person_service table");
		}catch(Exception ex) {
			// A failure is logged but not rethrown, so the alignment still runs.
			logger.error("	AlignPersonServiceJob - Error during initial records removal " + ex.getMessage(), ex);
		}
	}
	
	private void dataAlignmentNoRecord(Long profile, Long user, HashMap<Long, List<ServiceAttribute>> hmP2SA, DAO dao) throws Exception{
		Entitlement entitlement = null;
		if(profileCache.containsKey(profile))
			entitlement = profileCache.get(profile);
		else {
			entitlement = new Entitlement(profile.longValue());
			entitlement = (Entitlement) dao.getCntSQL().cmdHome.checkID(entitlement, false);
			if (entitlement.getKey() != null)
				profileCache.put(profile, entitlement);
		}
		List<ServiceAttribute> saList = hmP2SA.get(profile);
		// Builds one new row per attribute of the profile, copying the attribute's name, value and
		// description and the entitlement's name.
		for(ServiceAttribute serviceAttribute:saList) {
			PersonService personService = new PersonService();
			personService.setPerson(new Person(user.longValue()));
			personService.setServiceAttribute(serviceAttribute);
			personService.setProfile(entitlement);
			personService.setProfileName(entitlement.getName());
			personService.setName(serviceAttribute.getName());
			personService.setValue(serviceAttribute.getValue());
			personService.setDescription(serviceAttribute.getDescription());
			
			dao.getCntSQL().cmdHome.saveORupdate(personService);
		}
	}
	
	private void dataAlignmentServiceAttribute(Long profile, Long user, HashMap<Long, List<ServiceAttribute>> hmP2SA, 
			HashMap<Long, List<PersonService>> pps, DAO dao) throws Exception{
		
		Entitlement entitlement = null;
		if(profileCache.containsKey(profile))
			entitlement = profileCache.get(profile);
		else {
			entitlement = new Entitlement(profile.longValue());
			entitlement = (Entitlement) dao.getCntSQL().cmdHome.checkID(entitlement, false);
			if (entitlement.getKey() != null)
				profileCache.put(profile, entitlement);
		}
		
		List<PersonService> psList = pps.get(profile);
		List<ServiceAttribute> saList = hmP2SA.get(profile);
		// Each attribute is matched by id against the user's existing rows for this profile; the
		// scan costs attributes times rows for each pair.
		for(ServiceAttribute serviceAttribute:saList) {
			boolean found = false;
			for(PersonService ps:psList) {
				if(ps.getServiceAttribute().getId()==serviceAttribute.getId()) {
					found = true;
					break;
				}
			}
		
			if(!found) {
				PersonService personService = new PersonService();
				personService.setPerson(new Person(user.longValue()));
				personService.setServiceAttribute(serviceAttribute);
				personService.setProfile(entitlement);
				personService.setProfileName(entitlement.getName());
				personService.setName(serviceAttribute.getName());
				personService.setValue(serviceAttribute.getValue());
				personService.setDescription(serviceAttribute.getDescription());
				
				dao.getCntSQL().cmdHome.saveORupdate(personService);
			}
		}
	}
	
	private HashMap<Long, List<ServiceAttribute>> getProfile2ServiceAttributeData(DAO dao) throws Exception{
		HashMap<Long, List<ServiceAttribute>> hm = new HashMap<Long, List<ServiceAttribute>>();
		
		ServiceAttribute sa = new ServiceAttribute();
		// Ordering by profile keeps each profile's attributes next to each other, which the
		// grouping loop below relies on.
		sa.addOrder("profile", 0);
		List<ServiceAttribute> list = (List<ServiceAttribute>) dao.getCntSQL().cmdHome.findByCriteria(sa, new Paging(Integer.MAX_VALUE));
		
		list.remove(0);
		
		List<ServiceAttribute> serviceAttributes = null;
		Long profile = null;
		
		// A profile change flushes the collected list and starts a new one. Example: attributes a,
		// b, c with profiles 7, 7, 9 give {7: [a, b], 9: [c]}, with 9 flushed after the loop.
		for(ServiceAttribute serviceAttribute:list) {
			
			if(profile==null) {
				profile = serviceAttribute.getProfile().getId();
				serviceAttributes = new ArrayList<ServiceAttribute>();
			}
			
			if(profile.longValue()!=serviceAttribute.getProfile().getId()) {
				hm.put(profile, serviceAttributes);
				profile = serviceAttribute.getProfile().getId();
				serviceAttributes = new ArrayList<ServiceAttribute>();
			}
			
			serviceAttributes.add(serviceAttribute);
		}
		
		// Guarded because profile is still null when no element was walked.
		if(!list.isEmpty())
			hm.put(profile, serviceAttributes);
		return hm;
	}
	
	private HashMap<Long, HashSet<Long>> getProfile2UserData(DAO dao, String dbUser) throws Exception{
		HashMap<Long, HashSet<Long>> hm = new HashMap<Long, HashSet<Long>>();
		
		// The join gives one row per employment and service attribute, so a person can repeat
		// under a profile; the HashSet keeps each person once. ORDER BY CHILD groups the rows for
		// the loop below.
		String sqlQ = "SELECT efh.CHILD, e.PERSON FROM " + dbUser + ".EMPLOYMENT e, " + dbUser + ".ENTITLEMENT_FLAT_HIER efh, " + dbUser + ".SERVICE_ATTRIBUTE sa " + 
						"WHERE e.ENTITLEMENT = efh.PARENT AND efh.CHILD = sa.PROFILE AND efh.CHILD_INT_TYPE = 1 ORDER BY efh.CHILD ASC";
		
		Query query = dao.getCntSQL().cmdHome.getSession().createSQLQuery(sqlQ);
		List<Object[]> list =  (List<Object[]>)query.list();
		
		HashSet<Long> users = null;
		Long profile = null;
		
		for(Object[] obj: list) {
			// Read through toString so the code works whatever numeric type the driver returns for
			// these columns.
			Long profileId = Long.valueOf(obj[0].toString());
			Long personId = Long.valueOf(obj[1].toString());
			
			if(profile==null) {
				profile = profileId;
				users = new HashSet<Long>();
			}
			
			if(profile.longValue()!=profileId.longValue()) {
				hm.put(profile, users);
				profile = profileId;
				users = new HashSet<Long>();
			}
			
			users.add(personId);
		}
		
		if(!list.isEmpty())
			hm.put(profile, users);
		return hm;
	}
		
	private HashMap<Long, HashMap<Long, List<PersonService>>> getUser2PersonServiceData(DAO dao) throws Exception{
		HashMap<Long, HashMap<Long, List<PersonService>>> hm = new HashMap<Long, HashMap<Long, List<PersonService>>>();
		
		HashMap<Long, List<PersonService>> hmProf2PersonServ = null;

		PersonService ps = new PersonService();
		// Sorting by person and then by profile lets one pass build the two-level map.
		ps.addOrder("person", 0);
		ps.addOrder("profile", 0);
		List<PersonService> list = (List<PersonService>) dao.getCntSQL().cmdHome.findByCriteria(ps, new Paging(Integer.MAX_VALUE));
		
		list.remove(0);
		
		List<PersonService> personServices = null;

		Long person = null, profile = null;

		for(PersonService personService: list) {
			if(person==null) {
				person = personService.getPerson().getId();
				profile = personService.getProfile().getId();
				personServices = new ArrayList<PersonService>();
				hmProf2PersonServ = new HashMap<Long, List<PersonService>>();
			}
			
			// A person change flushes the current profile list and the inner map and resets
			// profile, so the profile check below does not flush again. Example: rows (p1, A),
			// (p1, A), (p1, B), (p2, A) give {p1: {A: 2 rows, B: 1 row}, p2: {A: 1 row}}.
			if(person.longValue()!=personService.getPerson().getId()) {
				hmProf2PersonServ.put(profile, personServices);
				hm.put(person, hmProf2PersonServ);
				person = personService.getPerson().getId();
				profile = personService.getProfile().getId();
				personServices = new ArrayList<PersonService>();
				hmProf2PersonServ = new HashMap<Long, List<PersonService>>();
			}
			
			if(profile.longValue()!=personService.getProfile().getId()) {
				hmProf2PersonServ.put(profile, personServices);
				profile = personService.getProfile().getId();
				personServices = new ArrayList<PersonService>();
			}
			
			personServices.add(personService);
		}

		// Flushes the last person's last profile group, which no later change triggered.
		if(!list.isEmpty()) {
			hmProf2PersonServ.put(profile, personServices);
			hm.put(person, hmProf2PersonServ);
		}
				
		return hm;
	}
	
}
