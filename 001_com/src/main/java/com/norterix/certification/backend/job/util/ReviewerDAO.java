/*
 * Abstract base for jobs that pick reviewer users for an attestation: subclasses implement
 * executeJob, and the protected helpers here read the attestation's properties and exclusion list,
 * then find persons who hold a reviewer profile within a scope such as an entitlement,
 * application, risk or organizational group. Most finders build criteria objects (Employment,
 * IntResAuth, Entitlement, EntitlementFlatHier) and run them through the inherited
 * cntSQL.cmdHome.findByCriteria, moving between beans and persisted entities with the inherited
 * converter. Helper DAOs are created per call and bound to this instance with setDAO(this). The
 * only state kept between calls is managersGroupCache, filled by getManagers.
 */
package com.norterix.certification.backend.job.util;

import com.norterix.certification.backend.dao.AttestationDAO;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.Review;
import com.norterix.certification.common.bean.AttestationBean;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.ICustomQuery;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.IntResAuth;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.risk.Risk;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Needed because findByCriteria results are cast from untyped lists to typed lists throughout the
 * class.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ReviewerDAO extends SQLH {

	public static final String COPYRIGHT = 
			"Licensed Materials - Property of Acme Corp\n" +
	         "5725-T18\n" +
	         "(C)Copyright Acme Corp. 2014-2016.\n" +
	         "US Government Users Restricted Rights - Use, duplication or\n" +
	         "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
	
	public ReviewerDAO(ILogger plogger) {
		super(plogger);
	}
	
	// Implemented by subclasses, which can combine the protected lookups below to produce the
	// users returned for the given attestation filter.
	public abstract List<UserBean> executeJob(Attestation attestationFilter) throws BackendException;

	/**
	 * Returns true if the user is associated with the profile passed as parameter, false otherwise.
	 * The profile is searched in the visibility corresponding to the whole enterprise. 
	 * 
	 * @param person
	 * @param profileName
	 * @return
	 * @throws BackendException
	 */
	protected boolean hasProfile(Person person, String profileName) throws BackendException
	{		
		// A null person skips the lookup and yields false.
		if (person!=null) {
			EntitlementDAO dao = new EntitlementDAO(logger);
			dao.setDAO(this);
			
			UserBean userBean  = converter.HB2AB(person, new UserBean());
			
			EntitlementBean entBean = new EntitlementBean();
			entBean.setApplication_name("AccessCertifier");
			entBean.setType(EntitlementType.PERMISSION.getCode());
			entBean.setName(profileName);
			
			// Succeeds only when exactly one user comes back; zero matches, or more than one, both
			// give false.
			BeanList<UserBean> managerList = dao.findUserByProfile(userBean, null, new HierarchyBean(1l), entBean, true, null, "1");
			
			if (managerList!=null && managerList.size()==1) {
				return true;
			} // end if
		} // end if
		
		return false;
	}
	
	/**
	 * Returns the persons matching the user filter that hold the profile passed as parameter.
	 * 
	 * @param userFilter
	 * @param profileBean
	 * @return
	 * @throws BackendException
	 */ 
	protected List<Person> getOwnerProfileCandidate(UserBean userFilter, EntitlementBean profileBean) throws BackendException
	{
		EntitlementDAO entDAO = new EntitlementDAO(logger);
		entDAO.setDAO(this);
		
		// The lookup is capped at 10000 users by the Paging argument, so candidates beyond that
		// are not returned.
		BeanList<UserBean> blReviewers = entDAO.findUserByProfile(userFilter, null, new HierarchyBean(1l), profileBean, true, new Paging(10000), "1");
		List<Person> list = new ArrayList<Person>();
		
		for (UserBean userBean : blReviewers) {
			Person p = new Person();
			p.setId(userBean.getId());
			// Each hit is reloaded as a Person entity by id, so callers get entities rather than
			// the UserBean rows the search returns.
			p = (Person) cntSQL.cmdHome.checkID(p, true);
			list.add(p);
		} // end for
		
		return list;
	}
	
	/**
	 * @param attestationId
	 * @return
	 * @throws BackendException
	 */
	protected BeanList<AttestationPropBean> getAttestationProp (Long attestationId) throws BackendException{
		AttestationDAO attDAO;
		AttestationBean attestationBean = new AttestationBean();
		attestationBean.setId(attestationId);
		BeanList<AttestationPropBean> blAttestationProp;
		
		attDAO = new AttestationDAO(logger);
		try {
			attDAO.setDAO(this);			
			// The helper DAO is bound to this one before the query; exceptions pass straight
			// through to the caller.
			blAttestationProp = attDAO.findAttestationProp(attestationBean);	
		} catch (BackendException e) {	
			throw e;
		}
		return blAttestationProp;
	}
	
	/**
	 * @param attestationId
	 * @return
	 * @throws BackendException
	 */
	protected List<Person> getUserBlackList (Long attestationId) throws BackendException{
		AttestationBean attestationBean = new AttestationBean();
		attestationBean.setId(attestationId);
		AttestationDAO attDAO;
		BeanList<UserBean> blUserExcluded;
		attDAO = new AttestationDAO(logger);
		
		try {
			attDAO.setDAO(this);
			blUserExcluded = attDAO.findAttestationBlackList(attestationBean);
			List<Person> list=new ArrayList<Person>();
			for (UserBean userBean: blUserExcluded){
				// Each excluded UserBean is turned into a Person; later callers test membership
				// with contains or by comparing ids.
				list.add((Person)converter.AB2HB(userBean, new Person()));
			}
			return list;
			
		} catch (BackendException e) {	
			throw e;
		}
	}

	/**
	 * @param blAttestationProp
	 * @return
	 */
	protected String getScopeFilter (BeanList<AttestationPropBean> blAttestationProp	){
		
		String filter = "";
		
		// Every property is scanned, so when several OWNERSHIP_SCOPE entries qualify the last one
		// wins; with none the empty string is returned.
		for(AttestationPropBean attestationPropBean : blAttestationProp)
		{
			if(attestationPropBean.getName() != null && attestationPropBean.getName().equalsIgnoreCase("OWNERSHIP_SCOPE")){
				String value = attestationPropBean.getValue();
				if ( value != null && !value.equalsIgnoreCase("") ){
					// Only "0" or "1" are kept, so "1" returns "1" while "2" leaves the filter
					// unchanged; a non-numeric value makes Long.valueOf throw
					// NumberFormatException.
					if (Long.valueOf(value) ==0 || Long.valueOf(value)  ==1){
						filter = value;
					}
				}
			}
		}
		return filter;
	}
	
	
	/**
	 * @param blAttestationProp
	 * @return
	 */
	protected HashMap<String, String> getScopeFilters (BeanList<AttestationPropBean> blAttestationProp	){
		HashMap<String, String> filters = new HashMap<String, String>();
		for(AttestationPropBean attestationPropBean : blAttestationProp)
		{
			if(attestationPropBean.getName() == null){
				continue;
			}
			// Names are matched case-sensitively here, unlike getScopeFilter, and a later entry
			// with the same name replaces an earlier one in the map.
			switch(attestationPropBean.getName()){
				case "USER_SCOPE":
				case "OWNERSHIP_SCOPE":
				case "ASSIGNMENT_SCOPE":
					if ( attestationPropBean.getValue() != null && !attestationPropBean.getValue().equalsIgnoreCase("") ){
						filters.put(attestationPropBean.getName(), attestationPropBean.getValue());
					}
					break;
			}
		}
		return filters;
	}
	/**
	 * @param blAttestationProp
	 * @return
	 */
	protected HashMap<String, String> getScopeByFilters (BeanList<AttestationPropBean> blAttestationProp	){
		HashMap<String, String> filters = new HashMap<String, String>();
		for(AttestationPropBean attestationPropBean : blAttestationProp)
		{
			if(attestationPropBean.getName() == null){
				continue;
			}
			switch(attestationPropBean.getName()){
				case "SCOPE_BY_ENTITY_OWNER":
				case "SCOPE_BY_ROLE_VISIBILITY":
					// Null or empty values are left out, so a missing key means the scope was not
					// set.
					if ( attestationPropBean.getValue() != null && !attestationPropBean.getValue().equalsIgnoreCase("") ){
						filters.put(attestationPropBean.getName(), attestationPropBean.getValue());
					}
					break;
			}
		}
		return filters;
	}
	/**
	 * @param blAttestationProp
	 * @return
	 */
	protected boolean getSelfReviewFilter (BeanList<AttestationPropBean> blAttestationProp){
		
		for(AttestationPropBean attestationPropBean : blAttestationProp)
		{
			if(attestationPropBean.getName() == null){
				continue;
			}
			// The first entry named ALLOW_SELF_REVIEW (any case) that has a non-empty value
			// decides the result: "1" gives true, any other value false; with no such entry the
			// default is false.
			if(attestationPropBean.getName().equalsIgnoreCase("ALLOW_SELF_REVIEW")){
				if ( attestationPropBean.getValue() != null && !attestationPropBean.getValue().equalsIgnoreCase("") ){
					return (attestationPropBean.getValue().equalsIgnoreCase("1") ? true : false );
				}
			}
		}
		return false;
	}
	
	/**
	 * @param name
	 * @return
	 * @throws DBMSException
	 */
	protected HierarchyBean getGroupScope(String name) throws BackendException
	{
		Hierarchy gs= new Hierarchy();
		
		gs.setName(name);
		// Matches hierarchies by name and uses the first one returned.
		List<Hierarchy> gsList=(List<Hierarchy>) cntSQL.cmdHome.findByCriteria(gs);
		BeanList<HierarchyBean> blGroupScope = converter.list2BeanList(gsList);
		
        if (blGroupScope.size()!=0) {
            return blGroupScope.get(0);
        }
        
        logger.error("A Hierarchy with this name doesn't exist");
        // An unknown name is logged and reported as a DBMSException rather than returning null.
        throw new DBMSException(325);
	}
	
	/**
	 * @param person
	 * @return
	 * @throws BackendException
	 */
	protected List<Application> findApplByDirectOwner(Person person) throws BackendException
	{
		Application appl=new Application();
		appl.setPerson(person);
		// Applications whose person equals the given one, i.e. those this person directly owns.
		List<Application> ownerByAppl=(List<Application>) cntSQL.cmdHome.findByCriteria(appl);
		
		return ownerByAppl;
		
	}
	
	/**
	 * @param entitlementBean
	 * @param profileBean
	 * @return
	 * @throws BackendException
	 */
	protected List<Person> findOwnerByEntScopeNoModel(EntitlementBean entitlementBean, EntitlementBean profileBean) throws BackendException
	{
		List<Person> result = new ArrayList<Person>();
		
		// If the bean converts to null the result stays empty.
		Entitlement entitlement = (Entitlement) converter.AB2HB(entitlementBean);
		
		if (entitlement!=null) {
			entitlement = (Entitlement) cntSQL.cmdHome.checkID(entitlement, true);
			
			Person owner = entitlement.getPerson();
			
			UserBean uBean = new UserBean();
			
			if (owner!=null) {
				uBean.setId(owner.getId());
				
				// The owner is kept only if the profile search, filtered to the owner's id, finds
				// at least one match; a missing owner also yields an empty list.
				if (getOwnerProfileCandidate(uBean, profileBean).size()>0) {
					result.add(owner);
				} // end if
			}
		}
		
		return result;
	}
	
	
	/**
	 * @param person
	 * @param profileBean
	 * @return
	 * @throws BackendException
	 */
	protected List<Long> findVisEnt(Person person, EntitlementBean profileBean ) throws BackendException
	{
		// The profile type is forced to permission before it is resolved, so the caller's bean
		// type does not matter.
		Entitlement pro = (Entitlement) converter.AB2HB(profileBean);
		pro.setType(EntitlementType.PERMISSION.getCode());
		pro = (Entitlement) cntSQL.cmdHome.checkID(pro, true);
		EntitlementFlatHier efh = new EntitlementFlatHier();
		// The flat-hierarchy entry with the profile as child lets the criteria below match any
		// entitlement whose hierarchy includes the profile.
		efh.setChild(pro);
		
		// criteria codes: 4 = equal, 5 = not null
		Entitlement ent = new Entitlement();
		ent.addCriteria("entitlementParentFlatHier", efh, 4);
		
		Employment e = new Employment();
		e.setEntitlement(ent);
		e.setPerson(person);
		
		// Selects the non-null entitlements of authorizations attached to this person's
		// employments that carry the profile.
		IntResAuth ira = new IntResAuth();
		ira.addCriteria("entitlement",null,5);
		ira.setEmployment(e);
		ira.setObjReturn("entitlement");
		
		List<?> tmp = (List<?>) cntSQL.cmdHome.findByCriteria(ira);
		List<Entitlement> userApplScope = new ArrayList<Entitlement>();
		for(Object entitlement: tmp)
		{
			userApplScope.add((Entitlement)entitlement);
		}
		
		// Directly owned entitlements are appended as well; the list is not deduplicated, so an id
		// can appear twice.
		userApplScope.addAll(findEntByDirectOwner(person));
		
		ApplicationDAO dao = new ApplicationDAO(logger);
		dao.setDAO(this);
		List<Long> result = new ArrayList<Long>();
		for(Entitlement entitlement: userApplScope) {
			result.add(entitlement.getId());
		}
		return result;
	}
	
	/**
	 * @param person
	 * @return
	 * @throws BackendException
	 */
	private List<Entitlement> findEntByDirectOwner(Person person) throws BackendException
	{
		Entitlement entFilter=new Entitlement();
		entFilter.setPerson(person);
		List<Entitlement> ownerByAppl=(List<Entitlement>) cntSQL.cmdHome.findByCriteria(entFilter);
		
		return ownerByAppl;
		
	}
	/**
	 * @param entitlementBean
	 * @param profileBean
	 * @return
	 * @throws BackendException
	 */
	protected HashSet<Person> findOwnerByEntitlementScope(EntitlementBean entitlementBean, EntitlementBean profileBean) throws BackendException
	{
		// Same criteria pattern as findVisEnt, but it returns the persons whose profile-bearing
		// employment has an authorization on this particular entitlement.
		Entitlement entitlement = (Entitlement) converter.AB2HB(entitlementBean);
		
		Entitlement pro = (Entitlement) converter.AB2HB(profileBean);
		pro.setType(EntitlementType.PERMISSION.getCode());
		pro = (Entitlement) cntSQL.cmdHome.checkID(pro, true);
		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setChild(pro);
		
		Entitlement ent = new Entitlement();
		ent.addCriteria("entitlementParentFlatHier", efh, 4);
		
		IntResAuth ira = new IntResAuth();
		ira.addCriteria("entitlement", entitlement, 4);
		
		Employment e = new Employment();
		e.addCriteria("intResAuths", ira, 4);
		e.setEntitlement(ent);
		e.setObjReturn("person");
		
		List<Person> userList = (List<Person>) cntSQL.cmdHome.findByCriteria(e);
		// Copying into a HashSet removes repeated persons when several employments match.
		HashSet<Person> result = new HashSet<Person>(userList);

		return result;
	}
	/**
	 * @param applicationBean
	 * @param profileBean
	 * @return
	 * @throws BackendException
	 */
	protected HashSet<Person> findOwnerByApplicationScope(ApplicationBean applicationBean, EntitlementBean profileBean) throws BackendException
	{
		Application application = (Application) converter.AB2HB(applicationBean);
		
		Entitlement pro = (Entitlement) converter.AB2HB(profileBean);
		// Unlike the entitlement and risk variants, the profile's type is not overwritten here, so
		// the bean's own type takes part in the lookup.
		pro = (Entitlement) cntSQL.cmdHome.checkID(pro, true);
		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setChild(pro);
		
		Entitlement ent = new Entitlement();
		ent.addCriteria("entitlementParentFlatHier", efh, 4);
		
		IntResAuth ira = new IntResAuth();
		// Authorizations are matched on the application instead of a single entitlement.
		ira.addCriteria("application", application, 4);
		
		Employment e = new Employment();
		e.addCriteria("intResAuths", ira, 4);
		e.setEntitlement(ent);
		e.setObjReturn("person");

		List<Person> userList = (List<Person>) cntSQL.cmdHome.findByCriteria(e);
		HashSet<Person> result = new HashSet<Person>(userList);

		return result;
	}
	
	/**
	 * @param applicationBean
	 * @param profileBean
	 * @return
	 * @throws BackendException
	 */
	protected List<Person> findOwnerByApplScopeNoModel(ApplicationBean applicationBean, EntitlementBean profileBean) throws BackendException
	{
		Application application = (Application) converter.AB2HB(applicationBean);
		
		List<Person> result = new ArrayList<Person>();
		
		if (application!=null) {
			// Reloads the application so its direct owner can be read; the owner is kept only if
			// it holds the profile.
			application = (Application) cntSQL.cmdHome.checkID(application, true);
			
			Person owner = application.getPerson();
			
			UserBean uBean = new UserBean();
			
			if (owner!=null) {
				uBean.setId(owner.getId());
				
				if (getOwnerProfileCandidate(uBean, profileBean).size()>0) {
					result.add(owner);
				} // end if
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the persons holding the profile with visibility on risks of the working environment,
	 * plus the risk owners holding the profile
	 * @param riskBean
	 * @param profileBean
	 * @return
	 * @throws BackendException
	 */
	protected HashSet<Person> findOwnerByRiskScope(RiskBean riskBean, EntitlementBean profileBean) throws BackendException
	{		
		Risk risk = (Risk) converter.AB2HB(riskBean);
		
		Entitlement pro = (Entitlement) converter.AB2HB(profileBean);
		pro.setType(EntitlementType.PERMISSION.getCode());
		pro = (Entitlement) cntSQL.cmdHome.checkID(pro, true);
		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setChild(pro);
		
		Entitlement ent = new Entitlement();
		ent.addCriteria("entitlementParentFlatHier", efh, 4);
		
		// With no risk given, an empty Risk is still needed so the environment criterion below can
		// be attached.
		if (risk==null) {
			risk = new Risk();	// This allows to force the addCriteria on fake (or filter) bean
		}
		
		// The working environment from the realm setting limits the risks considered, whether a
		// risk was passed in or not.
		Environment envWorking = RealmSetting.getRpdEnv(getCntSQL().dbUser);
		risk.setEnvironment(envWorking);
		
		IntResAuth ira = new IntResAuth();
		ira.setRisk(risk);
		// Only authorizations that refer to a risk match.
		ira.addCriteria("risk", null, 5);
		
		Employment e = new Employment();
		e.addCriteria("intResAuths", ira, 4);
		e.setEntitlement(ent);
		e.setObjReturn("person");

		List<Person> userList = (List<Person>) cntSQL.cmdHome.findByCriteria(e);
		HashSet<Person> result = new HashSet<Person>(userList);
		
		// Risk owners who hold the profile are merged in; the set removes duplicates from the two
		// sources.
		result.addAll(findOwnerByRiskScopeNoModel(profileBean));

		return result;
	}
	
	/**
	 * Returns the owners of risks in the working environment that hold the profile
	 * @param profileBean
	 * @return
	 * @throws BackendException
	 */
	private List<Person> findOwnerByRiskScopeNoModel(EntitlementBean profileBean) throws BackendException
	{				
		List<Person> result = new ArrayList<Person>();
		Environment envWorking = RealmSetting.getRpdEnv(getCntSQL().dbUser);		
		Risk risk = new Risk();
		risk.setEnvironment(envWorking);
		// Only risks with a non-null owner are read, and the query returns those owners, so one
		// person may appear once per risk owned.
		risk.addCriteria("person",null,5);
		risk.setObjReturn("person");
		
		List<?> ownerByRisk=cntSQL.cmdHome.findByCriteria(risk);

		for (Object p : ownerByRisk)
		{
			Person person = (Person) p;
			UserBean uBean = new UserBean();
			uBean.setId(person.getId());
			
			// Each owner is checked separately with a profile search filtered to that owner's id.
			if (getOwnerProfileCandidate(uBean, profileBean).size()>0) {
				result.add(person);
			} // end if
		} // end for	
		
		return result;
	}
	
	/**
	 * Converts a list of Person into a list of UserBean
	 * @param newReviewersList
	 * @return
	 * @throws BackendException
	 */
	protected List<UserBean> personListToUserList (List<Person> newReviewersList) throws BackendException{
		List<UserBean> blNewReviewers = new ArrayList<UserBean>();
		for (Person person : newReviewersList){
			// Flushing and clearing the session before each reload writes pending changes and
			// drops cached entities, so checkID reads the person afresh.
			cntSQL.cmdHome.getSession().flush();
			cntSQL.cmdHome.getSession().clear();
			person = (Person) cntSQL.cmdHome.checkID(person, true);
			blNewReviewers.add((UserBean) converter.HB2AB(person));
		}
		return blNewReviewers;
	}
	
	/**
	 * Check whether the specified user has profiles specified in the list 
	 * @param person
	 * @param profiles
	 * @return
	 * @throws BackendException
	 */
	protected boolean checkUserProfile(Person person, List<Long> profiles ) throws BackendException{
		person = (Person) cntSQL.cmdHome.checkID(person, true);
		EntitlementFlatHier efh = new EntitlementFlatHier();
		// With several profile ids each is added as an alternative child criterion; with exactly
		// one it is set directly.
		if (profiles.size()> 1){
			for(Long entitlementId : profiles){
				Entitlement entitlement = new Entitlement(entitlementId);
				efh.addOrCriteria("child", entitlement, 4);
			}
		}else{
			efh.setChild(new Entitlement(profiles.get(0)));
		}
		Entitlement e = new Entitlement();
		e.addCriteria("entitlementParentFlatHier", efh, 4);
		Employment emp = new Employment();
		emp.setPerson(person);
		emp.setEntitlement(e);
		emp.setObjReturn("person");

		// Only a page of three is fetched; the first element is dropped and any remaining entry
		// means the user holds one of the profiles.
		List<?> list = (List<?>) cntSQL.cmdHome.findByCriteria(emp, new Paging(3));	
		list.remove(0);
		if(list.size()>0)
			return true;
		else
			return false;
	}
	
	
	/**
	 * @param user
	 * @param profile
	 * @param listManagersFinal
	 * @throws BackendException
	 */
	private void hasProfile(Person user, Entitlement profile, List<Person> listManagersFinal ) throws BackendException{
		Employment empl = new Employment();
		// Here the profile entity itself is the flat-hierarchy criterion; when a match exists the
		// user is appended to the caller's list, which is this method's only output.
		empl.addCriteria("person", user, 4);
		Entitlement tmpEnt = new Entitlement();
		tmpEnt.addCriteria("entitlementParentFlatHier", profile, 4);
		empl.setEntitlement(tmpEnt);
		empl.setObjReturn("person");
		List<?> list = (List<?>) cntSQL.cmdHome.findByCriteria(empl);	
		if(list != null && !list.isEmpty()){
			listManagersFinal.add(user);
		}
	}
	
	protected List<Person> findManagesNoModel(Group group,EntitlementBean profileBean, List<Person> blUserExcluded ) throws BackendException {
		
		List<Person> result = new ArrayList<Person>();
		
		// The group is reloaded so its owner can be read.
		group = (Group) cntSQL.cmdHome.checkID(group, true);
		
		if (group!=null) {
			Person owner = group.getPerson();
			UserBean uBean = new UserBean();
			if (owner!=null) {
				uBean.setId(owner.getId());
				
				// The owner is kept if it holds the profile, then removed again if it appears in
				// the exclusion list, so an excluded owner never reaches the result.
				if (getOwnerProfileCandidate(uBean, profileBean).size()>0) {
					result.add(owner);
				} // end if
				if (blUserExcluded.contains(owner)){
					result.remove(owner);
				}
			}
		}
		return result;
	}
	
	/**
	 * @param entitlement
	 * @param groupAsScope
	 * @param blUserExcluded
	 * @return
	 * @throws BackendException
	 */
	protected List<Person> findManagersByProfile(Entitlement entitlement, Group groupAsScope, List<Person> blUserExcluded) throws BackendException
	{
		long start = System.currentTimeMillis();
		try {
			// Both the group and the profile are reloaded before their ids are used in criteria.
			groupAsScope = (Group) cntSQL.cmdHome.checkID(groupAsScope, true);
			EntitlementFlatHier efh = new EntitlementFlatHier();
			entitlement = (Entitlement) cntSQL.cmdHome.checkID(entitlement, true);
			efh.addCriteria("child", entitlement, 4);
			
			IntResAuth intResAuth = new IntResAuth();
			ICustomQuery customQuery = GlobalSetting.getCustomQuery();
			// The custom query returns the organizational unit ids for the group, which are tried
			// in the order given.
			List<Long> idOUs = customQuery.findIDOUParent(groupAsScope.getId(), getCntSQL());
			
			List<Person> listManagersFinal = new ArrayList<Person>();
			
			for(Long ouId : idOUs){	
				Group group = new Group(ouId);
				// The same IntResAuth criteria object is reused for every unit; only its group is
				// replaced each round.
				intResAuth.setGroup(group);
				Employment empl = new Employment();
				empl.addCriteria("intResAuths", intResAuth, 4);
	
				Entitlement tmpEnt = new Entitlement();
				tmpEnt.addCriteria("entitlementParentFlatHier", efh, 4);
				empl.setEntitlement(tmpEnt);
				empl.setObjReturn("person");
	
				// Up to 1000 rows are fetched; the first element is dropped and the rest are read
				// as persons.
				List<?> list = (List<?>) cntSQL.cmdHome.findByCriteria(empl,new Paging(1000));	
				list.remove(0);
				
				for(Person person : (List<Person>)list){
					boolean add = true;
					for(Person personTmp : blUserExcluded){
						// Persons in the exclusion list are skipped by comparing ids.
						if(person.getId() == personTmp.getId()){
							add = false;
						}
					}
					if(add){
						listManagersFinal.add(person);
					}
				}
	
				// The search stops at the first unit that yields any non-excluded manager, so
				// units later in the list are consulted only when earlier ones give nothing.
				if(listManagersFinal.size() > 0)
					return listManagersFinal;
			}	
			
			return listManagersFinal;
		} finally {
			long end = System.currentTimeMillis();
			// Elapsed time is logged in whole seconds by integer division, e.g. 1999 ms logs as 1.
			long time = ((end-start)/1000);
			logger.debug("\t\t[ReviewerDAO] -findManagersByProfile- "+time+" sec");
		}
	}
	
	// Keyed by group id only, so it keeps the first result computed for a group whatever profile,
	// exclusions or scope flags later calls pass; it lives as long as this DAO instance.
	protected HashMap<Long, List<Person>> managersGroupCache = new HashMap<Long, List<Person>>();
	
	/**
	 * This method retrieves the list of eligible managers for the specified group obtained from the 'group' entitlement
	 * @param group
	 * @param profileReviewer
	 * @param blUserExcluded
	 * @param scopeByOwner
	 * @param scopeByVisibility
	 * @return
	 * @throws BackendException
	 */
	protected List<Person> getManagers (Group group, Entitlement profileReviewer, List<Person> blUserExcluded, boolean scopeByOwner, boolean scopeByVisibility) throws BackendException{
		long start = System.currentTimeMillis();
		try {
			// On a cache miss both sources are computed as the flags request; with both flags
			// false an empty list is cached.
			if (!managersGroupCache.containsKey(group.getId())) {
				
				// A set merges visibility managers and the group owner without repeats before it
				// is stored as a list.
				HashSet<Person> listManagers = new HashSet<Person>();
				if (scopeByVisibility) {			
					listManagers.addAll(findManagersByProfile(profileReviewer, group, blUserExcluded));
				}
				if (scopeByOwner) {
					EntitlementBean profileReviewerBean = (EntitlementBean) converter.HB2AB(profileReviewer);			
					listManagers.addAll(findManagesNoModel(group, profileReviewerBean, blUserExcluded));
				}
				
				managersGroupCache.put(group.getId(), new ArrayList<Person>(listManagers));
			} // end if
			
			return managersGroupCache.get(group.getId());
		} finally {
			long end = System.currentTimeMillis();
			long time = ((end-start)/1000);
			logger.debug("\t[ReviewerDAO] -getManagers- "+time+" sec");
		}
	}
	
	/**
	 * This method retrieves the list of applications involved in the review of the given attestation
	 * @param attestation
	 * @param review
	 * @return
	 */
	protected List<Application> findApplicationInvoved(Attestation attestation, Review review) throws BackendException
	{ 
		// The review passed in gets this attestation assigned before it is used as a criterion, so
		// the caller's object is changed.
		review.setAttestation(attestation);
		
		Entitlement entitlement = new Entitlement();
		
		String criteria = null;
		
		// The criterion is chosen from the review's runtime class name, e.g. an EntitlementReview
		// uses entitlementsReview; any other review type returns an empty list without querying.
		switch(review.getClass().getSimpleName()){
		
		case "EmploymentReview":
			criteria = "employmentsReview";
			break;
		
		case "JobUnitReview":
			criteria = "jobunitsReview";
			break;
		
		case "EntitlementReview":
			criteria = "entitlementsReview";
			break;
		
		
		
		default:
			return new ArrayList<Application>();
		}
		
		entitlement.addCriteria(criteria, review, 4);
		
		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setParent(entitlement);
		// Walks from entitlements linked to the review down their flat hierarchy and returns each
		// non-null child application; nothing here removes repeated applications.
		efh.addCriteria("childApplication", null, 5);
		efh.setObjReturn("childApplication");
		
		List<Application> listTmp=(List<Application>) cntSQL.cmdHome.findByCriteria(efh);
	
		return listTmp;
	}
}
