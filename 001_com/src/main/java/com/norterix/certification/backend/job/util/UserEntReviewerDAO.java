/*
 * Assigns reviewers to the employment reviews of one attestation, as a step of a scheduled job.
 * executeJob loads the attestation, its properties, its excluded users and its default reviewer
 * into fields, then runs exactly one scope method, chosen by the scope filters. Each scope method
 * pages through review ids, finds candidate managers who hold the reviewer permission, drops
 * excluded persons and, unless self review is allowed, the reviewed person, and stores one
 * EmploymentReviewer link for each new pair, committing after each review. Each scope method ends
 * with updateAllToDefault and returns the distinct persons it newly linked, which executeJob
 * converts to user beans. The stop flag is checked between steps, so a stop request ends the run
 * with an exception and keeps the commits already made.
 */
package com.norterix.certification.backend.job.util;

import com.norterix.certification.backend.dao.personent.PersonEntReviewDAO;
import com.norterix.certification.backend.hbean.Attestation;
import com.norterix.certification.backend.hbean.EmploymentReview;
import com.norterix.certification.backend.hbean.EmploymentReviewer;
import com.norterix.certification.common.bean.AttestationPropBean;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.entitlement.pub.ApplicationDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Per-run state lives in fields that executeJob fills: attestation, blUserExcluded, defReviewer,
 * scopeBy and allowSelfReview. The public scope methods read these fields, so they must run after
 * executeJob has set them; for example, scopeBy is still null before that.
 */
public class UserEntReviewerDAO extends ReviewerDAO
{
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Checked between pages and between records. A stop request surfaces as the exception thrown
	 * by throwExceptionifStopped, not as a return value.
	 */
	private StopProcess					stopProcess	= new StopProcess();

	// if true a user can review him self
	private boolean											allowSelfReview			= false;

	/**
	 * The reviewer permission in bean form, passed to the application and entitlement owner
	 * lookups.
	 */
	private EntitlementBean abProfileReviewer;

	/**
	 * The same permission in persistent-entity form, passed to getManagers in the assignment and
	 * hierarchy scopes. Its name and application must match abProfileReviewer so that all scopes
	 * look for the same permission.
	 */
	private Entitlement hbProfileReviewer;

	/**
	 * Persons who must never be linked as reviewers, loaded from the attestation's user black
	 * list.
	 */
	private List<Person> blUserExcluded;

	private Attestation attestation;

	/**
	 * Fallback reviewer used by updateAllToDefault and by the entitlement scope; null means
	 * reviews with no reviewer stay that way.
	 */
	private Person defReviewer;

	/**
	 * Kept only for the log message in updateAllToDefault.
	 */
	private String defReviewerCode;

	private List<Entitlement> blProfiles;

	/**
	 * SCOPE_BY_ROLE_VISIBILITY and SCOPE_BY_ENTITY_OWNER flags. Only the value "0" turns a flag
	 * off, so a missing key leaves that lookup on.
	 */
	private HashMap<String, String> scopeBy;

	/**
	 * @param logger
	 */
	public UserEntReviewerDAO(final ILogger logger)
	{
		// Uses a StopProcess of its own that no caller holds.
		this(new StopProcess(), logger);
	}

	/**
	 * @param stopProcess
	 * @param logger
	 */
	public UserEntReviewerDAO(final StopProcess stopProcess, final ILogger logger)
	{
		super(logger);
		this.stopProcess = stopProcess;

		this.abProfileReviewer = new EntitlementBean();
		this.abProfileReviewer.setName("REVIEWER_PERSON_ENTITLEMENT");
		this.abProfileReviewer.setApplication_name("AccessCertifier");

		Application hb_app = new Application();
		hb_app.setName("AccessCertifier");

		this.hbProfileReviewer = new Entitlement();
		this.hbProfileReviewer.setName("REVIEWER_PERSON_ENTITLEMENT");
		// Typed as a permission so the entity matches how the reviewer entitlement is stored.
		this.hbProfileReviewer.setType(EntitlementType.PERMISSION.getCode());
		this.hbProfileReviewer.setApplication(hb_app);

		this.blProfiles = new ArrayList<Entitlement>();
		this.blProfiles.add(hbProfileReviewer);
	}

	/**
	 * Returns null, not an empty list, when no scope filter is set. Otherwise the scope is chosen
	 * in priority order: assignment, then user, then ownership. For ownership, "0" selects the
	 * application scope and "1" selects the entitlement scope; any other value returns an empty
	 * list.
	 */
	@Override
	public List<UserBean> executeJob(Attestation att) throws BackendException
	{

	
		// Replaces the caller's attestation with the one checkID returns; every later query and
		// link uses this field.
		this.attestation = (Attestation) cntSQL.cmdHome.checkID(att, true);

		BeanList<AttestationPropBean> blAttestationProp = getAttestationProp(this.attestation.getId());

		this.blUserExcluded = getUserBlackList(attestation.getId());

		this.defReviewer = attestation.getReviewerDef();

		this.defReviewerCode = defReviewer != null ? defReviewer.getCode() : null;

		HashMap<String, String> filters = getScopeFilters(blAttestationProp);
		
		scopeBy = getScopeByFilters(blAttestationProp);
		
		
		String assigmentScopeFilter = filters.get("ASSIGNMENT_SCOPE");
		boolean assigmentScope = false;
		if("1".equalsIgnoreCase(assigmentScopeFilter))
			assigmentScope = true;
		// Assignment scope needs the value "1", but user and ownership scope only need the key to
		// be present. For example, ASSIGNMENT_SCOPE "0" with USER_SCOPE set to any value selects
		// the hierarchy scope.
		boolean userScope = filters.get("USER_SCOPE") != null;
		boolean entityScope = filters.get("OWNERSHIP_SCOPE") != null;

		// i don't have filters ==> error and exit
		if(!assigmentScope && !userScope && !entityScope)
		{
			this.logger.error("No visibility selected");
			// Exits before any reviewer is stored or defaulted.
			return null;
		}


		// read the self review filter
		this.allowSelfReview = getSelfReviewFilter(blAttestationProp);

		// list of new reviewers added to the attestation
		List<UserBean> blNewReviewers = new ArrayList<UserBean>();
		List<Person> newReviewersList = new ArrayList<Person>();

		if(assigmentScope)
		{
			// ----------------- FOR ASSIGN SCOPE -----------------
			newReviewersList = setReviewerForEmploymentScope();

		}
		else
		{
			if(userScope)
			{
				// ----------------- FOR USER SCOPE -----------------
				String scopeName = filters.get("USER_SCOPE");
				HierarchyBean hierarchyBean = getGroupScope(scopeName);

				// The group-scope lookup yields a bean, which is converted to the entity type that
				// the GroupPerson criteria need.
				newReviewersList = setReviewerForHierarchyScope((Hierarchy) converter.AB2HB(hierarchyBean));
			}
			else
			{
				if(entityScope)
				{
					// ----------------- FOR ENTITY SCOPE -----------------

					String nameEntity = filters.get("OWNERSHIP_SCOPE");

					// nameEntity cannot be null here because entityScope required the key. A value
					// other than "0" or "1" leaves newReviewersList empty.
					if(nameEntity.equalsIgnoreCase("0"))
						newReviewersList = setReviewerForEntityScopeApplication();

					if(nameEntity.equalsIgnoreCase("1"))
						newReviewersList = setReviewerForEntityScopeEntitlement();

				}
			}
		}

		// Newer reviewers list
		blNewReviewers = personListToUserList(newReviewersList);

		return blNewReviewers;
	}

	/**
	 * For each application involved in the attestation, gathers the owners once. It then links
	 * those owners to every review whose entitlement belongs to that application, paging through
	 * the review ids 20000 at a time.
	 */
	private List<Person> setReviewerForEntityScopeApplication() throws BackendException
	{
		logger.info("\tReview with scope Application ");
		ApplicationDAO appDAO = new ApplicationDAO(this.logger);
		appDAO.setDAO(this);

		HashSet<Person> newReviewersHs = new HashSet<Person>();

		// Retrieve the applications involved in the attestation
		List<Application> listApplications = findApplicationInvoved(attestation, new EmploymentReview());

		BeanList<ApplicationBean> bl_ApplicationBean = converter.list2BeanList(listApplications);

		// Both lookups default to on. If both are set to "0", no owner is found, and only
		// updateAllToDefault can give these reviews a reviewer.
		boolean scopeByRoleVisibility = true;
		if("0".equalsIgnoreCase(scopeBy.get("SCOPE_BY_ROLE_VISIBILITY")))
			scopeByRoleVisibility = false;
		
		boolean scopeByOwner= true;
		if("0".equalsIgnoreCase(scopeBy.get("SCOPE_BY_ENTITY_OWNER")))
			scopeByOwner = false;
		

		// FOR EACH APPLICATION
		for(ApplicationBean app : bl_ApplicationBean)
		{
			logger.debug("\tSearching for application: " + app.getName() + " managers");
			HashSet<Person> blApplOwner = new HashSet<Person>();
			
			if(scopeByRoleVisibility)
				blApplOwner.addAll(findOwnerByApplicationScope(app, abProfileReviewer));
			
			if(scopeByOwner)
				blApplOwner.addAll(findOwnerByApplScopeNoModel(app, abProfileReviewer));
			
			logger.debug("  "+blApplOwner.size() + "\tFound for application: " + app.getName());

			// Removed after the union, so excluded persons are dropped whichever lookup returned
			// them.
			blApplOwner.removeAll(blUserExcluded);

			EmploymentReview empReview = new EmploymentReview();
			Entitlement entitlement = new Entitlement();
			EntitlementFlatHier efh = new EntitlementFlatHier();

			// Narrows the query to reviews whose entitlement is tied to this application through
			// entitlementParentFlatHier.
			efh.setChildApplication((Application) converter.AB2HB(app));
			entitlement.addCriteria("entitlementParentFlatHier", efh, 4);

			empReview.setAttestation(this.attestation);
			empReview.setEntitlement(entitlement);
			// Only ids are returned, so each review is loaded on its own and can be dropped from
			// the session after its commit.
			empReview.setObjReturn("id");

			Paging pagingEmpReview = new Paging(20000);

			boolean msgDebug = true;
			do
			{

				stopProcess.throwExceptionifStopped();

				pagingEmpReview.incrementPage();

				List<?> employmentReviews = cntSQL.cmdHome.findByCriteria(empReview, pagingEmpReview);

				// The first element of each result is the Paging that holds the total count and
				// the more-pages state. Removing it leaves only ids, and assigning it here is what
				// lets hasMorePage reflect the query.
				pagingEmpReview = (Paging) employmentReviews.remove(0);
				if(msgDebug)
				{
					logger.debug("  "+pagingEmpReview.getCount() + " elements to review for application: " + app.getName());
					msgDebug = false;
				}

				for(Long erID : (List<Long>) employmentReviews)
				{
					EmploymentReview employmentReview = new EmploymentReview();
					employmentReview.setId(erID);
					employmentReview = (EmploymentReview) cntSQL.cmdHome.checkID(employmentReview, true);
					for(Person manager : blApplOwner)
					{
						
						// The self-review check compares person ids, not object identity.
						if(!allowSelfReview && manager.getId() == employmentReview.getPerson().getId())
							continue;
						
						setReviewer(employmentReview, manager, newReviewersHs, true);
					}

					// Commits per review and clears the session so that a run over tens of
					// thousands of reviews does not build up loaded entities.
					cntSQL.cmdHome.commit();
					cntSQL.cmdHome.getSession().clear();

					stopProcess.throwExceptionifStopped();
				}

			}
			while(pagingEmpReview.hasMorePage());
		}

		// fix for records without reviewers
		newReviewersHs = updateAllToDefault(newReviewersHs);

		logger.info("\tEND Review with scope Application ");

		// return new reviewer list
		return new ArrayList<Person>(newReviewersHs);
	}

	/**
	 * With checkId true, the owner is saved and recorded as new only when checkID finds no stored
	 * pair (id 0). This keeps repeated runs from adding a second link for the same review. With
	 * checkId false, it always saves. Every call in this class passes true.
	 */
	private void setReviewer(EmploymentReview employmentReview, Person owner, HashSet<Person> newReviewersHs, boolean checkId)
			throws BackendException
	{

		EmploymentReviewer employmentReviewer = new EmploymentReviewer();
		employmentReviewer.setEmploymentReview(employmentReview);
		employmentReviewer.setCertFirstOwner(owner);

		if(checkId)
		{
			employmentReviewer = (EmploymentReviewer) cntSQL.cmdHome.checkID(employmentReviewer, false);
			// If the employmentReviewer not exists add owner
			if(employmentReviewer.getId() == 0)
			{
				cntSQL.cmdHome.saveORupdate(employmentReviewer);
				// Add user bean to new reviewer list
				newReviewersHs.add(owner);
			}
		}
		else
		{
			cntSQL.cmdHome.saveORupdate(employmentReviewer);
			// Add user bean to new reviewer list
			newReviewersHs.add(owner);
		}

	}

	/**
	 * Reviews come ordered by entitlement, so managers are looked up once for each run of
	 * consecutive reviews that share an entitlement. For example, a page with entitlements A, A, B
	 * makes two lookups. The cache resets on each page, so a run that crosses a page boundary is
	 * looked up again.
	 */
	private List<Person> setReviewerForEntityScopeEntitlement() throws BackendException
	{
		logger.info("\tReview with scope Entitlement ");
		HashSet<Person> newReviewersHs = new HashSet<Person>();

		Paging paging = new Paging(20_000);
		boolean msgDebug = true;

		boolean scopeByRoleVisibility = true;
		if("0".equalsIgnoreCase(scopeBy.get("SCOPE_BY_ROLE_VISIBILITY")))
			scopeByRoleVisibility = false;
		
		boolean scopeByOwner= true;
		if("0".equalsIgnoreCase(scopeBy.get("SCOPE_BY_ENTITY_OWNER")))
			scopeByOwner = false;
		
		do
		{

			stopProcess.throwExceptionifStopped();

			paging.incrementPage();

			// retrieve employmentReview filter by current attestation & order by Entitlement
			List<?> list = findEmpReviewOrderByEntitlement(paging);

			if(msgDebug)
			{
				logger.debug("  "+paging.getCount() + " elements to review ");
				msgDebug = false;
			}

			paging = (Paging) list.remove(0);

			Entitlement currentEntitlement = null;
			HashSet<Person> entManagers = new HashSet<Person>();

			// Whole pages are processed before the next query, so paging here relies on the page
			// counter rather than on rows leaving the result.
			for(Long idER : (List<Long>) list)
			{

				EmploymentReview er = new EmploymentReview();
				er.setId(idER);

				er = (EmploymentReview) cntSQL.cmdHome.checkID(er, true);

				Entitlement entitlement = er.getEntitlement();

				// Retrieve manager if currentEntitlment not exist or changed
				if(currentEntitlement == null || currentEntitlement.getId() != entitlement.getId())
				{
					entManagers = new HashSet<Person>();
					logger.debug("\tSearching for entitlement: " + entitlement.getName() + " managers");
					
					if(scopeByRoleVisibility)
						entManagers.addAll(findOwnerByEntitlementScope((EntitlementBean) converter.HB2AB(entitlement), abProfileReviewer));
					
					if(scopeByOwner)
						entManagers.addAll(findOwnerByEntScopeNoModel((EntitlementBean) converter.HB2AB(entitlement), abProfileReviewer));
					
					logger.debug("  "+entManagers.size() + " Managers\tfound for entitlement: "
							+ entitlement.getName());
					entManagers.removeAll(blUserExcluded);
					currentEntitlement = entitlement;
				}

				// Stays false when the manager set is empty or when its only member is the
				// reviewed person. In that case the default reviewer is linked to this review
				// right away, before updateAllToDefault runs.
				boolean foundManager = false;
				for(Person manager : entManagers)
				{
					if(!allowSelfReview)
					{
						Person personToRewiew = er.getPerson();
						
						if(personToRewiew.getId() == manager.getId())
							continue;
					}

					setReviewer(er, manager, newReviewersHs, true);
					foundManager = true;
				}

				// set default if not found manager
				if(!foundManager && defReviewer != null)
					setReviewer(er, defReviewer, newReviewersHs, true);

				cntSQL.cmdHome.commit();
				cntSQL.cmdHome.getSession().clear();

				stopProcess.throwExceptionifStopped();
			}

		}
		while(paging.hasMorePage());
		


		// fix for records without reviewers
		newReviewersHs = updateAllToDefault(newReviewersHs);
		logger.info("\tEND Review with scope Entitlement ");
		// return new reviewer list
		return new ArrayList<Person>(newReviewersHs);
	}

	/**
	 * Ids of this attestation's reviews, ordered by entitlement id;
	 * setReviewerForEntityScopeEntitlement depends on this order for its per-entitlement cache. As
	 * with the other queries, the Paging object comes first in the list.
	 */
	private List<?> findEmpReviewOrderByEntitlement(Paging paging) throws BackendException
	{
		EmploymentReview er = new EmploymentReview();

		er.setAttestation(attestation);
		Entitlement ent = new Entitlement();
		ent.addOrder("id", 1);
		er.setEntitlement(ent);
		er.setObjReturn("id"); // only the ids

		List<?> list = cntSQL.cmdHome.findByCriteria(er, paging);
		return list;
	}


	/**
	 * Assigns reviewers based on the group of each reviewed employment.
	 * 
	 * @throws BackendException
	 */
	public List<Person> setReviewerForEmploymentScope() throws BackendException
	{
		// Gets reviewers from the group of each review's employment job unit. Reviews are ordered
		// by group so that consecutive reviews share a group.
		logger.info("\tReview with scope Assignment Scope ");
		PersonEntReviewDAO prDao = new PersonEntReviewDAO(this.logger);
		prDao.setDAO(this);
		HashSet<Person> linkedList = new HashSet<Person>();

		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);
		EmploymentReview employmentReview = new EmploymentReview();

		// The start time marks reviews already handled in this run: each one is stamped into attr5
		// and committed. The loop always reads a fresh first page of 1000 and stops only on an
		// empty result, so it relies on stamped reviews leaving the query.
		String randomValueS = Long.toString(System.currentTimeMillis());
		employmentReview.addOrCriteria("attr5", null, 6);

		employmentReview.addOrCriteria("attr5", randomValueS, 9);

		employmentReview.setAttestation(attestation);
		employmentReview.addOrder("group", 1);
		employmentReview.addOrder("id", 1);
		employmentReview.setObjReturn("id");

		// Clears the inherited cache so that no entries from an earlier run of this object are
		// reused.
		this.managersGroupCache.clear();
		List<?> listTmp = new ArrayList<Object>();

		// Only "0" turns either lookup off; a missing key keeps it on.
		boolean scopeByRoleVisibility = true;
		if("0".equalsIgnoreCase(scopeBy.get("SCOPE_BY_ROLE_VISIBILITY")))
			scopeByRoleVisibility = false;
		
		boolean scopeByOwner= true;
		if("0".equalsIgnoreCase(scopeBy.get("SCOPE_BY_ENTITY_OWNER")))
			scopeByOwner = false;
		
		do
		{
			stopProcess.throwExceptionifStopped();
			listTmp = cntSQL.cmdHome.findByCriteria(employmentReview, new Paging(1_000));
			listTmp.remove(0);
			for(Long employmentReviewIdTmp : (List<Long>) listTmp)
			{

				EmploymentReview employmentReviewTmp = new EmploymentReview();
				employmentReviewTmp.setId(employmentReviewIdTmp);
				employmentReviewTmp = (EmploymentReview) cntSQL.cmdHome.checkID(employmentReviewTmp, false);

				// Reviews that checkID cannot resolve are skipped without a stamp.
				if(employmentReviewTmp.getKey() == null)
					continue;

				Employment employ = employmentReviewTmp.getEmployment();

				// Reviews with no employment or no job unit get no group reviewer but are still
				// stamped and committed below. They can still receive the default reviewer at the
				// end.
				if(employ != null)
				{
					JobUnit juTmp = employ.getJobUnit();

					if(juTmp != null)
					{

						Group group = juTmp.getGroup();


						HashSet<Person> listAvailableReviewer = new HashSet<Person>();

						listAvailableReviewer.addAll(getManagers(group, hbProfileReviewer, blUserExcluded, scopeByOwner, scopeByRoleVisibility));
						// Self review is removed from a copy while the loop iterates the original,
						// since removing from a HashSet during its own iteration would throw
						// ConcurrentModificationException.
						HashSet<Person> listAvailableReviewerClone = (HashSet<Person>) listAvailableReviewer.clone();


						// if the allowSelfReview
						if(!allowSelfReview)
						{
							for(Person person : listAvailableReviewer)
							{
								if(person.getId() == employmentReviewTmp.getPerson().getId())
								{
									listAvailableReviewerClone.remove(person);
								}
							}
						}


						for(Person personReviewer : listAvailableReviewerClone)
						{
							EmploymentReviewer erTmp = new EmploymentReviewer();
							erTmp.setEmploymentReview(employmentReviewTmp);
							erTmp.setCertFirstOwner(personReviewer);

							erTmp = (EmploymentReviewer) cntSQL.cmdHome.checkID(erTmp, false);

							// A non-null key means this reviewer is already linked, so the pair is
							// not saved again and the person is not counted as new.
							if(erTmp.getKey() != null)
								continue;

							cntSQL.cmdHome.saveORupdate(erTmp);
							stopProcess.throwExceptionifStopped();
							linkedList.add(personReviewer);
						}



						employmentReviewTmp.setAttr5(randomValueS);


						cntSQL.cmdHome.commit();
						cntSQL.cmdHome.getSession().clear();
						stopProcess.throwExceptionifStopped();
					}

				}
				employmentReviewTmp.setAttr5(randomValueS);

				// This path commits without clearing the session, unlike the job-unit path above.
				cntSQL.cmdHome.commit();

				stopProcess.throwExceptionifStopped();
			}
		}
		while(listTmp.size() > 0);

		// fix for records without reviewers
		linkedList = updateAllToDefault(linkedList);
		logger.info("\tEND Review with scope Assignment Scope ");
		return new ArrayList<Person>(linkedList);
	}

	/**
	 * Assigns reviewers based on the groups of each reviewed person in the given hierarchy.
	 * 
	 * @param hierarchy
	 * @throws BackendException
	 */
	public List<Person> setReviewerForHierarchyScope(Hierarchy hierarchy) throws BackendException
	{
		// Gets reviewers from every group that the reviewed person belongs to within the given
		// hierarchy. Reviews are ordered by person, so the group list is queried once for each run
		// of consecutive reviews of the same person on a page.
		logger.info("\tReview with scope Hierarchy Scope ");		
		long startTotal = System.currentTimeMillis();
		PersonEntReviewDAO prDao = new PersonEntReviewDAO(this.logger);
		prDao.setDAO(this);
		HashSet<Person> linkedList = new HashSet<Person>();

		attestation = (Attestation) cntSQL.cmdHome.checkID(attestation, true);
		EmploymentReview employmentReview = new EmploymentReview();

		// Same stamping scheme as the assignment scope: each handled review gets this value in
		// attr5, and the loop re-reads the first page of 1000 until none remain.
		String randomValueS = Long.toString(System.currentTimeMillis());
		employmentReview.addOrCriteria("attr5", null, 6);

		employmentReview.addOrCriteria("attr5", randomValueS, 9);

		employmentReview.setAttestation(attestation);
		employmentReview.addOrder("person", 1);		
		employmentReview.addOrder("id", 1);
		employmentReview.setObjReturn("id");

		List<?> listTmp = new ArrayList<Object>();
		this.managersGroupCache.clear();

		boolean scopeByRoleVisibility = true;
		if("0".equalsIgnoreCase(scopeBy.get("SCOPE_BY_ROLE_VISIBILITY")))
			scopeByRoleVisibility = false;
		
		boolean scopeByOwner= true;
		if("0".equalsIgnoreCase(scopeBy.get("SCOPE_BY_ENTITY_OWNER")))
			scopeByOwner = false;
		
		do
		{
			stopProcess.throwExceptionifStopped();
			listTmp = cntSQL.cmdHome.findByCriteria(employmentReview, new Paging(1_000));
			listTmp.remove(0);
			// Reset on every page, so a person whose reviews cross a page boundary has their
			// groups queried again.
			Person currentPerson = null;		
			List<Group> listGroups = new ArrayList<>();
			for(Long employmentReviewIdTmp : (List<Long>) listTmp)
			{

				EmploymentReview employmentReviewTmp = new EmploymentReview();
				employmentReviewTmp.setId(employmentReviewIdTmp);
				employmentReviewTmp = (EmploymentReview) cntSQL.cmdHome.checkID(employmentReviewTmp, false);

				if(employmentReviewTmp.getKey() == null)
					continue;

				Person personTmp = employmentReviewTmp.getPerson();
				
				long start = System.currentTimeMillis();
				if(currentPerson==null || currentPerson.getId() != personTmp.getId())
				{
					currentPerson = personTmp;
					GroupPerson gpTmp = new GroupPerson();
					gpTmp.setHierarchy(hierarchy);
					gpTmp.setPerson(personTmp);
					gpTmp.setObjReturn("group");

					// Returns only the group column of this person's memberships in the hierarchy.
					listGroups = (List<Group>) cntSQL.cmdHome.findByCriteria(gpTmp);
					// A null group list is treated as empty, so the review is still stamped and
					// committed.
					if(listGroups==null)
						listGroups = new ArrayList<>();
				}
				
				// Integer division by 1000 reports whole seconds, so a step under one second logs
				// 0.
				if(logger.isDebugEnabled())
					logger.debug("[UserEntReviewerDAO] -getGroups- " + ((System.currentTimeMillis() - start) / 1000) + " sec");
				
				
				HashSet<Person> listAvailableReviewer = new HashSet<Person>();
				start = System.currentTimeMillis();
				// Self review is removed after each group's managers are added, because a later
				// group could add the person back.
				for(Group group : listGroups)
				{
					listAvailableReviewer.addAll(getManagers(group, hbProfileReviewer, blUserExcluded, scopeByOwner, scopeByRoleVisibility));
					// if the allowSelfReview
					if(!allowSelfReview)
						listAvailableReviewer.remove(personTmp);
				}
				
				if(logger.isDebugEnabled())
					logger.debug("[UserEntReviewerDAO] -getManagers- " + ((System.currentTimeMillis() - start) / 1000) + " sec");
				
				start = System.currentTimeMillis();
				for(Person personReviewer : listAvailableReviewer)
				{
					EmploymentReviewer erTmp = new EmploymentReviewer();
					erTmp.setEmploymentReview(employmentReviewTmp);
					erTmp.setCertFirstOwner(personReviewer);

					erTmp = (EmploymentReviewer) cntSQL.cmdHome.checkID(erTmp, false);

					if(erTmp.getKey() != null)
						continue;

					cntSQL.cmdHome.saveORupdate(erTmp);
					stopProcess.throwExceptionifStopped();
					linkedList.add(personReviewer);
				}

				// Stamped even when no reviewer was found, so the review leaves the query and the
				// loop can end.
				employmentReviewTmp.setAttr5(randomValueS);
				cntSQL.cmdHome.commit();
				cntSQL.cmdHome.getSession().clear();
				stopProcess.throwExceptionifStopped();

				if(logger.isDebugEnabled())
					logger.debug("[UserEntReviewerDAO] -assignReviewer- " + ((System.currentTimeMillis() - start) / 1000) + " sec");		
			}
		}
		while(listTmp.size() > 0);

		// fix for records without reviewers
		linkedList = updateAllToDefault(linkedList);		
		
		if(logger.isDebugEnabled())
			logger.debug("[UserEntReviewerDAO] -assignReviewer- " + ((System.currentTimeMillis() - startTotal) / 1000) + " sec");
		
		logger.info("\tEND Review with scope Hierarchy Scope ");
		return new ArrayList<Person>(linkedList);
	}

	/**
	 * No objReturn is set, so whole EmploymentReview entities come back, not ids;
	 * updateAllToDefault casts them that way. A null criterion on reviewers selects this
	 * attestation's reviews that have no reviewer.
	 */
	private List<?> findEmpReviewWithoutReviewer(Paging paging) throws BackendException
	{
		EmploymentReview er = new EmploymentReview();
		er.addCriteria("reviewers", null, 7);
		er.setAttestation(attestation);
		List<?> list = cntSQL.cmdHome.findByCriteria(er, paging);
		return list;
	}

	/**
	 * Gives the default reviewer, if there is one, every review of this attestation that still has
	 * none, and adds that reviewer to the returned set only when at least one such review exists.
	 */
	private HashSet<Person> updateAllToDefault(HashSet<Person> linkedList) throws BackendException
	{
		// With no default reviewer, reviewer-less reviews keep no reviewer and the set is returned
		// unchanged.
		if(defReviewer == null)
			return linkedList;
		Paging pagingWithout = new Paging(500);
		boolean msgDebug = true;
		// Repeats until the query reports zero reviewer-less records; each pass re-reads the
		// first page because handled rows drop out of the result.
		do
		{
			// A new Paging on each pass always reads the first 500 matches. Reviews handled in one
			// pass get a link and no longer match in the next.
			pagingWithout = new Paging(500);
			pagingWithout.incrementPage();
			List<?> listReviews = findEmpReviewWithoutReviewer(pagingWithout);
			pagingWithout = (Paging) listReviews.remove(0);
			if(msgDebug)
			{
				logger.debug("  Found " + pagingWithout.getCount()
						+ " elements without reviewers. Assigning default reviewer : "+defReviewerCode);
				msgDebug = false;
			}
			// The default reviewer joins the returned set only on a pass that actually found
			// reviewer-less reviews.
			if(listReviews != null && !listReviews.isEmpty())
				linkedList.add(defReviewer);

			for(EmploymentReview employmentReviewTmp : (List<EmploymentReview>) listReviews)
			{

				EmploymentReviewer employmentReviewer = new EmploymentReviewer();
				employmentReviewer.setEmploymentReview(employmentReviewTmp);
				employmentReviewer.setCertFirstOwner(defReviewer);
				// Saved only when no link between this review and the default reviewer exists yet.
				employmentReviewer = (EmploymentReviewer) cntSQL.cmdHome.checkID(employmentReviewer, false);
				if(employmentReviewer.getKey() == null)
				{
					cntSQL.cmdHome.saveORupdate(employmentReviewer);
				}
			}
			cntSQL.cmdHome.commit();
			cntSQL.cmdHome.getSession().clear();
			this.stopProcess.throwExceptionifStopped();
		}
		while(pagingWithout.getCount() > 0);
		return linkedList;
	}

}
