/*
 * Builds and maintains the groups of a hierarchy from user attribute values or from rule-engine
 * results, links persons to those groups, and gives newly linked persons the default job-unit
 * employments of their groups. The build methods stamp every group and link they touch with the
 * dateStamp field, and clearGroupByHierarchy or clearGroupPersonByHierarchy later delete rows
 * whose lastModTime is older than that stamp, so a rebuild followed by a clear with the same stamp
 * keeps only current memberships. checkGroup and checkForGroup resolve a value to saved groups,
 * and the insertGroupPerson overloads create or restamp links. addDefaultEntitlement turns a
 * group's default job units into employments and rights. Rule flows and default job units are
 * cached per hierarchy id and per group id for the life of the instance.
 */
package com.jaldefen.profilemanager.backend.dao.scope;

import com.norterix.certification.common.bean.data.ResultBean;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.custom.SpecificDBQueriesResolution;
import com.jaldefen.pm.dao.db.DBType;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.group.GroupEntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonJRDAO;
import com.jaldefen.profilemanager.backend.dao.rights.RightsDAO;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.EmploymentPwdmanagement;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.IntResAuth;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.ServiceAttributeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserExtInfoBean;
import com.jaldefen.profilemanager.common.bean.UserRightsBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.encryption.Md5Impl;
import com.jaldefen.profilemanager.common.enumerations.HierarchyValue;
import com.jaldefen.profilemanager.common.enumerations.LiveEvents;
import com.jaldefen.profilemanager.common.util.EntitlementStatusOption;
import com.jaldefen.profilemanager.job.newhierarchy.util.GroupForHier;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rm.algorithms.utilities.Tree;
import com.jaldefen.ruleengine.backend.enumerations.FlowContext;
import com.jaldefen.ruleengine.backend.event.AbstractSynchEvent;
import com.jaldefen.ruleengine.backend.hbean.Flow;
import com.jaldefen.ruleengine.common.errorhandling.RuleEngineException;
import com.jaldefen.toolkit.common.BackendException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.hibernate.Query;
import org.hibernate.SQLQuery;

/**
 * Relies on the inherited cntSQL.cmdHome for lookups through checkID, for saves and for the
 * session, and on commit() to end each batch of work.
 */
public class HierarchyBuilder extends ScopeDAO {
	
	
	/**
	 * Stamp of the current run, written as lastModTime on groups and group-person links.
	 * buildSimpleHier, buildRuleHier and clearGroupByHierarchy set it, and every other method
	 * reads whatever value was last set, which is null on a new instance.
	 */
	private Date dateStamp = null;
	
	/**
	 * One rule-engine event object, reused by every executeDrools call in getValueFromRuleEngine.
	 */
	private AbstractSynchEvent aSE = new AbstractSynchEvent(Long.valueOf(1000000), logger);
	/**
	 * Rule class, process type and process name per hierarchy id. Entries are only ever added, so
	 * a flow read once is kept for this instance even if the hierarchy's flow changes later.
	 */
	private HashMap<Long, String[]> cacheRuleFlow = new HashMap<Long, String[]>();
	
	public HierarchyBuilder(ILogger logger) {
		super(logger);
	}
	
	/**
	 * Creates a flat group named after value unless one exists. It looks up by the hashed code
	 * first, and then, for values shorter than 121 characters, by the raw value as code. Example:
	 * "Sales" is not found by hash, so the code becomes "Sales", it is looked up again, and if
	 * still missing it is saved with code "Sales". Values of 121 characters or more are saved with
	 * the hashed code. No lastModTime is set here.
	 */
	public void buildSimpleHierarchy(String value, Hierarchy hierarchy) throws Exception {
		Group group = new Group();
		group.setHierarchy(hierarchy);
		group.setName(value);
		
		Md5Impl enc = new Md5Impl();
		// The code is the encrypted value with its first five characters dropped.
		String codeAsHash = enc.encrypt(value).substring(5);
		group.setCode(codeAsHash);
		
		try {
			group = (Group) this.cntSQL.cmdHome.checkID(group, false);
		} catch(Exception e) {
			this.logger.error("Hierarchy id: " + hierarchy.getId() + " name: " + hierarchy.getName() + " value: " + value, e);
		}
		if(group.getKey() != null)
			return;
		
		if(value.length() < 121){
			group.setCode(value);
			group = (Group) this.cntSQL.cmdHome.checkID(group, false);
			if(group.getKey() == null)
				group = this.getCntSQL().cmdHome.saveORupdate(group);
		} else
			group = this.getCntSQL().cmdHome.saveORupdate(group);
	}
	
	
	/**
	 * Returns early when the group has no default job units; the result comes from the per-group
	 * cache in getJUdefault. The list overload repeats this check, so the early return only spares
	 * its employment query.
	 */
	public void addDefaultEntitlement(Group group, Person person, Hierarchy hierarchy) throws BackendException {

		List<JobUnit> groupJU = this.getJUdefault(group);
        if(groupJU.isEmpty())
            return;
        
        List<Group> groups = new ArrayList<Group>();
        groups.add(group);
        this.addDefaultEntitlement(groups, person, hierarchy);         
	}
		
	
	
	/**
	 * Saves one node of a path-coded hierarchy, where value's code is a slash path such as "A/B"
	 * and its parent is "A". The parent must already be stored, otherwise an exception is thrown,
	 * so nodes have to be fed top-down. The new group keeps the code chosen by
	 * checkForHirarchicalGroup: the raw path when shorter than 121 characters, else the hash.
	 */
	public void buildHierarchicalHierarchy(GroupForHier value, Hierarchy hierarchy, Date dateStamp) throws Exception {

		Group group = checkForHirarchicalGroup(value.getCode(), hierarchy);
		if(group.getKey() != null)
			return;
			
		Group parent = null;
		if(value.getParent() != null) {
			parent = checkForHirarchicalGroup(value.getParent(), hierarchy);
			if(parent.getKey() == null)
				throw new Exception("Parent not found for node " + value.getCode() + " of the hierarchy " + hierarchy.getName());
		}
		group.setParent(parent);
		group = this.cntSQL.cmdHome.saveORupdate(group);
	}


	/**
	 * Resolves a slash path to a group whose name is the last segment. Example:
	 * "Europe/Italy/Rome" gives the name "Rome". The lookup is by hashed path, then by raw path
	 * when the path is shorter than 121 characters. The result may be unsaved, so callers test
	 * getKey. A path with no token between slashes yields an empty array, and indexing it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private Group checkForHirarchicalGroup(String codeAsPath, Hierarchy hierarchy) throws Exception {
		String[] values = splitUsingTokenizer(codeAsPath, "/");
		String name = values[values.length-1];
		
		Group group = new Group();
		group.setHierarchy(hierarchy);
		group.setName(name);
		
		Md5Impl enc = new Md5Impl();
		String codeAsHash = enc.encrypt(codeAsPath).substring(5);
		group.setCode(codeAsHash);
		
		try {
			group = (Group) this.cntSQL.cmdHome.checkID(group, false);
		} catch(Exception e) {
			this.logger.error("Hierarchy id: " + hierarchy.getId() + " name: " + hierarchy.getName() + " value: " + name, e);
		}

		// For short paths a hash hit returns at once; otherwise the code is switched to the raw
		// path, so a new group saved by the caller carries the readable path.
		if(codeAsPath.length() < 121){
			if(group.getKey() != null)
				return group;

			group.setCode(codeAsPath);
			try {
				group = (Group) this.cntSQL.cmdHome.checkID(group, false);
			} catch(Exception e) {
				this.logger.error("Hierarchy id: " + hierarchy.getId() + " name: " + hierarchy.getName() + " value: " + name, e);
			}
		}
		
		return group;
	}
	
	/**
	 * Links every person whose USER_ERC column named by field equals value, ignoring case, to the
	 * group given by value's path, reading ids 1000 per page. field is placed into the SQL text as
	 * a column name, while value is bound as a parameter. Links are stamped with the dateStamp
	 * field as last set by another method.
	 */
	public void fillHierarchicalHierarchy(String field, String value, Hierarchy hierarchy) throws Exception {
		String sqlH = "select p.id from "+this.cntSQL.dbUser+".PERSON p, "+this.cntSQL.dbUser+".USER_ERC ue where ";
		String whereFilter = " p.user_erc = ue.id and lower(ue."+ field +") = lower(:value)";
        // The filter is passed through SpecificDBQueriesResolution before it is appended, so the
        // lower() comparison text is whatever that call returns.
        whereFilter = SpecificDBQueriesResolution.turkishLowerCase(whereFilter);
		sqlH += whereFilter;
		
		SQLQuery q = this.cntSQL.cmdHome.getSession().createSQLQuery(sqlH);
		q.setString("value", value);
		Paging paging = new Paging(1000);
		List<?> userIDs;
		Group group =  null;
		int save = 50;
		int i = 0;
		
		do {
			paging.incrementPage();
			userIDs = this.cntSQL.cmdHome.findGenericQuery(q, paging);
			// findGenericQuery returns the updated Paging as the first element; removing it leaves
			// only rows and supplies the hasMorePage state for the loop condition.
			paging = (Paging) userIDs.remove(0);
			
			// The group is resolved once, on the first non-empty page. value is split by the
			// hierarchy's separator, blank tokens are dropped, and the rest are joined with "/".
			// Example: "Europe; ;Italy" with ";" gives "Europe/Italy". No matching persons means
			// no group lookup and no exception.
			if ((!userIDs.isEmpty()) && (group == null)) {
				String[] values = splitUsingTokenizer(value, hierarchy.getSeparator());
				String code = "";
				for(String node:values) {
					if(node==null || node.trim().length()==0)
						continue;
					
					if(code.length()!=0)
						code += "/";
					
					code += node;
				}
				group = checkForHirarchicalGroup(code, hierarchy);
				if(group.getKey() == null)
					throw new Exception("Group not found for value "+value+" of the hierarchy " + hierarchy.getName());
			}

			// A BigDecimal row is the id itself. A two-column row takes column 0 on Oracle and
			// column 1 otherwise. Any other shape leaves id at 0 and the row is skipped.
			for (Object userID: userIDs) {
				long id = 0;
				if (userID instanceof BigDecimal) {
					id = ((BigDecimal)userID).longValue();
				} else if( (userID instanceof Object[]) && (((Object[])userID).length==2) ) {
					if(Global.isDBType(DBType.ORACLE)) 
						userID = ((Object[])userID)[0];
					else
						userID = ((Object[])userID)[1];
					id = ((BigDecimal)userID).longValue();
				}

				if (id == 0)
					continue;

				Person person = new Person();
				person.setId(id);
				insertGroupPerson(group, person, hierarchy);
				i++;
				// Every 50 links the work is committed and the session cleared, which detaches
				// loaded entities so the session does not grow over large runs.
				if(i % save == 0) {
					commit();
					this.cntSQL.cmdHome.getSession().clear();
				}
			}
			
		} while (paging.hasMorePage());

		// Commits the remainder. Example: 120 links commit at 50, at 100, and here for the last
		// 20.
		commit();
		this.cntSQL.cmdHome.getSession().clear();
	}

	
	/**
	 * Finds the link by group, person and hierarchy. An existing link only gets the current stamp
	 * so the clear methods keep it; a new link is saved and then receives the group's default
	 * entitlements, so defaults are added once per new membership.
	 */
	private void insertGroupPerson(Group group, Person person, Hierarchy hierarchy) throws Exception {

		GroupPerson gp = new GroupPerson();
		gp.setGroup(group);
		gp.setPerson(person);
		gp.setHierarchy(hierarchy);
		gp = (GroupPerson) this.cntSQL.cmdHome.checkID(gp, false);

		if (gp.getKey() != null) {
			gp.setLastModTime(this.dateStamp);
			gp = this.getCntSQL().cmdHome.saveORupdate(gp);
		} else {
			gp.setLastModTime(this.dateStamp);
			gp = this.getCntSQL().cmdHome.saveORupdate(gp);
			
			this.addDefaultEntitlement(group, person, hierarchy);
		}
	}
	

	
	/**
	 * Deletes links in the hierarchy that the current run did not restamp, meaning lastModTime is
	 * earlier than dateStamp, together with that person's employments on job units of the same
	 * group and hierarchy. Employments go before the link. The parameter is used rather than the
	 * field, and nothing is committed here.
	 */
	public void clearGroupPersonByHierarchy(Hierarchy hierarchy, Date dateStamp) throws BackendException {
		String sqlH = "select new com.jaldefen.profilemanager.backend.hbean.GroupPerson(gp.id, gp.person, gp.group) from com.jaldefen.profilemanager.backend.hbean.GroupPerson gp where gp.lastModTime<:dateStamp and gp.hierarchy = :hier";
		Query q = this.cntSQL.cmdHome.getSession().createQuery(sqlH);
		q.setTimestamp("dateStamp",dateStamp);
		q.setEntity("hier", hierarchy);
		
		// The query builds each GroupPerson through its (id, person, group) constructor, so only
		// those fields are populated on the rows that are deleted.
		List<GroupPerson> listGroupPersonToDelete = (List<GroupPerson>) q.list();
		
		for(GroupPerson groupPerson : listGroupPersonToDelete) {
			JobUnit ju = new JobUnit();
			ju.setGroup(groupPerson.getGroup());
			ju.setHierarchy(hierarchy);
			Employment e = new Employment();
			e.setJobUnit(ju);
			e.setHierarchy(hierarchy);
			e.setPerson(groupPerson.getPerson());
			// Employments matching this probe (person, hierarchy and a job unit of the stale
			// link's group) are deleted.
			List<Employment> listE2Del = (List<Employment>) this.cntSQL.cmdHome.findByCriteria(e);
			for(Employment employment : listE2Del) {
				this.cntSQL.cmdHome.delete(employment);
			}
			this.cntSQL.cmdHome.delete(groupPerson);
		}

	}

	
	
	/**
	 * Rebuilds one user's rule-driven membership. The person must exist (a null code after lookup
	 * ends the call), the rule engine supplies the value, checkGroup creates or restamps the
	 * groups, and only groups that are new to the user get default entitlements. Stamps come from
	 * the dateStamp field.
	 */
	public void buildAdvancedHier(Long userid, Hierarchy hierarchy, Date dateStamp) throws Exception {
		Person person = new Person();
		person.setId(userid);
		person = (Person) this.cntSQL.cmdHome.checkID(person, false);
		if(person.getCode()==null)
			return;
		
		String value = this.getValueFromRuleEngine(person, hierarchy);
		List<Group> groups = null;
		if (value != null && value != "") 
			groups = this.checkGroup(value, hierarchy);
		if (groups != null) {
			List<Group> newEntredUserGroup = this.insertGroupPerson(groups, person);
			this.addDefaultEntitlement(newEntredUserGroup, person, hierarchy);
		}		
	}

	
	/**
	 * For every group of the hierarchy, 10000 per page ordered by id, the group's name is taken as
	 * a person code. When that person has a link in hierarchy 1, the hierarchy's entitlement is
	 * granted to the linked group and to the person, and the person's employment for it is tied to
	 * the group through IntResAuth. The hierarchy must carry an entitlement, since it is read here
	 * without a null check.
	 */
	public void assignHierarchyEntitlementToUsers(Hierarchy hierarchy) throws BackendException {

		int pagesize = 10000;
		Paging paging = new Paging(pagesize);
		
		Group gsHier = new Group();
		gsHier.setHierarchy(hierarchy);
		do{
			gsHier.addOrder("id", 0);
			paging.incrementPage();
			List<?> listGroupNamesA = this.cntSQL.cmdHome.findByCriteria(gsHier, paging);
			paging = (Paging) listGroupNamesA.remove(0);

			// The counter and batch size restart on each page, and groups skipped by continue are
			// not counted, so the commit every 10 counts only groups that reach the IntResAuth
			// step.
			int i = 0;
			int comm = 10;
			
			long time = System.currentTimeMillis(); 
			
			
			for(Object groupOBJ : listGroupNamesA) {
				Group group = (Group)groupOBJ;
				
				GroupPerson gp = new GroupPerson();
				Person p = new Person();
				p.setCode(group.getName());
				gp.setPerson(p);
				gp.setHierarchy(new Hierarchy(1L));
				// The person is matched by code alone inside hierarchy 1; the stored link found
				// there supplies both the person and the group that receive the entitlement.
				gp = (GroupPerson) this.cntSQL.cmdHome.checkID(gp, false);
				if(gp.getKey()==null){
					logger.debug("Hierarchy " + hierarchy.getName() +  " (hierarchyId=" + hierarchy.getId() + ") assignHierarchyEntitlementToUsers userNotFound: " + group.getName());
					continue;
				}
				p = gp.getPerson();
				

				EntitlementBean eBean = new EntitlementBean();
				eBean.setId( hierarchy.getEntitlement().getId());
				
				BeanList<EntitlementBean> blRole = new BeanList<EntitlementBean>();
				blRole.add( eBean );

				GroupBean gB = new GroupBean();
				gB.setId( gp.getGroup().getId());
				
				GroupEntitlementDAO ouJR = new GroupEntitlementDAO(logger);
				ouJR.setDAO( this );
				ouJR.addEntitlement(blRole, gB, new EntitlementStatusOption(), false, false, "1");

				UserBean userBean = new UserBean();
				userBean.setId(p.getId());
				
				PersonJRDAO pJR = new PersonJRDAO(logger);
				pJR.setDAO( this );
				pJR.setRefreshInternalSOD(false);
				pJR.addEntitlement(blRole, userBean, null, false, "1");
				// Flushing pushes the writes from both addEntitlement calls to the database before
				// the employment lookup below queries for them.
				this.cntSQL.cmdHome.getSession().flush();
	
				Employment emp = new Employment();
				emp.setEntitlement(hierarchy.getEntitlement());
				emp.setPerson(p);
				emp.addCriteria("parent", null, 6);
				emp.setHierarchy(new Hierarchy(1L));
				emp = (Employment) this.cntSQL.cmdHome.checkID(emp, false);
				if(emp.getKey() == null){
					logger.debug("Hierarchy " + hierarchy.getName() +  " (hierarchyId=" + hierarchy.getId() + ") assignHierarchyEntitlementToUsers employmentNotFound: " + group.getName());
					continue;
				}
				
				IntResAuth intResAuth = new IntResAuth();
				intResAuth.setEmployment(emp);
				intResAuth.setGroup(group);
				intResAuth = (IntResAuth) this.cntSQL.cmdHome.checkID(intResAuth, false);
	
				// IntResAuth is saved only when no row for this employment and group exists, so
				// repeated runs add no duplicates.
				if (intResAuth.getKey() == null){
					this.cntSQL.cmdHome.saveORupdate(intResAuth); 
				}
	
				i++;
				if(i % comm == 0){
					this.commit();
					this.cntSQL.cmdHome.getSession().clear();
				}
			}

			this.commit();
			this.cntSQL.cmdHome.getSession().clear();

			
			// Logs the elapsed milliseconds for the page together with the page size and batch
			// size.
			logger.debug("Hierarchy " + hierarchy.getName() +  " (hierarchyId=" + hierarchy.getId() + ") assignHierarchyEntitlementToUsers;inserted;"+pagesize+";commit;"+comm+";millis;"+(System.currentTimeMillis()-time));					
			time = System.currentTimeMillis(); 
			
			
		}while(!paging.isLastPage());
	}
	
	
	/**
	 * Sets the run stamp, then selects the distinct persons whose USER_ERC column field equals
	 * value, ignoring case, 1000 per page. On the first non-empty page it resolves the groups and
	 * gives each its user-id entitlement. Every person is then linked to all those groups. value
	 * must be a String, because it is cast for checkGroup. If nobody matches, no group is created
	 * or stamped.
	 */
	public void buildSimpleHier(String field, Object value, Hierarchy hierarchy, Date dateStamp) throws Exception {
		this.dateStamp = dateStamp;
		this.logger.debug("TimeStamp key: " + this.dateStamp);
		String sqlH = "select distinct id from "+this.cntSQL.dbUser+".PERSON p where p.user_erc in (select distinct id from "+this.cntSQL.dbUser+".USER_ERC ue where lower(ue." + field + ") = lower(:value)) order by id";
		sqlH = SpecificDBQueriesResolution.turkishLowerCase(sqlH);
		SQLQuery q = this.cntSQL.cmdHome.getSession().createSQLQuery(sqlH);
		q.setParameter("value", value);
		Paging paging = new Paging(1000);
		List<?> userIDs;
		List<Group> groups = null;
		int save = 50;
		int i = 0;
		do {
			paging.incrementPage();
			userIDs = this.cntSQL.cmdHome.findGenericQuery(q, paging);
			paging = (Paging) userIDs.remove(0);

			// Groups are resolved once, so every person shares the same list and the same stamp on
			// it.
			if ((!userIDs.isEmpty()) && (groups == null)) {
				groups = this.checkGroup((String) value, hierarchy);
				for (Group group2 : groups) {
					this.assignHierarchyToUser(hierarchy, group2);
				}
			}

			for (Object userID: userIDs) {
				long id = 0;

				if (userID instanceof BigDecimal) {
					id = ((BigDecimal)userID).longValue();
				} else if( (userID instanceof Object[]) && (((Object[])userID).length==2) ) {
					userID = ((Object[])userID)[1];
					id = ((BigDecimal)userID).longValue();
				}

				if (id == 0)
					continue;

				Person person = new Person();
				person.setId(id);
				List<Group> newEntredUserGroup = this.insertGroupPerson(groups, person);
				this.addDefaultEntitlement(newEntredUserGroup, person, hierarchy);
				i++;
				if(i % save == 0) {
				}
			}
		} while (paging.hasMorePage());

		// Commits the links and employments from the loop and clears the session.
		this.commit();
		this.cntSQL.cmdHome.getSession().clear();
	}
	
	/**
	 * Sets the run stamp and, for each user id, asks the rule engine for a value and links the
	 * person to the resulting groups. Missing persons and blank rule results are skipped. Nothing
	 * is committed here.
	 */
	public void buildRuleHier(List<Long> users, Hierarchy hierarchy, Date dateStamp) throws Exception {
		this.dateStamp = dateStamp;
		this.logger.debug("TimeStamp key: " + this.dateStamp);
		
		
		// Replaces the passed hierarchy with the instance checkID returns; getRuleFlow and
		// checkGroup read that instance for every user.
		hierarchy = (Hierarchy) this.cntSQL.cmdHome.checkID(hierarchy, true);
		
		for(Long userid : users) {
			
			Person person = new Person();
			person.setId(userid);
			person = (Person) this.cntSQL.cmdHome.checkID(person, false);
			if(person.getCode()==null)
				continue;
			
			String value = 	this.getValueFromRuleEngine(person, hierarchy);

			if (value == null || value.trim().length() == 0)
				continue;
			
			List<Group> groups = null;
			if (value != null && value != "") 
				groups = this.checkGroup(value, hierarchy);
			if (groups != null) {
				List<Group> newEntredUserGroup = this.insertGroupPerson(groups, person);
				this.addDefaultEntitlement(newEntredUserGroup, person, hierarchy);
			}
						
		}
		
	}
	
	
	/**
	 * Runs the hierarchy's rule flow with three beans: the user, the user's extended info rows and
	 * an empty ResultBean. It returns whatever result string the flow left in the ResultBean,
	 * which may be null.
	 */
	public String getValueFromRuleEngine(Person person, Hierarchy hierarchy) throws BackendException {
		UserBean userBean = (UserBean)this.converter.HB2AB(person);
		Serializable[] beans = new Serializable[3];
		ArrayList<UserExtInfoBean> listUserInfo = (ArrayList<UserExtInfoBean>) getExtDBMgr().select(userBean, false);
		beans[0] = userBean;
		beans[1] = listUserInfo;
		ResultBean resultBean = new ResultBean();
		beans[2] = resultBean;
		
		this.logger.debug(" Executing flow for user " + userBean.getId() );
		long startTimeExecuteDrools = System.currentTimeMillis();
		// Looked up through the per-hierarchy cache, so the flow is resolved once per hierarchy.
		String[] ruleFlowArray = getRuleFlow(hierarchy);
		String ruleClass = ruleFlowArray[0];
		String processType = ruleFlowArray[1];
		String process = ruleFlowArray[2];
		
		try{
			aSE.executeDrools(ruleClass, processType, process, beans, this);
		}catch(Exception e){
			// Every failure becomes RuleEngineException 1000 carrying the cause's message. An
			// exception without a cause would make getCause() null here.
			throw new RuleEngineException(1000, e.getCause().getMessage());
		}
		long endTimeExecuteDrools = System.currentTimeMillis();
		// Integer division logs whole seconds, so 1999 ms logs 1.
		this.logger.debug("\texecuteDrools in " + ((endTimeExecuteDrools-startTimeExecuteDrools)/1000) + " seconds");
		
		
		String value = resultBean.getResultString();
		return value;
	}

	
	/**
	 * Returns rule class, process type and process name for the hierarchy's flow, caching the
	 * array by hierarchy id. With no flow it throws BackendException 721 and caches nothing. The
	 * rule class is the name of the FlowContext found by the event type's context id.
	 */
	private String[] getRuleFlow(Hierarchy hierarchy) throws BackendException {
		if(cacheRuleFlow.containsKey(hierarchy.getId()))
			return cacheRuleFlow.get(hierarchy.getId());
		
		String ruleClass;
		String processType;
		String process;
		
		Flow flow = hierarchy.getFlow();
		if (flow == null){
			throw new BackendException(721);
		}
		else
		{
			ruleClass 	= FlowContext.get(flow.getFlowEventType().getFlowContext_id().longValue()).getName();
			processType = flow.getFlowEventType().getName();
			process		= flow.getName();
		}
		String[] result = new String[]{ruleClass, processType, process};
		cacheRuleFlow.put(hierarchy.getId(), result);
		
		return result;
	}
	
	
    /**
     * Turns a value into saved, stamped groups. A null type counts as 0. Any type except SINGLE
     * splits by the separator, a null separator becoming "", which StringTokenizer treats as no
     * delimiter, so the whole value is one token. HIERARCHY builds a chain: with "/" as separator,
     * "A/B/C" looks up or creates A, A/B with parent A, and A/B/C with parent A/B. Other split
     * types make each token a root group and return all of them.
     */
    private List<Group> checkGroup(String strValue, Hierarchy hierarchy) throws Exception {
        Long valueType = 0L;  
        
        if (hierarchy.getType()!=null) {
            valueType = hierarchy.getType();
        }
       
        String[] values = null;

		if(valueType.longValue()!=HierarchyValue.SINGLE.getCode()) {
        	String separator = "";
        	if(hierarchy.getSeparator() != null) {
        		separator = hierarchy.getSeparator();
        	}
    		values = splitUsingTokenizer(strValue, separator);
		}
        else {
        	values = new String[1];
        	values[0] = strValue;
        }

        List<Group> groups = new ArrayList<Group>();
        Group group;
        
        Group lastGroup = null;
        String code = "";
        
        for (String value: values) {
        	if (value != null && value.trim().length() != 0) {
        		
        		if(valueType.longValue()==HierarchyValue.HIERARCHY.getCode()) {
        			// Under HIERARCHY the code is the path so far, so equal names under different
        			// parents are separate groups; otherwise the code is the token alone.
        			if(code.length()!=0)
        				code += "/";
        			
        			code += value;
            	}
        		else
            		code = value;
        		
            	
        		group = checkForGroup(code, value, lastGroup, valueType, hierarchy);
                if (group.getKey() == null) {
                	// Saves and flushes the new group. If that fails but a new lookup finds the
                	// group, the stored row is used; otherwise the original exception propagates.
                	try {
	                    group = this.getCntSQL().cmdHome.saveORupdate(group);
	                    this.getCntSQL().cmdHome.getSession().flush();
                	} catch(Exception e) {
                		group = (Group)this.cntSQL.cmdHome.checkID(group, false);
                        if(group.getKey() == null)
                        	throw e;                        		
                	}
                	if(valueType.longValue()!=HierarchyValue.HIERARCHY.getCode())
                		group.setParent(null);
                    // Every touched group gets the run stamp, which keeps it out of the
                    // stale-group delete in clearGroupByHierarchy.
                    group.setLastModTime(this.dateStamp);
                    group = this.getCntSQL().cmdHome.saveORupdate(group);
                } else {
	            	if(valueType.longValue()!=HierarchyValue.HIERARCHY.getCode())
	            		group.setParent(null);
                	group.setLastModTime(this.dateStamp);
                	group = this.getCntSQL().cmdHome.saveORupdate(group);
                }
                // The group just handled becomes the parent for the next token under HIERARCHY.
                lastGroup = group;
                
               	if(valueType.longValue()!=HierarchyValue.HIERARCHY.getCode())
            		groups.add(group);
            }
        }
        
        // HIERARCHY returns only the deepest node. If every token is blank, lastGroup is null and
        // the list stays empty.
        if(valueType.longValue()==HierarchyValue.HIERARCHY.getCode() && lastGroup != null)
        	groups.add(lastGroup);
        
        return groups;
    }
    
    
    /**
     * Looks up a group by hierarchy, name, hashed path code and parent. Under HIERARCHY the parent
     * is lastGroup; for the first node an extra criterion on parent with operator 6 is added.
     * Other types look up with no parent. When the hash finds nothing and the path is shorter than
     * 121 characters, the raw path is tried as code. A miss returns an unsaved group carrying that
     * last code.
     */
    private Group checkForGroup(String codeAsPath,
    						String name, 
    						Group lastGroup,
    						Long valueType, 
                    			Hierarchy hierarchy) throws Exception {
    	
    	Md5Impl enc = new Md5Impl();
		String codeAsHash = enc.encrypt(codeAsPath).substring(5);
		
		
        Group group = new Group();
        group.setHierarchy(hierarchy);
        group.setName(name);
        group.setCode(codeAsHash);
        group.setParent(null);
        
        if(valueType.longValue()==HierarchyValue.HIERARCHY.getCode()) { 
        	if(lastGroup!=null)
            	group.setParent(lastGroup);
            else
            	group.addCriteria("parent", null, 6);
        }
        try {
        	group = (Group) this.cntSQL.cmdHome.checkID(group, false);
        } catch(Exception e) {
        	// A failed lookup is logged and the probe is returned or retried unchanged.
        	this.logger.debug("Hierarchy id: " + hierarchy.getId() + " name: " + hierarchy.getName() + " value: " + name);
        	this.logger.error("Hierarchy id: " + hierarchy.getId() + " name: " + hierarchy.getName() + " value: " + name, e);
        }
        
        if(group.getKey() != null) {
            return group;
        }
        
        if(codeAsPath.length() < 121){
        	group.setCode(codeAsPath);
        	try {
        		group = (Group) this.cntSQL.cmdHome.checkID(group, false);
        	} catch(Exception e) {
        		this.logger.debug("Hierarchy id: " + hierarchy.getId() + " name: " + hierarchy.getName() + " value: " + name);
        		this.logger.error("Hierarchy id: " + hierarchy.getId() + " name: " + hierarchy.getName() + " value: " + name, e);
        	}
        }
        
		
        return group;
    }

    /**
     * Links the person to each group, looked up by person and group. Existing links are only
     * restamped, while new links take the group's hierarchy and are saved and flushed, with the
     * same retry-on-failure lookup as checkGroup. The result holds only groups with new links,
     * which decides who gets default entitlements.
     */
    private List<Group> insertGroupPerson(List<Group> groups, Person person) throws Exception {
    	
        List<Group> userGroupInsertedList = new ArrayList<Group>();
        GroupPerson gp;
        for (Group group: groups) {
            gp = new GroupPerson();
            gp.setPerson(person);
            gp.setGroup(group);
            gp = (GroupPerson) this.cntSQL.cmdHome.checkID(gp, false);
            if (gp.getKey() != null) {
            	gp.setLastModTime(this.dateStamp);
            	gp = this.getCntSQL().cmdHome.saveORupdate(gp);
            } else {	
            	gp.setHierarchy(group.getHierarchy());
            	try {
                	gp = this.getCntSQL().cmdHome.saveORupdate(gp);
				    this.getCntSQL().cmdHome.getSession().flush();
            	}
            	catch (Exception e) {
            		gp = (GroupPerson) this.cntSQL.cmdHome.checkID(gp, false);
					if (gp.getKey() == null)
                        throw e;
            	}
            	gp.setLastModTime(this.dateStamp);
            	gp = this.getCntSQL().cmdHome.saveORupdate(gp);

                userGroupInsertedList.add(group);
           }
        }
        return userGroupInsertedList;
    }

    
    
    
    /**
     * Gives the person an employment for every default job unit of each group that the person does
     * not already hold in this hierarchy. Each new employment has state 0, the job unit's
     * hierarchy and entitlement, and the current lastModUser. Saved employments raise an internal
     * add-role event and an account write. The rights of the listed entitlements are then checked
     * and updated in one call per group.
     */
    public void addDefaultEntitlement(List<Group> groups, Person person, Hierarchy hierarchy) throws BackendException {
        
		PersonDAO personDao = new PersonDAO(logger);
		personDao.setDAO(this);
        Employment e = new Employment();
        e.setPerson(person);
        e.setHierarchy(hierarchy);
        // The person's current job units are read once, before the group loop, and are the only
        // ones compared against each group's defaults.
        List<Employment> employments = (List<Employment>) this.cntSQL.cmdHome.findByCriteria(e);
        List<JobUnit> userJU = new ArrayList<JobUnit>();
        for(Employment employment: employments){
            JobUnit jobUnit = employment.getJobUnit();
            userJU.add(jobUnit);
        }
        
        
        for (Group group: groups) {
            List<JobUnit> groupJU = getJUdefault(group);
            // A group that has no default job units is skipped, and the groups after it are still
            // processed.
            if(groupJU.isEmpty())
                continue;
            
            List<JobUnit> listJU2Add = new ArrayList<JobUnit>();
            for(JobUnit jobUnit: groupJU) {
                if(!userJU.contains(jobUnit)) {
                    listJU2Add.add(jobUnit);
                }
            }
            
            
            List<Employment> employmentToAdd = new ArrayList<Employment>();
            for(JobUnit jobUnit:listJU2Add){ 
                e = new Employment();
                e.setPerson(person);
                e.setJobUnit(jobUnit);
                e.setHierarchy(jobUnit.getHierarchy());
                e.setEntitlement(jobUnit.getEntitlement());
                e.setState(0L);
                e.setLastModUser(this.cntSQL.lastModUser);
                employmentToAdd.add(e);
            }
            
            // Called with the unsaved employments; the loop below then reads each one's
            // employmentPwdmanagements.
            personDao.verifyAccount(employmentToAdd, person);
            
            for(Employment employment: employmentToAdd){
            	Set<EmploymentPwdmanagement> empPwds = employment.getEmploymentPwdmanagements();
            	if(empPwds == null || empPwds.isEmpty()) {
                	Employment emptyEntitlementCheck = new Employment();
                	emptyEntitlementCheck.setJobUnit(employment.getJobUnit());
                	emptyEntitlementCheck.setPerson(employment.getPerson());
                	emptyEntitlementCheck.setEntitlement(employment.getEntitlement());
                	// Without password-management entries, an employment is skipped when a row
                	// already exists for the same job unit, person and entitlement under an extra
                	// criterion on employmentPwdmanagements with operator 7.
                	emptyEntitlementCheck.addCriteria("employmentPwdmanagements", null, 7);
                    List<Employment> lCheck = (List<Employment>) this.cntSQL.cmdHome.findByCriteria(emptyEntitlementCheck);
                    if(lCheck != null && lCheck.size()>0)
                        continue;
                    
            	}
            	
            	// The entries are detached before saving and re-linked after the flush so that
            	// each one is checked and saved against the persisted employment. empPwds may be
            	// null here, and then there is nothing to re-link.
            	employment.setEmploymentPwdmanagements(null);
            	employment = this.cntSQL.cmdHome.saveORupdate(employment);
            	this.cntSQL.cmdHome.getSession().flush();
            	
            	if(empPwds != null)
            	for(EmploymentPwdmanagement cEmpPwd : empPwds) {
            		EmploymentPwdmanagement toSave = new EmploymentPwdmanagement();
            		toSave.setEmployment(employment);
            		toSave.setPwdmanagement(cEmpPwd.getPwdmanagement());
            		toSave = (EmploymentPwdmanagement) this.cntSQL.cmdHome.checkID(toSave, false);
            		// An id of 0 after the lookup is taken as not yet stored, and only then is the
            		// entry saved.
            		if(toSave.getId() == 0) {
            			this.cntSQL.cmdHome.saveORupdate(toSave);
            		}
            	}
            	employment.setEmploymentPwdmanagements(empPwds);
            	
                // The event and the account write are skipped for employments that were skipped
                // above.
                this.notifyInternalEvent(employment.getPerson(), employment.getEntitlement(), LiveEvents.INTERNAL_ADDUSERROLE);

                this.writeToAccount(20, employment.getEntitlement().getName(),employment.getPerson().getCode());
            }
            
            if(!employmentToAdd.isEmpty()){
	            UserBean userBean = (UserBean) this.converter.HB2AB(person);
	            RightsDAO rightsDao = new RightsDAO(logger);
				rightsDao.setDAO(this);
	            BeanList<EntitlementBean> eList = new BeanList<EntitlementBean>();
	            for(Employment employment: employmentToAdd){
	                EntitlementBean eBean = new EntitlementBean();
	                eBean.setId(employment.getEntitlement().getId());
	                eList.add(eBean);
	            }
	
	           	// The result maps each entitlement to the service attributes it needs; only a
	           	// non-empty map turns into UserRightsBeans and an update.
	           	HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> tmp = rightsDao.checkRightsForAssignment(userBean, eList, null);
	            if(!tmp.isEmpty()){
	                BeanList<UserRightsBean> rightsList = new BeanList<UserRightsBean>();
	                for(EntitlementBean profile: tmp.keySet()) {
	                    UserRightsBean userRB = new UserRightsBean(profile);
	                    userRB.setRights(tmp.get(profile));
	                    rightsList.add(userRB);
	                }
	                rightsDao.updateUserRights(rightsList, userBean);
	            }
            }
        }
    }
    
    /**
     * Default job units per group id, including empty lists, so each group is queried at most once
     * per instance. Entries are never removed.
     */
    private HashMap<Long, List<JobUnit>> juCache = new HashMap<Long, List<JobUnit>>();
    private List<JobUnit> getJUdefault(Group group) throws BackendException {
        
    	List<JobUnit> result = juCache.get(group.getId());
    	if(result == null) {
	        JobUnit ju = new JobUnit();
	        ju.setDefaultOption(1L);
	        ju.setGroup(group);
	        result = (List<JobUnit>) this.cntSQL.cmdHome.findByCriteria(ju);
	        
	        juCache.put(group.getId(), result); 
    	}
        return result;
    }
    
    
    /**
     * Gives one group's person the hierarchy's user-id entitlement. It runs only when enableUserID
     * is set and non-zero and the hierarchy's entitlement exists, and it publishes that
     * entitlement first when published is 0. The group name is used as a person code in hierarchy
     * 1, then entitlement, employment lookup and IntResAuth follow as in
     * assignHierarchyEntitlementToUsers. Only a full run reaches the commit at the end.
     */
    private void assignHierarchyToUser(Hierarchy hierarchy, Group group) throws BackendException {

		if( hierarchy.getEnableUserID() == null || hierarchy.getEnableUserID().longValue() == 0L)
			return;

		if( hierarchy.getEntitlement() == null)
			return;
		
		Entitlement ent = new Entitlement();
		ent.setId(hierarchy.getEntitlement().getId());
		ent = (Entitlement) this.cntSQL.cmdHome.checkID(ent, false);
		
		if (ent.getName() == null)
			return;
		
		EntitlementBean eBean = new EntitlementBean();
		eBean.setId(ent.getId());
		
		if(ent.getPublished() != null && ent.getPublished().intValue() == 0) {
			EntitlementDAO edao = new EntitlementDAO(this.logger);
			edao.setDAO(this);
			edao.publishEntitlement(eBean, null);
		}
		
		BeanList<EntitlementBean> blRole = new BeanList<EntitlementBean>();
		blRole.add( eBean );
		
		GroupEntitlementDAO ouJR = new GroupEntitlementDAO(this.logger);
		ouJR.setDAO( this );

		PersonJRDAO pJR = new PersonJRDAO(this.logger);
		pJR.setDAO( this );
		pJR.setRefreshInternalSOD(false);
		
		GroupPerson gp = new GroupPerson();
		Person p = new Person();
		p.setCode(group.getName());
		gp.setPerson(p);
		gp.setHierarchy(new Hierarchy(1L));
		gp = (GroupPerson) this.cntSQL.cmdHome.checkID(gp, false);
		if(gp.getKey() == null)
			return;
		p = gp.getPerson();

		GroupBean gB = new GroupBean();
		gB.setId( gp.getGroup().getId());
		ouJR.addEntitlement(blRole, gB, new EntitlementStatusOption(), false, false, "1");
		
		UserBean userBean = new UserBean();
		userBean.setId(p.getId());
		pJR.addEntitlement(blRole, userBean, null, false, "1");
		// Flushes the entitlement writes so the employment lookup below can find them.
		this.cntSQL.cmdHome.getSession().flush();

		Employment emp = new Employment();
		emp.setEntitlement(ent); 
		emp.setPerson(p);
		emp.addCriteria("parent", null, 6);
		emp.setHierarchy(new Hierarchy(1L));
		emp = (Employment) this.cntSQL.cmdHome.checkID(emp, false);
		if(emp.getKey() == null)
			return;

		IntResAuth intResAuth = new IntResAuth();
		intResAuth.setEmployment(emp);
		intResAuth.setGroup(group);
		intResAuth = (IntResAuth) this.cntSQL.cmdHome.checkID(intResAuth, false);

		if (intResAuth.getKey() == null){
			this.cntSQL.cmdHome.saveORupdate(intResAuth); 
		}

		this.commit();
	}
    
    /**
     * Splits on any of the delimiter characters. Runs of delimiters yield no empty tokens, so
     * "A//B" with "/" gives ["A", "B"], and an empty subject gives an empty array.
     */
    private String[] splitUsingTokenizer(String subject, String delimiters) {
        StringTokenizer strTkn = new StringTokenizer(subject, delimiters);

        ArrayList<String> arrLis = new ArrayList<String>(subject.length());

        while(strTkn.hasMoreTokens())
            arrLis.add( strTkn.nextToken() );
        
        return arrLis.toArray(new String[0]);
    }	

    
    
    /**
     * Applies the user-id entitlement to every group of the hierarchy, 1000 per page ordered by
     * id, with the same checks and steps as the private overload. It creates the DAOs and reads
     * the entitlement once, commits after each group that reaches IntResAuth, and checks stop
     * before each group.
     */
    public void assignHierarchyToUser(Hierarchy hierarchy, StopProcess stop) throws BackendException {

		if( hierarchy.getEnableUserID() == null || hierarchy.getEnableUserID().longValue() == 0L)
			return;

		if( hierarchy.getEntitlement() == null)
			return;
		
		Entitlement ent = new Entitlement();
		ent.setId(hierarchy.getEntitlement().getId());
		ent = (Entitlement) this.cntSQL.cmdHome.checkID(ent, false);
		
		if (ent.getName() == null)
			return;
		
		EntitlementBean eBean = new EntitlementBean();
		eBean.setId(ent.getId());
		
		if(ent.getPublished() != null && ent.getPublished().intValue() == 0) {
			EntitlementDAO edao = new EntitlementDAO(this.logger);
			edao.setDAO(this);
			edao.publishEntitlement(eBean, null);
		}
		
		BeanList<EntitlementBean> blRole = new BeanList<EntitlementBean>();
		blRole.add( eBean );
		
		GroupEntitlementDAO ouJR = new GroupEntitlementDAO(this.logger);
		ouJR.setDAO( this );

		PersonJRDAO pJR = new PersonJRDAO(this.logger);
		pJR.setDAO( this );
		pJR.setRefreshInternalSOD(false);
		
		Paging paging = new Paging(1000);
		Group gsHier = new Group();
		gsHier.setHierarchy(hierarchy);
		gsHier.addOrder("id", 0);
		do{
			paging.incrementPage();
			List<?> listGroupNamesA;
				listGroupNamesA = this.cntSQL.cmdHome.findByCriteria(gsHier, paging);
			paging = (Paging) listGroupNamesA.remove(0);
		
			for(Object groupOBJ : listGroupNamesA) {
				Group group = (Group)groupOBJ;

				// The stop check runs before any work on a group, after the previous group's
				// commit.
				if(stop!=null)
					stop.throwExceptionifStopped();
				
				GroupPerson gp = new GroupPerson();
				Person p = new Person();
				p.setCode(group.getName());
				gp.setPerson(p);
				gp.setHierarchy(new Hierarchy(1L));
				gp = (GroupPerson) this.cntSQL.cmdHome.checkID(gp, false);
				if(gp.getKey() == null)
					continue;
	
				p = gp.getPerson();
		
				GroupBean gB = new GroupBean();
				gB.setId( gp.getGroup().getId());
				
				ouJR.addEntitlement(blRole, gB, new EntitlementStatusOption(), false, false, "1");
				
				UserBean userBean = new UserBean();
				userBean.setId(p.getId());
				
				pJR.addEntitlement(blRole, userBean, null, false, "1");
				this.cntSQL.cmdHome.getSession().flush();
	
				Employment emp = new Employment();
				emp.setEntitlement(ent); 
				emp.setPerson(p);
				emp.addCriteria("parent", null, 6);
				emp.setHierarchy(new Hierarchy(1L));
				emp = (Employment) this.cntSQL.cmdHome.checkID(emp, false);
				if(emp.getKey() == null)
					continue;

				IntResAuth intResAuth = new IntResAuth();
				intResAuth.setEmployment(emp);
				intResAuth.setGroup(group);
				intResAuth = (IntResAuth) this.cntSQL.cmdHome.checkID(intResAuth, false);

				if (intResAuth.getKey() == null){
					this.cntSQL.cmdHome.saveORupdate(intResAuth); 
				}

				commit();
			}
		}while(!paging.isLastPage());
	}    
    
    
    /**
     * Links user-id groups into a tree when useridHierarchy is set and non-zero. Each group name
     * is read as a person code, and the person's links in this hierarchy give the group's parent.
     * Example: person u1 linked only to group u2 maps u1's group to u2's group, while a person
     * with no links or several maps to 0, meaning root. The map is checked for loops before any
     * parent is written.
     */
    public void createHierWithUserid(Hierarchy hierarchy, StopProcess stop) throws BackendException {

		if( hierarchy.getUseridHierarchy() == null || hierarchy.getUseridHierarchy().longValue() == 0L)
			return;

		Group gsHier = new Group();
		gsHier.setHierarchy(hierarchy);
		// Only group names are returned, so each row is a String used as a person code.
		gsHier.setObjReturn("name");
		
		int pageSize = 10000;
		Paging paging = new Paging(pageSize);
		
		Map<Long,Long> nodeToParent = new HashMap<Long, Long>();
		
		do{
			paging.incrementPage();
			List<?> listGroupNames;
				listGroupNames = this.cntSQL.cmdHome.findByCriteria(gsHier, paging);
			paging = (Paging) listGroupNames.remove(0);
		
	        for(Object useridOBJ : listGroupNames) {
	        	String userid = (String)useridOBJ;
				Person p = new Person();
				p.setCode(userid);

				GroupPerson gshe = new GroupPerson();
				gshe.setPerson(p);
				gshe.setHierarchy(hierarchy);
				gshe.setObjReturn("group");

				List<Group> groups = (List<Group>) this.cntSQL.cmdHome.findByCriteria(gshe);
				Group gsh1 = new Group();
				gsh1.setHierarchy(hierarchy);
				gsh1.setName(userid);
				gsh1 = (Group) this.cntSQL.cmdHome.checkID(gsh1, false);

				if(groups.size()==1) {
					Group gTmp = groups.get(0);
					// A person linked only to the group named after them is left out of the map
					// entirely.
					if(gsh1.getId()!=gTmp.getId()) {
						nodeToParent.put(gsh1.getId(), groups.get(0).getId());					
					}
				}
				else {
					nodeToParent.put(gsh1.getId(), 0L);					
				}
			}
		}while(!paging.isLastPage());
		
		
		if(!nodeToParent.isEmpty()) {
			// building the tree fails when the parent relations contain a loop
			try {
				// The Tree is built only to check the map. Its "Loop found at node <id>" message
				// is parsed for a group id and rethrown with that group's name and code; if
				// parsing or lookup fails, the original exception is rethrown.
				new Tree(0L, nodeToParent);
			}
			catch(RuntimeException e) {
				if(e.toString().contains("Loop found at node")) {
					Group groupLoop;
					try {
						String idGroup = e.toString().split("Loop found at node")[1].trim();
						groupLoop = new Group(new Long(idGroup).longValue());
						groupLoop.setHierarchy(hierarchy);
						groupLoop = (Group) this.cntSQL.cmdHome.checkID(groupLoop, false);
					}
					catch (Exception ex) {
						throw e;
					}

					throw new RuntimeException("Loop found at node "+groupLoop.getName()+" ["+groupLoop.getCode()+"]");
				}
				else
					throw e;
			}
		}

		int i = 0;
		int comm = 50;
		
		for(Long idChild:nodeToParent.keySet()) {
			Long idParent = nodeToParent.get(idChild);
			
			// Roots with 0 are not written but still count toward the commit every 50. The parent
			// is referenced through a new Group carrying only its id.
			if( !idParent.equals(0L) ) {
			
				Group childGroup = new Group();
				childGroup.setId(idChild);
				childGroup.setHierarchy(hierarchy);
				childGroup = (Group) this.cntSQL.cmdHome.checkID(childGroup, true);
				
				Group parentGroup = new Group();
				parentGroup.setId(idParent);
				childGroup.setParent(parentGroup);
				
				this.cntSQL.cmdHome.saveORupdate((childGroup));
			}
			
			i++;
			if(i % comm == 0) {
				commit();
				this.cntSQL.cmdHome.getSession().clear();
			}
		}
		// Commits and clears whatever remains after the last full batch of 50.
		commit();
		this.cntSQL.cmdHome.getSession().clear();
	}
    
    /**
     * For each hierarchy, deletes groups older than the stamp unless the realm setting
     * MAINTAIN_EMPTY_GROUP is true. It then deletes stale links and their employments as
     * clearGroupPersonByHierarchy does. It also sets the dateStamp field for later calls, and
     * nothing is committed here.
     */
    public void clearGroupByHierarchy(List<Hierarchy> hierarchies, Date dateStamp) throws BackendException {
    	boolean maintainEmptyGroup = RealmSetting.getRealmBooleanValue("MAINTAIN_EMPTY_GROUP", this.getCntSQL().dbUser);
    	
    	this.dateStamp = dateStamp;

    	Query query;
    	int deleted;
		for (Hierarchy hierarchy : hierarchies) {
			String sqlH = null;
			
			if(!maintainEmptyGroup) {
				// A bulk HQL delete that runs in the database directly; the hierarchy id is
				// concatenated into the query while the stamp is bound.
				sqlH = "delete from com.jaldefen.profilemanager.backend.hbean.Group g  where g.lastModTime<:dateStamp and g.hierarchy = "+hierarchy.getId();
				query = this.cntSQL.cmdHome.getSession().createQuery(sqlH);
				query.setTimestamp("dateStamp",this.dateStamp);
				deleted = query.executeUpdate();
				
				this.logger.debug("Deleted " + deleted + " group(s) from hierarchy " + hierarchy.getName());
			}
			
			sqlH = "select new com.jaldefen.profilemanager.backend.hbean.GroupPerson(gp.id, gp.person, gp.group) from com.jaldefen.profilemanager.backend.hbean.GroupPerson gp where gp.lastModTime<:dateStamp and gp.hierarchy = :hier";
			Query q = this.cntSQL.cmdHome.getSession().createQuery(sqlH);
			q.setTimestamp("dateStamp", this.dateStamp);
			q.setEntity("hier", hierarchy);

			@SuppressWarnings("unchecked")
			List<GroupPerson> listGroupPersonToDelete = (List<GroupPerson>) q.list();

			for(GroupPerson groupPerson : listGroupPersonToDelete) {
				JobUnit ju = new JobUnit();
				ju.setGroup(groupPerson.getGroup());
				ju.setHierarchy(hierarchy);
				Employment e = new Employment();
				e.setJobUnit(ju);
				e.setHierarchy(hierarchy);
				e.setPerson(groupPerson.getPerson());
				@SuppressWarnings("unchecked")
				List<Employment> listE2Del = (List<Employment>) this.cntSQL.cmdHome.findByCriteria(e);
				for(Employment employment:listE2Del) {
					this.cntSQL.cmdHome.delete(employment);
				}
				this.cntSQL.cmdHome.delete(groupPerson);
			}
		}
	}
    
    
    /**
     * Reloads the hierarchy, then for each user reads USER_ERC column field through SQL built with
     * the field name and user id. Each non-blank value is set on the hierarchy and passed to the
     * per-user overload, which commits per user. The column must come back as strings, since the
     * rows are read as String.
     */
    public void buildSimpleHier(List<Long> users, String field, Hierarchy hierarchy, Date dateStamp) throws Exception {
		this.dateStamp = dateStamp;

		this.logger.debug("buildSimpleHier() Hierarchy id: " + hierarchy.getId() + ", ThreadId: " + Thread.currentThread().getName() + ", TimeStamp key: " + this.dateStamp + ", users list size: " + users.size() + ", hierarchy attribute: " + field);
		
		hierarchy = (Hierarchy) this.cntSQL.cmdHome.checkID(hierarchy, true);
		
		String sqlH = null;
		SQLQuery q;
		
		for(Long userId:users) {
			
			sqlH = "select ue."+ field +" from "+this.clientInfo.getDbUser()+".USER_ERC ue, "+this.clientInfo.getDbUser()+".PERSON p where p.user_erc = ue.id and p.id ="+userId;
			
			q = this.getCntSQL().cmdHome.getSession().createSQLQuery(sqlH);
			List<String> attributeValues = q.list();
			
			this.logger.debug("buildSimpleHier() Hierarchy id: " + hierarchy.getId() + ", ThreadId: " + Thread.currentThread().getName() + ", Processing UserId: " + userId +", attributeValues: " + attributeValues);
			if((attributeValues==null) || attributeValues.isEmpty())
				continue;
			
			for(String value : attributeValues) {
				
				if(value == null||value.trim().length()==0)
					continue;
				
				hierarchy.setValue(value);
				buildSimpleHier(userId, field, value, hierarchy, dateStamp);				
			}
		}
		
	}
    
    /**
     * Resolves value to groups and gives each one its user-id entitlement, logging and skipping
     * any failure so the other groups still run. A userID of 0 stops before any link is made;
     * otherwise the person is linked to the groups, new links get default entitlements, and the
     * work is committed and the session cleared.
     */
    public void buildSimpleHier(Long userID, String field, Object value, Hierarchy hierarchy, Date dateStamp) throws Exception {
		this.dateStamp = dateStamp;

		List<Group> groups = null;

		groups = this.checkGroup((String) value, hierarchy);
		
		for (Group group2 : groups) {
			
			if(group2==null) {
				this.logger.warn("buildSimpleHier() Hierarchy id: " + hierarchy.getId() + ", ThreadId: " + Thread.currentThread().getName() + ", Skipping null group " + group2 + " for User Id: " + userID + " field: "+ field + " value: "+ value + " Hierarchy id: " + hierarchy.getId());
				continue;
			}
			try{
				this.assignHierarchyToUser(hierarchy, group2);
			}catch(Exception e){
				e.printStackTrace();
				if (e instanceof SQLException ){
					// SQLExceptions are logged with their whole chain of states, codes and
					// messages.
					String msg = this.processException((SQLException)e);
					this.logger.warn("buildSimpleHier() Hierarchy id: " + hierarchy.getId() + ", ThreadId: " + Thread.currentThread().getName() + ", UserId: " + userID + ", field: " + field + " value: " + value + ", group name: " + group2.getName() + ", group code: " + group2.getCode() + ", SQLException message: " + msg);
				} else {
					this.logger.warn("buildSimpleHier() Hierarchy id: " + hierarchy.getId() + ", ThreadId: " + Thread.currentThread().getName() + ", UserId: " + userID + ", field: " + field + " value: " + value + ", group name: " + group2.getName() + ", group code: " + group2.getCode() + ", Exception message: " + e.getMessage());
				}
			continue;
			}
		}
		
		if (userID == 0)
			return;

		Person person = new Person();
		person.setId(userID);
		List<Group> newEntredUserGroup = this.insertGroupPerson(groups, person);
		this.addDefaultEntitlement(newEntredUserGroup, person, hierarchy);
		this.commit();
		this.cntSQL.cmdHome.getSession().clear();
	}
    
    /**
     * Walks the chain through getNextException. Each link adds its SQLState and error code when a
     * state is present, and always its message. Example: two chained exceptions give two
     * "Message:" lines.
     */
    protected String processException(SQLException e) {
		StringBuffer msgBuff = new StringBuffer();
		while (e != null) {
			if (e.getSQLState() != null) {
				msgBuff.append("\nSQLState: " + e.getSQLState());
				msgBuff.append("\nError Code: " + e.getErrorCode());
			}
			msgBuff.append("\nMessage: " + e.getMessage());
			e = e.getNextException();
		}
		return msgBuff.toString();
    }
}
