/*
 * Rebuilds group membership for every hierarchy whose configuration type is not MANUAL.
 * buildHierarchy pages through all person ids and reads each person's external info. For each
 * hierarchy it derives a value, either from a column (SIMPLE) or from a rule flow result
 * (ADVANCED). groupScopeHierValues turns that value into groups, finding or creating each one.
 * insertGroupPerson links the person to those groups, and addDefaultEntitlement grants the default
 * job-unit employments. Every group and link the run touches is stamped with dateStamp, so
 * clearGroupByHierarchy, run last, removes only rows older than the stamp; dateStamp and the
 * per-instance caches are therefore shared state that a timestamp must be set on before any
 * building call.
 */
package com.jaldefen.profilemanager.backend.dao.scope;

import com.norterix.certification.common.bean.data.ResultBean;
import com.jaldefen.job.backend.hbean.InternalLock;
import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.logger.ILogger;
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
import com.jaldefen.profilemanager.common.enumerations.HierarchyConfType;
import com.jaldefen.profilemanager.common.enumerations.HierarchyValue;
import com.jaldefen.profilemanager.common.enumerations.LiveEvents;
import com.jaldefen.profilemanager.common.util.EntitlementStatusOption;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.ruleengine.backend.enumerations.FlowContext;
import com.jaldefen.ruleengine.backend.event.AbstractSynchEvent;
import com.jaldefen.ruleengine.backend.hbean.Flow;
import com.jaldefen.ruleengine.common.errorhandling.RuleEngineException;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.hibernate.Query;
import org.hibernate.SQLQuery;

/**
 * Builds the group structure of hierarchies from user attributes.
 */
public class GroupScopeHierBuilderDAO extends ScopeDAO {
    /**
     * Besides being constant text, this static string is the monitor that lock() synchronizes on,
     * so all instances of this class in one JVM share that monitor.
     */
    public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n(C)Copyright Examplesoft 2014-2016.\n"
	    + "US Government Users Restricted Rights - Use, duplication or\n"
	    + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

    /**
     * Name of the InternalLock row that lock() rewrites; buildHierarchy writes it before each user
     * and again before the deletion step.
     */
    private final String LOCK_KEY = "GROUPSCOPE_LOCK";
    /**
     * Time key of the current build: written as lastModTime on every group and group-person the
     * build reaches, and compared in clearGroupByHierarchy, where anything older counts as stale.
     * It stays null until buildHierarchy, a timestamped entry point or the timestamped clear sets
     * it.
     */
    private Date dateStamp = null;
    /**
     * Rule-flow executor shared by the ADVANCED paths in checkUserHierarchy and
     * getAttributeFromRuleEngine; one instance lives as long as this DAO.
     */
    private AbstractSynchEvent aSE = new AbstractSynchEvent(Long.valueOf(1000000L), logger);


    /**
     * Contructor for GroupScopeHierBuilderDAO.
     *
     * @param logger the <code>ILogger</code>
     */
    public GroupScopeHierBuilderDAO(ILogger logger) {
	super(logger);
    }

    
    /**
     * For hierarchies flagged with a userid parent, each group name of the hierarchy is treated as
     * a person code. The groups that person belongs to in this same hierarchy are looked up, and
     * when there is exactly one, it becomes the parent of the group named after the person.
     */
    public void createHierWithUserid(Hierarchy _h, StopProcess _stopped) throws BackendException {
        // A null or zero flag means the hierarchy has no userid parent configuration, so nothing
        // is read or changed.
        if(_h.getUseridHierarchy() == null || _h.getUseridHierarchy().longValue() == 0L) return; //If it has no userid business parent it cannot be processed
        Group gsHier = new Group();
        gsHier.setHierarchy(_h);
        // With objReturn set to "name", the query yields name strings instead of Group entities,
        // which is why each row is cast to String below.
        gsHier.setObjReturn("name");
        // Ordering by id keeps page boundaries stable while pages are fetched one after another.
        gsHier.addOrder("id", 0); // id asc
        
        Paging paging = new Paging(1000);
        do{
            // The page number is advanced before every fetch, including the first one.
            paging.incrementPage();
            List<?> listGroupNames = cntSQL.cmdHome.findByCriteria(gsHier, paging);
            // The first element of each result is the Paging state for the fetched page. Removing
            // it leaves only data rows, and it replaces the local paging so the loop condition
            // sees the real last-page flag.
            paging = (Paging) listGroupNames.remove(0);
            for (Object useridOBJ : listGroupNames) {
                String userid = (String) useridOBJ;
                //Look for GroupPerson with userid grouped in business businessKey parent Group
                Person p = new Person();
                p.setCode(userid);
                GroupPerson gshe = new GroupPerson();
                gshe.setPerson(p);
                gshe.setHierarchy(_h);
                gshe.setObjReturn("group");
                
                // objReturn "group" makes this return the Group side of each matching GroupPerson,
                // so the list size is the number of groups the user is in within this hierarchy.
                List<Group> groups = cntSQL.cmdHome.findByCriteria(gshe);
                //group could be empty if user is in two groups of businessKey hierarchy => leave default parent to null
                if(groups.size() == 1){
                		//Get the group of the userid user (where to obtain the id to be used as business parent)
                		Group gTmp = groups.get(0);
                		
                    // Look up the group whose name is the userid inside the same hierarchy; this
                    // is the group that receives the parent.
                    Group gsh1 = new Group();
                    gsh1.setHierarchy(_h);
                    gsh1.setName(userid);
                    gsh1 = (Group) cntSQL.cmdHome.checkID(gsh1, false);
                    // A group is never made its own parent: when the user's only group is the
                    // group named after them, the parent is left unchanged.
                    if(gsh1.getId() != gTmp.getId()) gsh1.setParent(groups.get(0));
                }
            }
            // One commit per page of up to 1000 group names.
            commit();
        }while(!paging.isLastPage());
    }
    
    
    /**
     * Grants the hierarchy's entitlement through each of its groups. Each group name is used as a
     * person code in hierarchy 1. For a found link, the entitlement goes to the linked group and
     * to the person. The person's parentless employment for that entitlement in hierarchy 1 is
     * then tied to the iterated group through an IntResAuth row, created only when missing.
     */
    public void assignHierarchyToUser(Hierarchy _h, StopProcess _stopped) throws BackendException {
        // A null or zero flag disables this step entirely.
        if(_h.getEnableUserID() == null || _h.getEnableUserID().longValue() == 0L) return;
        
        if(_h.getEntitlement() == null) return;
        Entitlement ent = new Entitlement();
        ent.setId(_h.getEntitlement().getId());
        ent = (Entitlement) cntSQL.cmdHome.checkID(ent, false);
        // A null name after the lookup means the entitlement row was not found, so there is
        // nothing to grant.
        if(ent.getName()==null) return;
        
        EntitlementBean eBean = new EntitlementBean();
        eBean.setId(ent.getId());
        // An entitlement with published equal to 0 is published before it is granted; a null
        // published value is left as it is.
        if(ent.getPublished()!=null && ent.getPublished().intValue()==0){
            EntitlementDAO edao = new EntitlementDAO(logger);
            edao.setDAO(this);
            edao.publishEntitlement(eBean, null);
        }
        
        // A single-element list holding the entitlement bean, reused for every group and user
        // grant below.
        BeanList<EntitlementBean> blRole = new BeanList<EntitlementBean>();
        blRole.add(eBean);
        GroupEntitlementDAO ouJR = new GroupEntitlementDAO(logger);
        ouJR.setDAO(this);
        PersonJRDAO pJR = new PersonJRDAO(logger);
        pJR.setDAO(this);
        
        Paging paging = new Paging(1000);
        Group gsHier = new Group();
        gsHier.setHierarchy(_h);
        gsHier.addOrder("id", 0); // id asc
        do{
            paging.incrementPage();
            List<?> listGroupNamesA = cntSQL.cmdHome.findByCriteria(gsHier, paging);
            paging = (Paging) listGroupNamesA.remove(0);
            for (Object groupOBJ : listGroupNamesA) {
                Group group = (Group) groupOBJ;
                // A null StopProcess is accepted here; otherwise a stop request aborts between
                // groups by exception.
                if(_stopped != null) _stopped.throwExceptionifStopped();
                
                //get userid referenced by group
                GroupPerson gp = new GroupPerson();
                Person p = new Person();
                p.setCode(group.getName());
                gp.setPerson(p);
                // The link is looked up in hierarchy 1, not in _h, using the group's name as the
                // person code.
                gp.setHierarchy(new Hierarchy(1L));
                gp = (GroupPerson) cntSQL.cmdHome.checkID(gp, false);
                
                // No link for this name means the group does not name a known user, so the group
                // is skipped.
                if(gp.getKey()==null) continue;
                p = gp.getPerson();
                
                //Grant userid access to the hierarchy entitlement
                GroupBean gB = new GroupBean();
                // The group entitlement goes to the group from the hierarchy 1 link, not to the
                // group being iterated.
                gB.setId(gp.getGroup().getId());
                ouJR.addEntitlement(blRole, gB, new EntitlementStatusOption(), false, false, "1");
                UserBean userBean = new UserBean();
                userBean.setId(p.getId());
                pJR.addEntitlement(blRole, userBean, null, false, "1");
                // Flush the pending grant changes before querying Employment below.
                cntSQL.cmdHome.getSession().flush();
                
                //Get the account referred to talk with RES
                Employment emp = new Employment();
                emp.setEntitlement(ent);
                emp.setPerson(p);
                emp.addCriteria("parent", null, 6);
                emp.setHierarchy(new Hierarchy(1L));
                // Looks for the person's employment on this entitlement in hierarchy 1, with an
                // extra criterion on parent.
                emp = (Employment) cntSQL.cmdHome.checkID(emp, false);
                
                // Without that employment there is nothing to tie to the group, so the group is
                // skipped.
                if(emp.getKey()==null) continue;
                IntResAuth intResAuth = new IntResAuth();
                intResAuth.setEmployment(emp);
                intResAuth.setGroup(group);
                // Checks whether an IntResAuth for this employment and group already exists, so
                // repeated runs do not add duplicates.
                intResAuth = (IntResAuth) cntSQL.cmdHome.checkID(intResAuth, false);
                
                    //intResAuth is a new item let's do the save
                    if(intResAuth.getKey()==null) cntSQL.cmdHome.saveORupdate(intResAuth);
           
                // Unlike the other builders, this one commits once per group rather than once per
                // page.
                commit();
            }
        }while(!paging.isLastPage());
    }
    
    /**
     * buildHierarchy
     * Creates the group structure based on the given hierarchies
     *
     * @throws BackendException
     */
    public void buildHierarchy(List<Hierarchy> hierarchyListOrig, StopProcess _stopped) throws BackendException {
        // A fresh stamp for each run. Every group and link reached below gets this time, and the
        // final cleanup treats anything older as stale.
        dateStamp = Calendar.getInstance().getTime();
    	logger.debug("TimeStamp key: " + dateStamp);
    	//We have to take only the hierarchy were confType is not manual
        List<Hierarchy> hierarchyList = new ArrayList<Hierarchy>();
        // MANUAL hierarchies are filtered out here. When none remain, the method returns before
        // touching any person, lock or old data.
        for(Hierarchy hierarchy : hierarchyListOrig){
            int confTypeValue = hierarchy.getConfType();
    	    HierarchyConfType confType = HierarchyConfType.get(confTypeValue);
    	    if(confType != HierarchyConfType.MANUAL){
    	        hierarchyList.add(hierarchy);
    	    }
        }
        if(hierarchyList.isEmpty()){
            return;
        }
        
        // HQL that returns only person ids, in ascending order, so pages stay stable and each page
        // holds 1000 ids rather than full entities.
        String sqlH = "select t1.id from com.jaldefen.profilemanager.backend.hbean.Person t1 order by id asc ";
        Query query = cntSQL.cmdHome.getSession().createQuery(sqlH);

        // Commit and clear the session every 50 users that had external info; users skipped for
        // lacking it are not counted. For example, with 120 such users, commits happen after the
        // 50th and the 100th.
        int save = 50;
        int i = 0;
        long t1 = System.currentTimeMillis();
        Paging paging = new Paging(1000);
        do{
            paging.incrementPage();
            List<?> listPersonID = cntSQL.cmdHome.findGenericQuery(query, paging);
            paging = (Paging) listPersonID.remove(0);
			logger.info("Processing " + paging.getCountInPage() + " users of " + paging.getCount() + " total users");
            // The query selects only ids, so each row is a Long.
            for(Long userID : (List<Long>)listPersonID) { // get user from id
                // Here _stopped must not be null; a stop request aborts the run before the next
                // user.
                _stopped.throwExceptionifStopped();
                // Rewrites the lock row's lastModTime before each user.
                lock(LOCK_KEY);

                logger.debug("Processing user with ID: " + userID);
                Person person = new Person();
                person.setId(userID);
                // Loads the full person, because it is both converted to a UserBean for the
                // external info lookup and used as the person side of the group links.
                person = (Person) cntSQL.cmdHome.checkID(person, true);
                UserBean uB = (UserBean) converter.HB2AB(person);

                @SuppressWarnings("unchecked")
                ArrayList<UserExtInfoBean> listUserInfo = (ArrayList<UserExtInfoBean>) (getExtDBMgr().select(uB, false));

                //If I don't have any value for this user in external info, I skip it and I remove from group
                if (listUserInfo != null && !listUserInfo.isEmpty()) {
                    _stopped.throwExceptionifStopped();
                    checkUserHierarchy(person, uB, listUserInfo, hierarchyList);

                    if ((++i % save) == 0) {
                        commit();
                        // Clearing after the commit keeps session memory bounded. Entities already
                        // held in gsCache and juCache are detached from the session from then on.
                        cntSQL.cmdHome.getSession().clear();
                    }
                    long t2 = System.currentTimeMillis();
                    logger.debug("Elapsed time: " + (t2 - t1));
                } else {
                    logger.debug("No external info found. ID: " + userID);
                }

            }

        }while(paging.hasMorePage());
        lock(LOCK_KEY);

        logger.info("Deleting old info");
        // Deletes stale data using the dateStamp set at the start of this run, after all users
        // have been stamped.
        clearGroupByHierarchy(hierarchyList);

    }

    /**
     * Single-user rebuild with a caller-supplied stamp. The value passed on is empty, so SIMPLE
     * hierarchies return with no change and only ADVANCED hierarchies, which compute a value from
     * the rule flow, add groups.
     */
    public void buildHierarchyByRuleEngineAttribute(UserBean userBean, Hierarchy hierarchy, Date timeStamp) throws BackendException {
        this.dateStamp = timeStamp;
        logger.debug("TimeStamp key: " + dateStamp);

        manageUserHierarchyByAttribute(userBean, "", hierarchy);
    }

    @Override
    public void lock(String lockName) throws DBMSException {
        InternalLock iL = new InternalLock();
        iL.setName(lockName);
        iL = (InternalLock) getCntSQL().cmdHome.checkID(iL, false);
        synchronized (COPYRIGHT) {
            try {
                iL.setLastModTime(Calendar.getInstance().getTime());
                iL = getCntSQL().cmdHome.saveORupdate(iL);

                cntSQL.cmdHome.getSession().flush();
            } catch (Exception e) {
                throw e;
            }
        }
    }
    
    /**
     * Rebuilds one hierarchy for every person whose USER_ERC row has the given column equal to
     * value. field is placed into the SQL text as a column name, so it must name a USER_ERC
     * column, while value is bound as a parameter. The caller supplies the stamp.
     */
    public void buildHierarchyByAttribute(String field, Object value, Hierarchy hierarchy, Date timeStamp) throws BackendException {
        this.dateStamp = timeStamp;
        logger.debug("TimeStamp key: " + dateStamp);
        String queryString = "";
        // the value is passed as a bound parameter
        if(value instanceof String) queryString = ":attrValue";
        String sqlH = "select id from "+cntSQL.dbUser+".PERSON p where p.user_erc in " +
        		"(select id from "+cntSQL.dbUser+".USER_ERC ue where ue."+field+"="+queryString+")";
        SQLQuery q = cntSQL.cmdHome.getSession().createSQLQuery(sqlH);
        // The value is bound only for String values, matching the placeholder added above.
        if(value instanceof String) q.setString("attrValue", (String)value);
        Paging paging = new Paging(1000);
        do{
            paging.incrementPage();
            List<?> userIDs = cntSQL.cmdHome.findGenericQuery(q, paging);
            paging = (Paging) userIDs.remove(0);
            for(Object userID : userIDs) {
                long id = 0L;
                // Native SQL ids come back as BigDecimal. When a row arrives as a two-element
                // array, the id is taken from index 1, and a row of any other shape leaves id at 0
                // and is skipped.
                if(userID instanceof BigDecimal) {
                    id = ((BigDecimal)userID).longValue();
                } else if(userID instanceof Object[] && ((Object[])userID).length==2) {
                    userID = ((Object[])userID)[1];
                    id = ((BigDecimal)userID).longValue();
                }
                if(id == 0L) continue;
                UserBean uB = new UserBean();
                uB.setId(id);
                PersonDAO pDao = new PersonDAO(logger);
                pDao.setDAO(this);
                // A full UserBean is loaded per id, so the ADVANCED path can pass complete user
                // data to the rule flow.
                uB = (UserBean) pDao.checkAB(uB, true);
                
                // For non-ADVANCED hierarchies the matched attribute value itself becomes the
                // group value; for ADVANCED it is replaced by the rule result.
                manageUserHierarchyByAttribute(uB, (String)value, hierarchy);
            }
        }while(paging.hasMorePage());
        
        // A single commit and session clear after all pages.
        commit();
        cntSQL.cmdHome.getSession().clear();
    }
    
    
    /**
     * Cache of {flow context name, event type name, flow name} keyed by hierarchy id. It is never
     * evicted, so a flow change made after the first lookup is not seen by this instance.
     */
    private HashMap<Long, String[]> cacheRuleFlow = new HashMap<Long, String[]>();
    private String[] getRuleFlow(Hierarchy hierarchy) throws BackendException{
        if(cacheRuleFlow.containsKey(hierarchy.getId())) {
            return cacheRuleFlow.get(hierarchy.getId());
        }
        String ruleClass;
        String processType;
        String process;
        
        Flow flow = hierarchy.getFlow();
        // A hierarchy without a flow fails with a BackendException, and nothing is cached for it.
        if (flow == null) throw new BackendException(721);
        
        // The rule class is the name of the FlowContext looked up by the flow event type's context
        // id.
        ruleClass = FlowContext.get(flow.getFlowEventType().getFlowContext_id().longValue()).getName();
        processType = flow.getFlowEventType().getName();
        process = flow.getName();
        
        String[] result = {ruleClass, processType, process};
        cacheRuleFlow.put(hierarchy.getId(), result);
        return result;
    }
    
    /**
     * Derives one value per hierarchy for the user and turns it into groups and links. SIMPLE
     * reads a column, and ADVANCED runs the hierarchy's rule flow, whose result string is read
     * back from the ResultBean at index 2 of the array it was given. A missing or empty value
     * skips that hierarchy only.
     */
    private void checkUserHierarchy(Person person, UserBean userBean, ArrayList<UserExtInfoBean> userInfoList, 
            List<Hierarchy> hierarchyList) throws BackendException{
	   
	   for(Hierarchy hierarchy : hierarchyList){
		  
		  int confTypeValue = hierarchy.getConfType();
		  HierarchyConfType confType = HierarchyConfType.get(confTypeValue);
		  
		  String strValue = "";
		  String columnName = "";
		  switch(confType){
	         case SIMPLE : columnName = hierarchy.getColumnName();
	                        break;
	         case ADVANCED : { 
        	        	 Serializable[] beans = {userBean, userInfoList, new ResultBean()};
        	         
        	     		logger.debug(" Executing flow for user "+userBean.getId());
        	     		long startTimeExecuteDrools = System.currentTimeMillis();		
        	 			String[] ruleFlowArray = getRuleFlow(hierarchy);
        	 			String ruleClass = ruleFlowArray[0];
        	 			String processType = ruleFlowArray[1];
        	 			String process = ruleFlowArray[2];
        	 			
            	 		try {
            	 		    // The rule flow receives the user bean, the external info list and an
            	 		    // empty ResultBean, and it writes the result into that ResultBean.
            	 		    aSE.executeDrools(ruleClass, processType, process, beans, this);
            	 		} catch (Exception e) {
            	 		    // Any failure of the flow surfaces as a RuleEngineException carrying
            	 		    // the message of the cause.
            	 		    throw new RuleEngineException(1000, e.getCause().getMessage());
            	 		}
                	 	long endTimeExecuteDrools = System.currentTimeMillis();
                	 	// Integer division gives whole seconds, for example 1999 ms is logged as
                	 	// 1.
                	 	logger.debug("\texecuteDrools in " + ((endTimeExecuteDrools-startTimeExecuteDrools)/1000) + " seconds");
	                    
	         			strValue = ((ResultBean)beans[2]).getResultString();
	                    break;
	                    }
		  }
            if(confType == HierarchyConfType.SIMPLE) {
                // A leading underscore selects a UserBean attribute instead of an external info
                // column, for example "_city" reads attribute "city".
                if(columnName.startsWith("_")) { //Get get value from userbean (columns not managed on external db)
                    columnName=columnName.substring(1);
                    strValue = (String) userBean.getAttribute(columnName);
                } else { //this param is configure t0 retrieve columns from external db
                    
            	    UserExtInfoBean ueiBean = new UserExtInfoBean();
            	    ueiBean.setName(hierarchy.getColumnName());
            	    
            	    // The search bean carries only the name. lastIndexOf compares through
            	    // UserExtInfoBean.equals, and when several entries match, the last one wins.
            	    int pos = userInfoList.lastIndexOf(ueiBean);
            	    if (pos < 0) {
            		  logger.debug("No key found " + hierarchy.getColumnName() + ". ID: " + person.getId());
            		  continue;
            	    }else{
            	    	ueiBean = userInfoList.get(pos);
            	    }
            	  
            	    strValue = ueiBean.getValue();
                }
            }
            if (strValue == null || strValue.isEmpty()) {
		        logger.debug("No value for key " + hierarchy.getColumnName() + ". ID: " + person.getId());
		        continue;
		    }
            // Group lists are cached under "hierarchyId_value", for example "7_Sales/East". The
            // first user with that value creates or looks up the groups, and later users reuse the
            // same list without queries.
            List<Group> groups = getFromCache(strValue, hierarchy);
            if(groups == null) {
                groups = groupScopeHierValues(strValue, hierarchy); 
                addToCache(groups, strValue, hierarchy);
		    }
            // Only groups the person was newly linked to receive default entitlements, so existing
            // memberships are not granted again.
            List<Group> newEntredUserGroup = insertGroupPerson(groups, person);
            addDefaultEntitlement(newEntredUserGroup, person);
	   }

    }

    /**
     * Per-user variant without the group cache. For ADVANCED hierarchies, value is replaced by the
     * rule result; for any other type, the given value is used as it is. The person is built with
     * only its id for the links.
     */
    private void manageUserHierarchyByAttribute(UserBean userBean, String value, Hierarchy hierarchy) throws BackendException {
        int confTypeValue = hierarchy.getConfType();
        HierarchyConfType confType = HierarchyConfType.get(confTypeValue);
        
        switch(confType){
            case ADVANCED :
    	    	value = getAttributeFromRuleEngine(userBean, hierarchy);
    	    	break;
		}

        if (value == null || value.isEmpty()) {
            logger.debug("No value for key " + hierarchy.getColumnName() + ". ID: " + userBean.getId());
            return;
        }

        List<Group> groups = groupScopeHierValues(value, hierarchy); 
        Person person = new Person();
        person.setId(userBean.getId());
        List<Group> newEntredUserGroup = insertGroupPerson(groups, person);
        addDefaultEntitlement(newEntredUserGroup, person);
    }

    /**
     * Runs the hierarchy's rule flow for one user and returns the result string it writes. The
     * user's external info is read first, and the hierarchy is reloaded so that its flow can be
     * read.
     */
    public String getAttributeFromRuleEngine(UserBean userBean, Hierarchy hierarchy)
		throws BackendException {
    	
    	Serializable[] beans = null;
    	@SuppressWarnings("unchecked")
        ArrayList<UserExtInfoBean> listUserInfo = (ArrayList<UserExtInfoBean>) (getExtDBMgr().select(userBean, false));
    
        beans = new Serializable[] { userBean, listUserInfo,
                new ResultBean() };
    	
		logger.debug(" Executing flow for user "+userBean.getId());
		long startTimeExecuteDrools = System.currentTimeMillis();
		// Reloads the hierarchy before reading its flow, since callers may pass a Hierarchy
		// carrying only some of its fields.
		hierarchy = (Hierarchy)cntSQL.cmdHome.checkID(hierarchy, true);
		String[] ruleFlowArray = getRuleFlow(hierarchy);
		String ruleClass = ruleFlowArray[0];
		String processType = ruleFlowArray[1];
		String process = ruleFlowArray[2];
		try {
		    aSE.executeDrools(ruleClass, processType, process, beans, this);
		} catch (Exception e) {
		    // Any failure of the flow surfaces as a RuleEngineException carrying the message of
		    // the cause.
		    throw new RuleEngineException(1000, e.getCause().getMessage());
		}
	 	long endTimeExecuteDrools = System.currentTimeMillis();
	 	logger.debug("\texecuteDrools in " + ((endTimeExecuteDrools-startTimeExecuteDrools)/1000) + " seconds");
    	 
		String value = ((ResultBean) beans[2]).getResultString();
		return value;
    }
    
    
    /**
     * Splits the provided subject by the given delimiters.
     * Duplicate delimiters will be ignored.
     * @param subject The subject
     * @param delims The delimiters
     * @return A string array with the resulting splits
     */
    private static String[] splitUsingTokenizer(String subject, String delims) {
        // Each character of delims is a separate delimiter, and runs of delimiters yield no empty
        // tokens. For example, "A//B" with "/" gives ["A","B"]. An empty delims string returns a
        // non-empty subject as one token, and an empty subject gives an empty array.
        StringTokenizer strTkn = new StringTokenizer(subject, delims);
        // The initial capacity is only a hint; the list grows as needed.
        ArrayList<String> arrLis = new ArrayList<String>(subject.length());
        
        while (strTkn.hasMoreTokens()) {
            arrLis.add(strTkn.nextToken());
        }
        
        return arrLis.toArray(new String[0]);
    }
    
    

    /**
     * Finds or creates the groups matching the given value of a hierarchy
     *
     * @param strValue
     * @param hierarchy
     */
    private List<Group> groupScopeHierValues(String strValue, Hierarchy hierarchy) throws DBMSException {
        Long type;
        String separator;

        
        // A null type becomes 0, which then takes the split path below, since it is not the SINGLE
        // code.
        type = 0L;
        if (hierarchy.getType() != null) type = hierarchy.getType();
        //Get all divided values to obtain code to be match
        String[] values = null;
        if(type != HierarchyValue.SINGLE.getCode()){
            separator = "";
            // A null separator becomes empty, and with no delimiter characters the whole value
            // comes back as one token.
            if (hierarchy.getSeparator() != null) separator = hierarchy.getSeparator();
            values = splitUsingTokenizer(strValue, separator);
        }
        else{
            values = new String[1];
            values[0] = strValue;
        }
        
        List<Group> groups = new ArrayList<Group>();
        Group lastGroup = null;
        Group group;
        String code = "";
        // Example with HIERARCHY type and separator "/": "Europe/Italy/Rome" yields codes
        // "Europe", "Europe/Italy" and "Europe/Italy/Rome". Each group is found under the previous
        // one, and only the Rome group is returned. For another split type, the same input gives
        // three parentless groups, all returned.
        for(String value : values){
            // Blank tokens are skipped. In HIERARCHY mode they also add no level to the path.
            if(value == null || value.trim().length() == 0) continue;
            
            if(type == HierarchyValue.HIERARCHY.getCode()){
                //If type is hierarchy code must be had one to one with values treated
                if(code.length() != 0) code += "/";
                code += value;
            }
            else{
                code = value;
            }
            group = checkForGroup(code, value, lastGroup, type, hierarchy);
            // A group not found is saved and flushed at once. If the flush throws, the group is
            // looked up again and saved only when it is still not found, so a failed flush does
            // not add a second copy.
            if (group.getKey() == null) {
                group = getCntSQL().cmdHome.saveORupdate(group);

                logger.debug("Hierarchy id: "+hierarchy.getId()+" name: " + group.getName() + " code: " + group.getCode());
                try {
                    getCntSQL().cmdHome.getSession().flush();
                } catch (Exception e) {
                    try{
                        group = (Group) cntSQL.cmdHome.checkID(group, false);
                    }catch(Exception ex){
                        logger.debug("Hierarchy id: "+hierarchy.getId()+" name: "+hierarchy.getName()+" value: "+value);
                        logger.error("Hierarchy id: "+hierarchy.getId()+" name: "+hierarchy.getName()+" value: "+value ,ex);
                    }
                    if(group.getKey() == null){
                        group = getCntSQL().cmdHome.saveORupdate(group);
                        logger.debug("Hierarchy id: "+hierarchy.getId()+" name: " + group.getName() + " code: " + group.getCode());
                    }
                }
            }
            
            //If type is different to hierarchy Group is not built as a tree, i.e. every node has no parent
            if(type != HierarchyValue.HIERARCHY.getCode()) group.setParent(null);
            //Update last modified time in case the group is not added.
            group.setLastModTime(dateStamp);
            lastGroup = group;
            
            //If type is hierarchy only the last group with all parents will be returned
            if(type != HierarchyValue.HIERARCHY.getCode()){
                groups.add(group);
            }
        }
        // In HIERARCHY mode only the deepest group is returned, because its parents are implied.
        // If every token was blank, the list stays empty.
        if(type == HierarchyValue.HIERARCHY.getCode() && lastGroup != null){
            groups.add(lastGroup);
        }
        
        // Commits once per value, after all of its groups are saved.
        commit();
        return groups;
    }
    
    /**
     * checkForGroup
     * 
     * Looks for an existing group by the hashed code and, for short paths, by the plain code
     *
     * @param codeAsPath Path of the group values
     * @param name Group name to search
     * @param lastGroup Parent group for hierarchical values
     * @param type
     * @param hierarchy
     * @return the found group, or an unsaved one
     */
    private Group checkForGroup(String codeAsPath, String name, Group lastGroup, Long type, Hierarchy hierarchy){
        Md5Impl enc = new Md5Impl();
        // Hashing gives a code whose length does not depend on the path; a very long path is
        // matched only this way.
        String codeAsHash = enc.encrypt(codeAsPath).substring(5);
        
        Group group = new Group();
        group.setHierarchy(hierarchy);
        group.setName(name);
        group.setCode(codeAsHash);
        group.setParent(null);

        //The parent is part of the search criteria only if type is HierarchyValue.HIERARCHY, otherwise the group must have no parent
        if(type == HierarchyValue.HIERARCHY.getCode()){
            if (lastGroup != null) {
                group.setParent(lastGroup);
            } else {
                group.addCriteria("parent", null, 6);
            }
        }
        try{
            group = (Group) cntSQL.cmdHome.checkID(group, false);
        }catch (Exception e) {
            logger.debug("Hierarchy id: "+hierarchy.getId()+" name: "+hierarchy.getName()+" value: "+name);
            logger.error("Hierarchy id: "+hierarchy.getId()+" name: "+hierarchy.getName()+" value: "+name ,e);
        }
        
        //If id is not null i have the group i want and i can return it
        if(group.getKey() != null) return group;
        //If codeAsPath is at most 120 chars we can check also with this code 
        if(codeAsPath.length() < 121){
            // For example, a path of 120 characters is tried both ways, while one of 121 is tried
            // only by its hash. When neither lookup finds the group, the returned group carries
            // the code tried last.
            group.setCode(codeAsPath);
            try{
                group = (Group) cntSQL.cmdHome.checkID(group, false);
            }catch (Exception e) {
                logger.debug("Hierarchy id: "+hierarchy.getId()+" name: "+hierarchy.getName()+" value: "+name);
                logger.error("Hierarchy id: "+hierarchy.getId()+" name: "+hierarchy.getName()+" value: "+name ,e);
            }
        }
        return group;
    }
    
    /**
     * Grants default job units of the given groups to the person. First, for each group's
     * hierarchy, the job units of the person's existing employments are cached. Then each group's
     * default job units, minus those the person already has, become new state-0 employments. These
     * are checked by verifyAccount, saved along with their password-management links, announced,
     * and finally used to refresh the person's rights.
     */
    private void addDefaultEntitlement(List<Group> groups, Person person) throws BackendException {
        
        PersonDAO personDao = new PersonDAO(logger);
        personDao.setDAO(this);
        
        List<Hierarchy> hierarchies = new ArrayList<Hierarchy>();
        
        for (Group group : groups) {
            hierarchies.add(group.getHierarchy());
        }
        
        // Each hierarchy's cache entry is replaced with this person's job units before it is read
        // below, so the entry always describes the current person.
        for (Hierarchy hierarchy: hierarchies ){
            Employment e = new Employment();
            e.setPerson(person);
            e.setHierarchy(hierarchy);
            List<Employment> employments = cntSQL.cmdHome.findByCriteria(e);
            List<JobUnit> jobUnits = new ArrayList<JobUnit>();
            for(Employment employment : employments) {
                JobUnit jobUnit = employment.getJobUnit();
                jobUnits.add(jobUnit);
            }
            addJuToCache(jobUnits, hierarchy);
        }
        
        for (Group group : groups) {
            //Get JobUnit for group
            JobUnit ju = new JobUnit();
            ju.setDefaultOption(1L); // set as default
            ju.setGroup(group);
            Hierarchy hierarchy = group.getHierarchy();
            // All job units of the group marked as default, defaultOption 1.
            List<JobUnit> list = cntSQL.cmdHome.findByCriteria(ju); // get all
            
            List<JobUnit> userJuList = getJuFromCache(hierarchy);
            // removeAll relies on JobUnit equality, which drops the units the person already has
            // an employment for.
            if(userJuList != null) list.removeAll(userJuList);
            
            List<Employment> employmentToAdd = new ArrayList<Employment>();
            
            for (JobUnit jobUnit : list) {
                Employment e = new Employment();
                e.setPerson(person);
                e.setJobUnit(jobUnit);
                e.setHierarchy(jobUnit.getHierarchy());
                e.setEntitlement(jobUnit.getEntitlement());
                e.setState(0L);
                e.setLastModUser(cntSQL.lastModUser);
                employmentToAdd.add(e);
            }
            
            // verifyAccount receives the unsaved employments. The loop below then reads any
            // EmploymentPwdmanagement set they carry.
            personDao.verifyAccount(employmentToAdd, person);
            
            for(Employment employment : employmentToAdd) {
                Set<EmploymentPwdmanagement> empPwds = employment.getEmploymentPwdmanagements();
                if(empPwds == null || empPwds.isEmpty()) {
                    //We have not filled EmploymentPwdmanagement, so skip it if a matching employment
                    //with the checked employmentPwdmanagements criteria already exists
                    Employment empytEntitlementCheck = new Employment();
                    empytEntitlementCheck.setJobUnit(employment.getJobUnit());
                    empytEntitlementCheck.setPerson(employment.getPerson());
                    empytEntitlementCheck.setEntitlement(employment.getEntitlement());
                    empytEntitlementCheck.addCriteria("employmentPwdmanagements", null, 7);
                    List<Employment> lCheck = cntSQL.cmdHome.findByCriteria(empytEntitlementCheck);
                    
                    if(lCheck != null && lCheck.size() > 0) {
                        continue;
                    }
                }
                
                // The set is taken off before saving. Each entry is then recreated against the
                // saved employment, looked up first so existing rows, with a non-zero id, are not
                // saved again, and the original set is put back on the object afterwards.
                employment.setEmploymentPwdmanagements(null);
                employment = cntSQL.cmdHome.saveORupdate(employment);
                cntSQL.cmdHome.getSession().flush();
                if(empPwds != null) {
                    for(EmploymentPwdmanagement cEmpPwd : empPwds) {
                        EmploymentPwdmanagement toSave = new EmploymentPwdmanagement();
                        toSave.setEmployment(employment);
                        toSave.setPwdmanagement(cEmpPwd.getPwdmanagement());
                        toSave = (EmploymentPwdmanagement) cntSQL.cmdHome.checkID(toSave, false);
                        if(toSave.getId() == 0) cntSQL.cmdHome.saveORupdate(toSave);
                    }
                }
                employment.setEmploymentPwdmanagements(empPwds);
                
                // Each saved employment raises an internal add-role event and writes an account
                // record for the entitlement name and the person code.
                notifyInternalEvent(employment.getPerson(), employment.getEntitlement(), LiveEvents.INTERNAL_ADDUSERROLE);
                writeToAccount(20, employment.getEntitlement().getName(), employment.getPerson().getCode());
            }
            
            if(!employmentToAdd.isEmpty()) {
                UserBean userBean = (UserBean) converter.HB2AB(person);
                RightsDAO rightsDao = new RightsDAO(logger);
                rightsDao.setDAO(this);
                BeanList<EntitlementBean> eList = new BeanList<EntitlementBean>();
                for(Employment employment : employmentToAdd){
                    EntitlementBean eBean = new EntitlementBean();
                    eBean.setId(employment.getEntitlement().getId());
                    eList.add(eBean);
                }
                
                // checkService maps entitlements to their service attributes. Only a non-empty
                // result leads to updateUserRights, with one UserRightsBean per entitlement.
                HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> tmp = rightsDao.checkService(userBean, eList);
                if(!tmp.isEmpty()) {
                    BeanList<UserRightsBean> rightsList = new BeanList<UserRightsBean>();
                    for(EntitlementBean profile : tmp.keySet()) {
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
     * insertGroupPerson
     *
     * @param groups
     * @param person
     * @throws DBMSException
     */
    private List<Group> insertGroupPerson(List<Group> groups, Person person) throws DBMSException {
        // For each group, the existing link of this person is looked up. If found, it is loaded;
        // otherwise a link tagged with the group's hierarchy is saved. Either way its lastModTime
        // is set to dateStamp so the cleanup keeps it. Only groups whose link was created here are
        // returned.
        List<Group> userGroupInsertedList = new ArrayList<Group>();
        
        for(Group group : groups){
            GroupPerson gp = new GroupPerson();
            gp.setPerson(person);
            gp.setGroup(group);
            gp.setObjReturn("id");
            List<Long> list = new ArrayList<Long>();
            try {
                // A page of 5 link ids is enough, since only the first id is used. The first
                // element of the result is the Paging state and is removed.
                list =  cntSQL.cmdHome.findByCriteria(gp,  new Paging (5));
                list.remove(0);
            } catch (Exception e) {
                logger.error(e); 
                // Any query failure is logged and rethrown as a DBMSException with the original
                // text.
                throw new DBMSException(0, e.toString());
           }
            if (!list.isEmpty()) {
                gp = new GroupPerson();
                gp.setId(list.get(0));
                gp = (GroupPerson) cntSQL.cmdHome.checkID(gp, true);
            } else {
                gp.setHierarchy(group.getHierarchy());
                gp = getCntSQL().cmdHome.saveORupdate(gp);
                userGroupInsertedList.add(group);
            }
            //Update last modified time in case the GroupPerson was not changed
            gp.setLastModTime(dateStamp);
        }
        
        return userGroupInsertedList;
    }
    
    /**
     * Sets the stamp from the caller before clearing, for runs that did not go through
     * buildHierarchy.
     */
    public void clearGroupByHierarchy (List<Hierarchy> hierarchies , Date timeStamp) throws BackendException {
        this.dateStamp = timeStamp;
        clearGroupByHierarchy (hierarchies);
    }
    
    public void clearGroupByHierarchy (List<Hierarchy> hierarchies) throws BackendException {
        // When the realm setting MAINTAIN_EMPTY_GROUP is true, stale groups are kept, while stale
        // memberships and their employments are still removed.
        boolean maintainEmptyGroup = RealmSetting.getRealmBooleanValue("MAINTAIN_EMPTY_GROUP", getCntSQL().dbUser);
        for (Hierarchy hierarchy: hierarchies ){
            String sqlH = null;
            //Groups whose lastModTime is older than dateStamp were not touched by the build and can be deleted

            if(!maintainEmptyGroup){
                // Bulk HQL delete of the hierarchy's groups whose lastModTime predates this run's
                // stamp.
                sqlH = "delete from com.jaldefen.profilemanager.backend.hbean.Group g  where g.lastModTime<:dateStamp and g.hierarchy = "+hierarchy.getId();
                Query query = cntSQL.cmdHome.getSession().createQuery(sqlH);
                query.setTimestamp("dateStamp", dateStamp);
              
                int deleted = query.executeUpdate();
                logger.debug("Deleted "+deleted+" group(s) from hierarchy "+hierarchy.getName());
            }
            
            // The constructor expression loads only id, person and group for each stale link of
            // the hierarchy.
            sqlH = "select new com.jaldefen.profilemanager.backend.hbean.GroupPerson(gp.id, gp.person, gp.group) from com.jaldefen.profilemanager.backend.hbean.GroupPerson gp where gp.lastModTime<:dateStamp and gp.hierarchy = :hier";
            Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
            q.setTimestamp("dateStamp", dateStamp);
            q.setEntity("hier", hierarchy);
            @SuppressWarnings("unchecked")
            List<GroupPerson> listGroupPersonToDelete = q.list(); 
            
            GroupPerson groupPerson;
            for(Iterator<GroupPerson> it = listGroupPersonToDelete.iterator() ; it.hasNext(); ) {
                groupPerson = it.next();
                //Delete employment
                JobUnit ju = new JobUnit();
                ju.setGroup(groupPerson.getGroup());
                ju.setHierarchy(hierarchy);
                Employment e = new Employment();
                e.setJobUnit(ju);
                e.setHierarchy(hierarchy);
                e.setPerson(groupPerson.getPerson());
                List <Employment> listE2Del = cntSQL.cmdHome.findByCriteria(e);
                for(Iterator<Employment> iteratorE2Del = listE2Del.iterator() ; iteratorE2Del.hasNext();){
                    Employment employment = iteratorE2Del.next();
                    cntSQL.cmdHome.delete(employment);
                }    
                
                // The link is deleted after its employments have been removed.
                cntSQL.cmdHome.delete(groupPerson);
            }    
        }
    }
    
    
    // Build a simple cache for groups to get better performance
    private HashMap<String, List<Group>> gsCache = new HashMap<String, List<Group>>(); 
    /**
     * Keys combine hierarchy id and value, so equal values in different hierarchies stay separate.
     * The cache is never cleared for the instance's lifetime.
     */
    private List<Group> getFromCache(String value, Hierarchy hierarchy) {
        String key = hierarchy.getId()+"_"+value;
        return gsCache.get(key);
    }
    private void addToCache(List<Group> gshList, String value, Hierarchy hierarchy) {
        String key = hierarchy.getId()+"_"+value;
        gsCache.put(key, gshList);
    }
    
    // Build a simple cache for JobUnits to get better performance
    private HashMap<Long, List<JobUnit>> juCache = new HashMap<Long, List<JobUnit>>(); 
    /**
     * Keyed only by hierarchy id. addDefaultEntitlement rewrites the entry for the current person
     * before reading it.
     */
    private List<JobUnit> getJuFromCache(Hierarchy hierarchy) {
        return juCache.get(hierarchy.getId());
    }
    private void addJuToCache(List<JobUnit> gshList, Hierarchy hierarchy) {
        juCache.put(hierarchy.getId(), gshList);
    }
}
