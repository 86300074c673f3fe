/*
 * Compares incompatibility results between a current and a reference environment for people and
 * entitlements, and counts incompatibilities per level for dashboard charts. The two compare
 * methods resolve both environments, build a report probe object that carries the filters and a
 * status-comparison criterion, and run it through the inherited command home with paging. Each
 * returned row becomes a bean with high/medium/low flags and a difference code. The count methods
 * resolve two environments and return a map keyed by environment name, each value holding one
 * dashboard point per level. All database access goes through the inherited cntSQL, converter and
 * logger.
 */
package com.jaldefen.rpd.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFamily;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.dashboard.DashBoardBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.rpd.backend.dao.procedure.RiskQueries;
import com.jaldefen.rpd.backend.hbean.EntitlementIncomp;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.PersonIncomp;
import com.jaldefen.rpd.backend.hbean.TaskIncomp;
import com.jaldefen.rpd.backend.hbean.view.EntitlementReport;
import com.jaldefen.rpd.backend.hbean.view.PersonReport;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.HashMap;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;

/**
 * Extends RiskQueries, from which the methods take cntSQL, converter, logger, clientInfo and
 * helpers such as checkEnvironment, ouTotalCheck, getFilter and translateEntity.
 */
public class EnvironmentCompareDAO extends RiskQueries{
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" +
															 "5725-T18\n" +
															 "(C)Copyright IBM Corp. 2014-2016.\n" +
															 "US Government Users Restricted Rights - Use, duplication or\n" +
															 "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public EnvironmentCompareDAO(ILogger lggr) {
		super(lggr);

	}
	
	/**
	 * Used only by incompStatus: when both statuses are above 5000 and they differ, the row is
	 * classed as VARIED instead of BETTER or WORSE.
	 */
	private final int INCOMP_THRESHOLD = 5000;
	/**
	 * ALL to WORSE are the values accepted for the bean's incompEnvDiff filter. With ALL no status
	 * criterion is added and each row's difference is computed; 1 to 4 map to criterion operators
	 * 13 to 16.
	 */
	public final static int ALL = 0;
	public final static int UNVARIED = 1;
	public final static int VARIED = 2;
	public final static int BETTER = 3;
	public final static int WORSE = 4;
	
	
	 /**
	  * Returns one page of users with their incompatibility flags in the current environment and
	  * how they differ from the reference environment. A null current environment is rejected with
	  * code 310. The reference bean goes through checkEnvironment like the current one.
	  */
	 public BeanList<UserBean> compareUser(UserBean userBean,OrgUnitBean ouBean, boolean hier,EnvironmentBean envCurBean, EnvironmentBean envRefBean,String code_scope, Paging paging) throws Exception {
	    if (envCurBean == null) 
			 throw new BackendException(310);
	    
		String dbUser = cntSQL.dbUser;
		logger.debug("START ");
		Environment envCur = checkEnvironment(envCurBean, cntSQL.dbUser);
		Environment envRef = checkEnvironment(envRefBean, cntSQL.dbUser);
		// Comparing an environment with itself is rejected before any query runs.
		if (envCur.getId() == envRef.getId())
			throw new DBMSException(701);
		
		if (userBean == null)
			userBean = new UserBean();
		
		Person person = (Person)converter.AB2HB(userBean);
		// A generic filter replaces exact matching on code, surname and name with OR criteria
		// (mode 3) across those three fields, so one text can match any of them.
		if (userBean.getGenericFilter() != null) { // set or criteria
			String filter = userBean.getGenericFilter();
			person.setCode(null);
			person.addOrCriteria("code", filter, 3);
			person.setSurname(null);
			person.addOrCriteria("surname", filter, 3);
			person.setName(null);
			person.addOrCriteria("name", filter, 3);
		}
		if (ouBean != null)  {
			OrganizationalUnit orgUnit = (OrganizationalUnit)converter.AB2HB(ouBean);
			// When an organizational unit is given, ouTotalCheck adjusts it using code_scope and
			// hier before it becomes the person's filter.
			orgUnit = ouTotalCheck(orgUnit, code_scope, hier); 
			person.setOrganizationalUnit(orgUnit);
		}
		PersonReport personReport = new PersonReport();
		personReport.setPerson(person);
		
		
		// Any value outside 0..4 falls back to ALL; for example, 7 or -1 becomes 0, so no status
		// criterion is added.
		int incompSearchCriterion = userBean.getIncompEnvDiff();
		if(! (incompSearchCriterion >=0 && incompSearchCriterion <=4))
			incompSearchCriterion = 0;
		
		personReport.setEnvCurrent(envCur);
		personReport.setEnvReference(envRef);
		
		// Operators 13 to 16 compare refStatus against curStatus inside the query, so the database
		// returns only rows in the requested category.
		if(incompSearchCriterion == UNVARIED)
			personReport.addCriteria("refStatus", "curStatus", 13);
		
		else{
			if(incompSearchCriterion == VARIED)
				personReport.addCriteria("refStatus","curStatus", 14);
			
			else if(incompSearchCriterion == BETTER)
				personReport.addCriteria("refStatus", "curStatus", 15);
			
			else if(incompSearchCriterion == WORSE)
				personReport.addCriteria("refStatus", "curStatus", 16);
		}
		List<?> list;
		try {
			// Any failure of the query is logged and rethrown as DBMSException 701, so callers see
			// one error code whatever the cause.
			list = cntSQL.cmdHome.findByCriteria(personReport, paging);
		} catch (Exception e) {
		     logger.error("ERROR "+e.toString(),e);
			 throw new DBMSException(701);
		} 								
		BeanList<UserBean> result = new BeanList<UserBean>();

		// findByCriteria returns the Paging at index 0 and the matching rows after it, which is
		// why the loop starts at 1.
		result.setPaging((Paging)list.get(0));
		for (int i = 1; i < list.size(); i++) {
			PersonReport peRep = (PersonReport)list.get(i);
			// Indexes 0, 1 and 2 of the decoded current status are read as the high, medium and
			// low flags.
			boolean[] currentStatus = longToBoolArray(peRep.getCurStatus());
			UserBean uBean = (UserBean)converter.HB2AB(peRep.getPerson());
			uBean.setIncompHigh(currentStatus[0]);
			uBean.setIncompMedium(currentStatus[1]);
			uBean.setIncompLow(currentStatus[2]);
			// With ALL, each row's category is computed from its two statuses. Otherwise the query
			// already guarantees the requested category, so it is copied as is.
			if (incompSearchCriterion == 0)
				uBean.setIncompEnvDiff(incompStatus(peRep.getCurStatus(), peRep.getRefStatus()));
			else
				uBean.setIncompEnvDiff(incompSearchCriterion);
			result.add(uBean);
		}
		logger.debug("STOP ");
		return result; 
	}
	
	 /**
	  * Works the same way as compareUser, but for entitlements. Here a null current environment
	  * throws DBMSException 310, the bean's filters are built by getFilter, and rows are converted
	  * back with translateEntity.
	  */
	 public BeanList<EntitlementBean> compareEntitlement(EntitlementBean entBean,EnvironmentBean envCurBean, EnvironmentBean envRefBean, Paging paging) throws Exception {
			if (envCurBean == null) 
				 throw new DBMSException(310);
	    	logger.debug("START ");
			String dbUser = cntSQL.dbUser;
			Environment envCur = checkEnvironment(envCurBean, dbUser);
			Environment envRef = checkEnvironment(envRefBean, dbUser);
			if (envCur.getId() == envRef.getId())
				throw new DBMSException(701);
			
			if (entBean == null) 
				entBean = new EntitlementBean();
			Entitlement ent = getFilter(entBean);
			
	  		EntitlementReport entReport = new EntitlementReport();
	  		entReport.setEntitlement(ent);
			
			
			int incompSearchCriterion = entBean.getIncompEnvDiff();
			if(! (incompSearchCriterion >=0 && incompSearchCriterion <=4))
				incompSearchCriterion = 0;
			
			entReport.setEnvCurrent(envCur);
			entReport.setEnvReference(envRef);
			
			// The same operator codes 13 to 16 as in compareUser select the UNVARIED, VARIED,
			// BETTER or WORSE rows.
			if(incompSearchCriterion == UNVARIED)
				entReport.addCriteria("refStatus", "curStatus", 13);
			
			else{
				if(incompSearchCriterion == VARIED)
					entReport.addCriteria("refStatus","curStatus", 14);
				
				else if(incompSearchCriterion == BETTER)
					entReport.addCriteria("refStatus", "curStatus", 15);
				
				else if(incompSearchCriterion == WORSE)
					entReport.addCriteria("refStatus", "curStatus", 16);
			}
			List<?> list;
			try {
				list = cntSQL.cmdHome.findByCriteria(entReport, paging);
			} catch (Exception e) {
			     logger.error("ERROR "+e.toString(),e);
				 throw new DBMSException(701);
			} 
			BeanList<EntitlementBean> result = new BeanList<EntitlementBean>();

			result.setPaging((Paging)list.get(0));
			for (int i = 1; i < list.size(); i++) {
				EntitlementReport jrRep = (EntitlementReport)list.get(i);
				boolean[] currentStatus = longToBoolArray(jrRep.getCurStatus());
				EntitlementBean entRepBean = (EntitlementBean)translateEntity(jrRep.getEntitlement());
				entRepBean.setIncompHigh(currentStatus[0]);
				entRepBean.setIncompMedium(currentStatus[1]);
				entRepBean.setIncompLow(currentStatus[2]);
				if (incompSearchCriterion == 0)
					entRepBean.setIncompEnvDiff(incompStatus(jrRep.getCurStatus(), jrRep.getRefStatus()));
				else
					entRepBean.setIncompEnvDiff(incompSearchCriterion);
				result.add(entRepBean);
			}
			logger.debug("STOP ");
			return result; 
		}

     // Each group of four digits after the leading one flags one incompatibility level
     private boolean[] longToBoolArray(Long longStr) {
		// longStr must not be null. Example: 1000100000001 has 13 digits, so the array gets
		// (13-1)/4 = 3 entries; the groups 0001, 0000 and 0001 give true, false, true. Callers
		// read three entries, so statuses need at least 13 digits.
		String str = longStr.toString();
		boolean[] booleans = new boolean[(str.length()-1)/4];
		int i = 0;
		int j = 0;
		while (i < str.length()-1) {
			int init = i +1;
			int end = init + 4;
			String numStr = str.substring(init, end);
			if (numStr.equalsIgnoreCase("0000"))
				booleans[j] = false;
			else
				booleans[j] = true;
			i = i +4;
			j++;
		}
		return booleans;
	}
     /**
      * Returns 1 when the statuses are equal and 2 when both exceed the threshold. Otherwise it
      * returns 3 when current is lower and 4 when current is higher. Examples: current 3000 and
      * reference 4000 give 3; current 6000 and reference 7000 give 2; current 4000 and reference
      * 3000 give 4.
      */
     private int incompStatus(long current, long reference) {
 		if (current == reference)
 			return 1; // unvaried
 		else if (current != reference && current > INCOMP_THRESHOLD && reference > INCOMP_THRESHOLD)
 			return 2; //over threshold
 		else if (current < reference)
 			return 3;
 		else if (reference < current)
 			return 4;
 		return -1; // never!!!
 	}
 	
	/**
	 * Both environments are required (code 310) and are resolved with checkID. Results are keyed
	 * by environment name, so two environments with the same name would leave only the second
	 * entry in the map.
	 */
	public HashMap<String, BeanList<DashBoardBean>> compareCountIncompTask(EnvironmentBean environmentBean, EnvironmentBean compareWithEnvironmentBean) throws Exception{
		if (environmentBean == null) { //invalid environment
			throw new BackendException(310);
		}
		if (compareWithEnvironmentBean == null) { //invalid environment
			throw new BackendException(310);
		}
		Environment env = (Environment)converter.AB2HB(environmentBean);
		env = (Environment)cntSQL.cmdHome.checkID(env, true);
		Environment compareWithEnv = (Environment)converter.AB2HB(compareWithEnvironmentBean);
		compareWithEnv = (Environment)cntSQL.cmdHome.checkID(compareWithEnv, true);
		HashMap<String,BeanList<DashBoardBean>> hm = new HashMap<String, BeanList<DashBoardBean>>();
		hm.put(env.getName(), buildIncompTaskBeanList(env));
		hm.put(compareWithEnv.getName(), buildIncompTaskBeanList(compareWithEnv));
		
		
		return hm;
	}
	
	/**
	 * Counts TaskIncomp rows per incompLevel for one environment, using a row-count projection
	 * grouped by level. Each result row is [count, level].
	 */
	public BeanList<DashBoardBean> buildIncompTaskBeanList(Environment env){
		final int VALID_STATES = 3;
		try{
			Criteria crit = 	cntSQL.cmdHome.getSession().createCriteria(TaskIncomp.class);
			crit.add(Expression.eq("environment", env));
			ProjectionList projList = Projections.projectionList() ;
			projList.add(Projections.rowCount());
			projList.add(Projections.groupProperty( "incompLevel"));
			crit.setProjection(projList);
			List list2 = crit.list();
			
			// Pre-filling points with x 0, 1, 2 and y "0" makes a level with no rows still appear,
			// with a zero count.
			DashBoardBean[] dbArray = new DashBoardBean[VALID_STATES];
			for(int i=0;i<dbArray.length;i++){
				DashBoardBean db = new DashBoardBean();
				db.setVal_x(""+i);
				db.setVal_y("0");
				dbArray[i] = db;
			}
			for(int i=0;i<list2.size();i++){
				Object[] obj =(Object[]) list2.get(i);
				Long state = (Long)obj[1];
				int check = state.intValue();
				// Levels of 3 or more are dropped. Example: rows (7, 2) and (4, 0) give points
				// (0,4), (1,0) and (2,7).
				if(check<VALID_STATES){
					DashBoardBean db = dbArray[check];
					db.setVal_x(""+state);
					db.setVal_y(""+obj[0]);
					dbArray[check] = db;
				}
			}
			return convertDashboardBeanArray2BeanList(dbArray);
		}catch(HibernateException ex){
			// On a Hibernate error an empty list is returned instead of three zero points.
			return new BeanList<DashBoardBean>();
		}
	}
	
	/**
	 * The organizational unit is checked with scope "1" and hier, and the same unit filters both
	 * environments.
	 */
	public HashMap<String, BeanList<DashBoardBean>> compareCountIncompUser(EnvironmentBean environmentBean, EnvironmentBean compareWithEnvironmentBean,OrgUnitBean ouBean, boolean hier) throws Exception{
		if (environmentBean == null) { //invalid environment
			throw new BackendException(310);
		}
		if (compareWithEnvironmentBean == null) { //invalid environment
			throw new BackendException(310);
		}
		Environment env = (Environment)converter.AB2HB(environmentBean);
		env = (Environment)cntSQL.cmdHome.checkID(env, true);
		Environment compareWithEnv = (Environment)converter.AB2HB(compareWithEnvironmentBean);
		compareWithEnv = (Environment)cntSQL.cmdHome.checkID(compareWithEnv, true);
		OrganizationalUnit ou = (OrganizationalUnit)converter.AB2HB(ouBean);
		ou = ouTotalCheck(ou,"1", hier);
		HashMap<String,BeanList<DashBoardBean>> hm = new HashMap<String, BeanList<DashBoardBean>>();
		hm.put(env.getName(), buildIncompUsersBeanList(env,ou));
		hm.put(compareWithEnv.getName(), buildIncompUsersBeanList(compareWithEnv,ou));
		return hm;
	}
	
	/**
	 * Builds three points with x "2", "1" and "0" for the high, medium and low levels. Each later
	 * query forces the higher levels to 0, so each person is counted only at their highest level.
	 * A person probe is set only when ou is given. If any step throws, the error is logged and the
	 * points gathered so far are returned.
	 */
	private BeanList<DashBoardBean> buildIncompUsersBeanList(Environment env, OrganizationalUnit ou){
		BeanList<DashBoardBean> result = new BeanList<DashBoardBean>();
		try{
			Person p = null;
			if(ou!=null){
				p = new Person();
				p.setOrganizationalUnit(ou);
			}
			
			Paging pg = new Paging();
			// Only the total count from the returned Paging is read, so a page size of 3 keeps the
			// fetched rows small.
			pg.setPageSize(3);
			PersonIncomp pI = new PersonIncomp();
			pI.setPerson(p);
			pI.setEnvironment(env);
			pI.addCriteria("high", 1, 1);
			List l1 = cntSQL.cmdHome.findByCriteria(pI, pg);
			pg = (Paging)l1.get(0);
			DashBoardBean db1 = new DashBoardBean();
			db1.setVal_x("2");
			db1.setVal_y(""+pg.getCount());
			result.add(db1);
			
			pg = new Paging();
			pg.setPageSize(3);
			pI = new PersonIncomp();
			pI.setPerson(p);
			pI.setEnvironment(env);
			pI.setHigh(0);
			pI.addCriteria("medium", 1, 1);
			l1 = cntSQL.cmdHome.findByCriteria(pI, pg);
			pg = (Paging)l1.get(0);
			DashBoardBean db2 = new DashBoardBean();
			db2.setVal_x("1");
			db2.setVal_y(""+pg.getCount());
			result.add(db2);
			
			pg = new Paging();
			pg.setPageSize(3);
			pI = new PersonIncomp();
			pI.setPerson(p);
			pI.setEnvironment(env);
			pI.setHigh(0);
			pI.setMedium(0);
			pI.addCriteria("low", 1, 1);
			l1 = cntSQL.cmdHome.findByCriteria(pI, pg);
			pg = (Paging)l1.get(0);
			DashBoardBean db3 = new DashBoardBean();
			db3.setVal_x("0");
			db3.setVal_y(""+pg.getCount());
			result.add(db3);
		}catch(Exception ex){
			logger.error(ex);
		}
		return result;
	}
	
	/**
	 * Follows compareCountIncompUser, but the same entitlement type filter is applied to both
	 * environments.
	 */
	public HashMap<String, BeanList<DashBoardBean>> compareCountIncompEntitlement(EnvironmentBean environmentBean, EnvironmentBean compareWithEnvironmentBean,Long type) throws Exception{
		if (environmentBean == null) { //invalid environment
			throw new BackendException(310);
		}
		if (compareWithEnvironmentBean == null) { //invalid environment
			throw new BackendException(310);
		}
		Environment env = (Environment)converter.AB2HB(environmentBean);
		env = (Environment)cntSQL.cmdHome.checkID(env, true);
		Environment compareWithEnv = (Environment)converter.AB2HB(compareWithEnvironmentBean);
		compareWithEnv = (Environment)cntSQL.cmdHome.checkID(compareWithEnv, true);
		
		HashMap<String,BeanList<DashBoardBean>> hm = new HashMap<String, BeanList<DashBoardBean>>();
		hm.put(env.getName(), buildIncompEntitlementBL(env,type));
		hm.put(compareWithEnv.getName(), buildIncompEntitlementBL(compareWithEnv,type));
		
		
		return hm;
	}
	
	public BeanList<DashBoardBean> buildIncompEntitlementBL(
			Environment env,Long type) {
		// isArcs is true only when the client application's name matches the
		// ACCESSRISKCONTROLS4SAP constant, ignoring case. That changes how type is turned into an
		// entitlement filter.
		Boolean isArcs = false;
		if (clientInfo != null && clientInfo.getClientApplication() != null){
			isArcs = clientInfo.getClientApplication().getName().equalsIgnoreCase(
					IdeasApplications.ACCESSRISKCONTROLS4SAP.name());
		}
		BeanList<DashBoardBean> result = new BeanList<DashBoardBean>();
		try{
			EntitlementIncomp pI = new EntitlementIncomp();
			pI.setEnvironment(env);
			// With a null type there is no entitlement filter, and with 0 the probe is an empty
			// Entitlement. In isArcs mode, 3 maps to type 2 with family 2, 2 maps to type 2 with
			// family 1, 1 stays type 1, and any other value leaves the probe empty. Otherwise 1
			// becomes an extType criterion (mode 11) and every other value is used as the type
			// directly.
			if(type!=null) {
				Entitlement ent = new Entitlement();
				if (type.longValue() != 0){
					if(isArcs){
						if (type.longValue() == 3){ //Entitlement and family 2
							ent.setType(2L);
							EntitlementFamily eF = new EntitlementFamily();
							eF.setId(2L);
							ent.setFamily(eF);
						} 
						if (type.longValue() == 2){ //Entitlement and family 1
							ent.setType(2L);
							EntitlementFamily eF = new EntitlementFamily();
							eF.setId(1L);
							ent.setFamily(eF);
						}
						if (type.longValue() == 1){
						      ent.setType(type);
						}
					}
					else {
						if(type.longValue()!=1){
							ent.setType(type);
						}else{
							ent.addCriteria("extType",1, 11);
						}
					}
				}
				pI.setEntitlement(ent);
			}
			
			Paging pg = new Paging();
			pg.setPageSize(3);
			// This first count is for the high level, and its point has x "2".
			pI.addCriteria("high", 1, 1);
			List l1 = cntSQL.cmdHome.findByCriteria(pI, pg);
			pg = (Paging)l1.get(0);
			DashBoardBean db1 = new DashBoardBean();
			db1.setVal_x("2");
			db1.setVal_y(""+pg.getCount());
			result.add(db1);
			
			pg = new Paging();
			pg.setPageSize(3);
			// A fresh EntitlementIncomp and the same type filter are built again so that the
			// criterion added for the high count does not carry over to the medium count.
			pI = new EntitlementIncomp();
			pI.setEnvironment(env);
			if(type!=null) {
				Entitlement ent = new Entitlement();
				if (type.longValue() != 0){
        			if(isArcs){
						if (type.longValue() == 3){ //Entitlement and family 2
							ent.setType(2L);
							EntitlementFamily eF = new EntitlementFamily();
							eF.setId(2L);
							ent.setFamily(eF);
						} 
						if (type.longValue() == 2){ //Entitlement and family 1
							ent.setType(2L);
							EntitlementFamily eF = new EntitlementFamily();
							eF.setId(1L);
							ent.setFamily(eF);
						}
						if (type.longValue() == 1){
						      ent.setType(type);
						}
					}
					else {
						if(type.longValue()!=1){
							ent.setType(type);
						}else{
							ent.addCriteria("extType",1, 11);
						}
					}
				}
				pI.setEntitlement(ent);
			}
			// Forcing high to 0 counts only entitlements whose highest level is medium.
			pI.setHigh(0);
			pI.addCriteria("medium", 1, 1);
			l1 = cntSQL.cmdHome.findByCriteria(pI, pg);
			pg = (Paging)l1.get(0);
			DashBoardBean db2 = new DashBoardBean();
			db2.setVal_x("1");
			db2.setVal_y(""+pg.getCount());
			result.add(db2);
			
			pg = new Paging();
			pg.setPageSize(3);
			pI = new EntitlementIncomp();
			pI.setEnvironment(env);
			if(type!=null) {
				Entitlement ent = new Entitlement();
				if (type.longValue() != 0){
        			if(isArcs){
						if (type.longValue() == 3){ //Entitlement and family 2
							ent.setType(2L);
							EntitlementFamily eF = new EntitlementFamily();
							eF.setId(2L);
							ent.setFamily(eF);
						} 
						if (type.longValue() == 2){ //Entitlement and family 1
							ent.setType(2L);
							EntitlementFamily eF = new EntitlementFamily();
							eF.setId(1L);
							ent.setFamily(eF);
						}
						if (type.longValue() == 1){
						      ent.setType(type);
						}
					}
					else{
						if(type.longValue()!=1){
							ent.setType(type);
						}else{
							ent.addCriteria("extType",1, 11);
						}
					}
				}
				pI.setEntitlement(ent);
			}
			// High and medium are both forced to 0, so the low count excludes entitlements already
			// counted at a higher level.
			pI.setHigh(0);
			pI.setMedium(0);
			pI.addCriteria("low", 1, 1);
			l1 = cntSQL.cmdHome.findByCriteria(pI, pg);
			pg = (Paging)l1.get(0);
			DashBoardBean db3 = new DashBoardBean();
			db3.setVal_x("0");
			db3.setVal_y(""+pg.getCount());
			result.add(db3);
		}catch(Exception ex){
			logger.error(ex);
		}
		return result;
	}
	
	/**
	 * Copies the points in array order, so the level index order is kept in the list.
	 */
	private BeanList<DashBoardBean> convertDashboardBeanArray2BeanList(DashBoardBean[] dbArray){
		BeanList<DashBoardBean> result = new BeanList<DashBoardBean>();
		for(int i=0;i<dbArray.length;i++){
			result.add(dbArray[i]);
		}
		return result;
	}
	
}
