/*
 * Finds the people whose employments carry an internal-resource authorization matching a given
 * resource, optionally narrowed by user, group, entitlement or profile, and returns them as paged
 * UserBean lists. Each search converts incoming beans to entities with converter.AB2HB, reloads
 * them with checkID, and builds one Employment criteria object from its intResAuths, entitlement,
 * person, hierarchy and parent criteria. cntSQL.cmdHome.findByCriteria runs that object and
 * returns the person side of each match. Cascading searches on a unit or a risk first save
 * TmpJoin1 rows holding the related ids into the session, and an empty TmpJoin1 on the IntResAuth
 * then joins against them, so those rows must be saved before the query runs. The deprecated
 * overloads copy OrgUnitBean arguments into GroupBean, supply a hierarchy with id 1 where none is
 * given, and delegate.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.db.ICustomQuery;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.IntResAuth;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.ResourceFamily;
import com.jaldefen.profilemanager.backend.hbean.ResourceType;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin1;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.setting.GlobalSetting;
import com.jaldefen.rpd.backend.dao.TaskDAO;
import com.jaldefen.rpd.backend.dao.risk.RiskDAO;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.risk.Risk;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ConverterTester;

import java.util.HashSet;
import java.util.List;

/**
 * The logger, converter, cntSQL, getCntSQL and groupTotalCheck come from the superclass; each
 * non-deprecated search runs exactly one findByCriteria call and logs START and STOP around the
 * query it builds.
 */
public class IntResDAO extends SQLH {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example\n5725-T18\n(C)Copyright Example Corp. 2014-2016."
			+ "\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	public IntResDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * Returns people authorized on the single resource intResBean within hierarchyBean's
	 * hierarchy. intResBean and hierarchyBean are required, while userBean, groupBean and entBean
	 * only narrow the result. hier and code_scope go to groupTotalCheck, delegated picks the
	 * parent criterion, and paging is handed to findByCriteria unchanged.
	 */
	public BeanList<UserBean> findUser(
			UserBean userBean, 
			GroupBean groupBean,
			EntitlementBean entBean, 
			HierarchyBean hierarchyBean, 
			AbstractBean intResBean, 
			boolean hier, 
			boolean delegated, 
			String code_scope, 
			Paging paging
			) throws BackendException {
		DBMSException.checkForNotNull(intResBean, "intResBean");
		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");	
		// The reloaded hierarchy returned by checkID is the instance later attached to both the
		// group-person criterion and the employment.
		Hierarchy hierarchy=(Hierarchy) converter.AB2HB(hierarchyBean);
		hierarchy=(Hierarchy) cntSQL.cmdHome.checkID(hierarchy,true);		//controlla che esista
		Person p = (Person) converter.AB2HB(userBean);
		Bean res = converter.AB2HB(intResBean);
		res = (Bean) cntSQL.cmdHome.checkID(res ,true);
		// With no entBean, a blank Entitlement is still set on the employment; with one, the
		// reloaded entitlement restricts the employment to it.
		Entitlement jr = new Entitlement();
		if(entBean != null){
			jr = (Entitlement) converter.AB2HB(entBean);
			jr = (Entitlement) cntSQL.cmdHome.checkID(jr ,true);	
		}
		logger.debug("START ");
		/* --------------------------------------------------------
		 * gestione groupBean hairchia e ricerca con ou non base
		 * -------------------------------------------------------*/
		if(groupBean!=null){
			Group group = (Group) converter.AB2HB(groupBean);
			// groupTotalCheck may return null; the group criterion is then skipped and the search
			// is not restricted by group.
			group = groupTotalCheck(group, hierarchy, code_scope, hier);
			if (group!=null) {
				// A Person is created only so the group criterion has something to attach to when
				// no user filter was converted.
				if (p==null) {p=new Person();}
				GroupPerson gp=new GroupPerson();
				gp.setGroup(group);
				gp.setHierarchy(hierarchy);
				// The group filter is a criterion on the person's groupPersons collection, which
				// ties membership to this hierarchy.
				p.addCriteria("groupPersons", gp, 4);
			}
		}
		/* -------------------------------------------------------
		 * riempie l'entità intResAuth in base alla instanza res
		 * ----------------------------------------------------- */
		IntResAuth intResAuth = new IntResAuth();
		// Only the field for the resource's own type is set. Every other resource reference is
		// given a null criterion, so only authorizations on this single kind of resource are kept.
		// A resource of a type not listed here is rejected.
		if (res instanceof Group) {
			intResAuth.setGroup((Group) res);
			intResAuth.addCriteria("application", null, 6);
			intResAuth.addCriteria("entitlement", null, 6);
			intResAuth.addCriteria("task", null, 6);
			intResAuth.addCriteria("resourceType", null, 6);
			intResAuth.addCriteria("resourceFamily", null, 6);
		} else if (res instanceof Entitlement) {
			intResAuth.setEntitlement((Entitlement) res);
			intResAuth.addCriteria("application", null, 6);
			intResAuth.addCriteria("group", null, 6);
			intResAuth.addCriteria("task", null, 6);
			intResAuth.addCriteria("resourceType", null, 6);
			intResAuth.addCriteria("resourceFamily", null, 6);
			intResAuth.addCriteria("risk", null, 6);
		} else if (res instanceof Application) {
			intResAuth.setApplication((Application) res);
			intResAuth.addCriteria("group", null, 6);
			intResAuth.addCriteria("entitlement", null, 6);
			intResAuth.addCriteria("task", null, 6);
			intResAuth.addCriteria("resourceType", null, 6);
			intResAuth.addCriteria("resourceFamily", null, 6);
			intResAuth.addCriteria("risk", null, 6);
		} else if (res instanceof ResourceType) {
			intResAuth.setResourceType((ResourceType) res);
			intResAuth.addCriteria("application", null, 6);
			intResAuth.addCriteria("group", null, 6);
			intResAuth.addCriteria("entitlement", null, 6);
			intResAuth.addCriteria("task", null, 6);
			intResAuth.addCriteria("resourceFamily", null, 6);
			intResAuth.addCriteria("risk", null, 6);
		} else if (res instanceof ResourceFamily) {
			intResAuth.setResourceFamily((ResourceFamily) res);
			intResAuth.addCriteria("application", null, 6);
			intResAuth.addCriteria("group", null, 6);
			intResAuth.addCriteria("entitlement", null, 6);
			intResAuth.addCriteria("resourceType", null, 6);
			intResAuth.addCriteria("task", null, 6);
			intResAuth.addCriteria("risk", null, 6);
		} else if (res instanceof Task) {
			intResAuth.setTask((Task) res);
			// Task and risk authorizations also match on the environment of the reloaded resource.
			intResAuth.setEnvironment(((Task) res).getEnvironment());
			intResAuth.addCriteria("application", null, 6);
			intResAuth.addCriteria("group", null, 6);
			intResAuth.addCriteria("entitlement", null, 6);
			intResAuth.addCriteria("resourceType", null, 6);
			intResAuth.addCriteria("resourceFamily", null, 6);
			intResAuth.addCriteria("risk", null, 6);
		} else if (res instanceof Risk) {
			intResAuth.setRisk((Risk) res);
			intResAuth.setEnvironment(((Risk) res).getEnvironment());
			intResAuth.addCriteria("task", null, 6);
			intResAuth.addCriteria("application", null, 6);
			intResAuth.addCriteria("group", null, 6);
			intResAuth.addCriteria("entitlement", null, 6);
			intResAuth.addCriteria("resourceType", null, 6);
			intResAuth.addCriteria("resourceFamily", null, 6);
		} else {
			// Any other resource class ends the search here, before any employment criterion is
			// built.
			throw new DBMSException(324);
		}
		/* ---------------------------------------------------
		 * riempie employment in base ai criteria in input
		 * ---------------------------------------------- */
		Employment empl = new Employment();
		// Employment is the root of the query: it must hold an authorization matching intResAuth,
		// and the person, entitlement and hierarchy set below filter it further.
		empl.addCriteria("intResAuths", intResAuth, 4);
		// delegated only changes the operator code applied to a null parent value; every other
		// criterion is identical in both cases.
		if (!delegated)	{empl.addCriteria("parent", null, 6);} 
		else {empl.addCriteria("parent", null, 5);}
		empl.setEntitlement(jr);
		empl.setPerson(p);
		empl.setHierarchy(hierarchy);
		// Asking for the person side makes the query return persons, which list2BeanList turns
		// into the UserBean list.
		empl.setObjReturn("person");

		/* -------------------------
		 * 6.execute findByCriteria
		 * ------------------------ */
		List<?> list =  cntSQL.cmdHome.findByCriteria(empl,paging); 
		BeanList<UserBean> result=converter.list2BeanList(list);
		logger.debug("STOP ");
		return result;
	}

	/**
	 * Keeps the OrgUnitBean signature by copying ouBean, and intResBean when it is an OrgUnitBean,
	 * into GroupBean, then runs the main search in the hierarchy with id 1.
	 */
	@Deprecated
	public BeanList<UserBean> findUser(
			UserBean userBean, 
			OrgUnitBean ouBean, 
			EntitlementBean entBean, 
			AbstractBean intResBean, 
			boolean hier, 
			boolean delegated, 
			String code_scope, 
			Paging paging
			) throws BackendException {

		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		if(intResBean instanceof OrgUnitBean){
			intResBean = (AbstractBean) ConverterTester.copyClass(intResBean, new GroupBean()); 
		}
		
		return findUser(userBean, groupBean, entBean, new HierarchyBean(Long.valueOf(1)), intResBean,
				hier, delegated, code_scope, paging); 
	}

	/**
	 * Copies both unit beans into GroupBean and delegates to the cascading unit search below.
	 */
	@Deprecated
	public BeanList<UserBean> findUserIntOU(
			UserBean userBean, 
			OrgUnitBean ouBean, 
			EntitlementBean entBean, 
			OrgUnitBean intResBean, 
			boolean hier, 
			boolean delegated, 
			String code_scope, 
			Paging paging
			) throws BackendException {
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		GroupBean intResGroupBean = ConverterTester.copyClass(intResBean, new GroupBean());
		
		return findUserIntOU(userBean, groupBean, entBean, intResGroupBean,
				hier, delegated, code_scope, paging);
	}
	
	/**
	 * Finds people authorized on the unit intResBean or on any unit id that findIDOUParent returns
	 * for it, rather than on that unit alone. Only intResBean is required; a null entBean leaves a
	 * blank Entitlement on the employment.
	 */
	public BeanList<UserBean> findUserIntOU(
			UserBean userBean, 
			GroupBean groupBean, 
			EntitlementBean entBean,
			GroupBean intResBean,	
			boolean hier, 
			boolean delegated, 
			String code_scope, 
			Paging paging
			) throws BackendException {
		DBMSException.checkForNotNull(intResBean, "intResBean");
		/*---------------------------------
		 * 1.riempie person in base a user
		 * ---------------------------------*/
		Person p = (Person) converter.AB2HB(userBean);
		/*----------------
		 *2.riempie resOU
		 * --------------*/
		Group resOU = (Group) converter.AB2HB(intResBean);
		// The unit is always looked up in the hierarchy with id 1, whatever the bean carried, and
		// the reloaded unit's hierarchy then scopes the group filter and the employment.
		resOU.setHierarchy(new Hierarchy(((long) 1)));
		resOU = (Group) cntSQL.cmdHome.checkID(resOU,true);
		/*-------------------------
		 * 3.riempie entitlement
		 * ------------------------*/
		Entitlement ent = new Entitlement();
		if(entBean != null){
			ent = (Entitlement) converter.AB2HB(entBean);
			ent = (Entitlement) cntSQL.cmdHome.checkID(ent ,true);	
		}
		/* ---------------------------------------------------------  
		 * trova tutte le OU in base alla OU parent (resOU)
		 * ---------------------------------------------------------  
		 * CREA LE JOIN TABLE TMPJOIN1 CON LE OU
		 * --------------------------------------------------------- */
		logger.debug("START ");
		// The custom query comes from GlobalSetting; it receives resOU's id and the connection
		// returned by getCntSQL.
		ICustomQuery customQuery = GlobalSetting.getCustomQuery();
		List<Long> idOUs=customQuery.findIDOUParent(resOU.getId(),getCntSQL());
		// One TmpJoin1 row is saved per returned unit id, so ids 10, 11 and 12 give three rows,
		// and the later join accepts authorizations on any of those units.
		for(Long idOU:idOUs){
			TmpJoin1 tmpJoin1=new TmpJoin1(idOU);
			cntSQL.cmdHome.getSession().save(tmpJoin1);
		}
		/* --------------------------------------------------------
		 * gestione groupBean hairchia e ricerca con ou non base
		 * -------------------------------------------------------*/
		if(groupBean!=null){
			Group group = (Group) converter.AB2HB(groupBean);
			// The group filter uses the hierarchy of the reloaded unit, not a separate hierarchy
			// argument.
			group = groupTotalCheck(group, resOU.getHierarchy(), code_scope, hier);
			if (group!=null) {
				if (p==null) {p=new Person();}
				GroupPerson gp=new GroupPerson();
				gp.setGroup(group);
				gp.setHierarchy(resOU.getHierarchy());
				p.addCriteria("groupPersons", gp, 4);
			}
		}
		/* -------------------------------------------------------
		 * intResAuth in join con le OU di TMPJOIN1
		 * ----------------------------------------------------- */
		IntResAuth intResAuth = new IntResAuth();
		// The empty TmpJoin1 is a join marker, not a filter value: it links the authorization to
		// the rows saved above instead of naming a single group.
		intResAuth.setTmpJoinOu(new TmpJoin1());
		/* ---------------------------------------------------
		 * riempie employment in base ai criteria in input
		 * ---------------------------------------------- */
		Employment empl = new Employment();
		empl.addCriteria("intResAuths", intResAuth, 4);
		if (!delegated)	{empl.addCriteria("parent", null, 6);} 
		else {empl.addCriteria("parent", null, 5);}
		empl.setEntitlement(ent);
		empl.setPerson(p);
		empl.setHierarchy(resOU.getHierarchy());
		empl.setObjReturn("person");

		/* -------------------------
		 * 6.execute findByCriteria
		 * ------------------------ */
		List<?> list =  cntSQL.cmdHome.findByCriteria(empl,paging); 
		BeanList<UserBean> result=converter.list2BeanList(list);
		logger.debug("STOP ");
		return result;		
	}
	
	/**
	 * Same bean copying as the deprecated findUser, then the profile search runs in the hierarchy
	 * with id 1.
	 */
	@Deprecated
	public BeanList<UserBean> findUserByProfile(
			UserBean userBean, 
			OrgUnitBean ouBean, 
			AbstractBean intResBean, 
			BeanList<EntitlementBean> blEntBean,
			boolean hier, 
			boolean delegated, 
			String code_scope, 
			Paging paging
			) throws BackendException {

		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		if(intResBean instanceof OrgUnitBean){
			intResBean = (AbstractBean) ConverterTester.copyClass(intResBean, new GroupBean());
		}
		return findUserByProfile(userBean, groupBean, blEntBean, new HierarchyBean(Long.valueOf(1)),
				intResBean, hier, delegated, code_scope, paging); 
	}
	
	/**
	 * Like findUser, but the employment's entitlement must have an entitlementParentFlatHier entry
	 * whose child is one of blEntBean's entitlements, rather than being one given entitlement.
	 * hierarchyBean is needed only when groupBean is given, and the employment itself is not
	 * restricted by hierarchy.
	 */
	public BeanList<UserBean> findUserByProfile(
			UserBean userBean, 
			GroupBean groupBean, 
			BeanList<EntitlementBean> blEntBean,
			HierarchyBean hierarchyBean,
			AbstractBean intResBean, 
			boolean hier, 
			boolean delegated, 
			String code_scope, 
			Paging paging
			) throws BackendException {
		DBMSException.checkForNotNull(intResBean, "intResBean");
		DBMSException.checkForNotNull(blEntBean, "blEntBean");
		// The hierarchy is only checked when a group filter needs it; below it is converted but
		// not reloaded with checkID.
		if(groupBean!=null){DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");}
		/* -----------------
		 * 1.riempie Person
		 * -----------------*/
		Person p = (Person) converter.AB2HB(userBean);
		/* ----------------
		 * 2.riempie resInt
		 * ---------------- */
		Bean res = converter.AB2HB(intResBean);
		res = (Bean) cntSQL.cmdHome.checkID(res ,true);
		logger.debug("START ");
				/* --------------------------------------------------------
		 * gestione groupBean hairchia e ricerca con ou non base
		 * -------------------------------------------------------*/
		if(groupBean!=null){
			Hierarchy hierarchy=(Hierarchy) converter.AB2HB(hierarchyBean);
			Group group = (Group) converter.AB2HB(groupBean);
			group = groupTotalCheck(group, hierarchy, code_scope, hier);
			if (group!=null) {
				if (p==null) {p=new Person();}
				GroupPerson gp=new GroupPerson();
				gp.setGroup(group);
				gp.setHierarchy(hierarchy);
				p.addCriteria("groupPersons", gp, 4);
			}
		}
		IntResAuth intResAuth = new IntResAuth();
		if (res instanceof Group) {
			intResAuth.setGroup((Group) res);
			intResAuth.addCriteria("application", null, 6);
			intResAuth.addCriteria("entitlement", null, 6);
			intResAuth.addCriteria("task", null, 6);
			intResAuth.addCriteria("resourceType", null, 6);
			intResAuth.addCriteria("resourceFamily", null, 6);
			intResAuth.addCriteria("risk", null, 6);
		} else if (res instanceof Entitlement) {
			intResAuth.setEntitlement((Entitlement) res);
			intResAuth.addCriteria("application", null, 6);
			intResAuth.addCriteria("organizationalUnit", null, 6);
			intResAuth.addCriteria("task", null, 6);
			intResAuth.addCriteria("resourceType", null, 6);
			intResAuth.addCriteria("resourceFamily", null, 6);
			intResAuth.addCriteria("risk", null, 6);
		} else if (res instanceof Application) {
			intResAuth.setApplication((Application) res);
			intResAuth.addCriteria("organizationalUnit", null, 6);
			intResAuth.addCriteria("entitlement", null, 6);
			intResAuth.addCriteria("task", null, 6);
			intResAuth.addCriteria("resourceType", null, 6);
			intResAuth.addCriteria("resourceFamily", null, 6);
			intResAuth.addCriteria("risk", null, 6);	
		} else if (res instanceof ResourceType) {
			intResAuth.setResourceType((ResourceType) res);
			intResAuth.addCriteria("application", null, 6);
			intResAuth.addCriteria("organizationalUnit", null, 6);
			intResAuth.addCriteria("entitlement", null, 6);
			intResAuth.addCriteria("task", null, 6);
			intResAuth.addCriteria("resourceFamily", null, 6);
			intResAuth.addCriteria("risk", null, 6);
		} else if (res instanceof ResourceFamily) {
			intResAuth.setResourceFamily((ResourceFamily) res);
			intResAuth.addCriteria("application", null, 6);
			intResAuth.addCriteria("organizationalUnit", null, 6);
			intResAuth.addCriteria("entitlement", null, 6);
			intResAuth.addCriteria("resourceType", null, 6);
			intResAuth.addCriteria("task", null, 6);
			intResAuth.addCriteria("risk", null, 6);
		} else if (res instanceof Task) {
			intResAuth.setTask((Task) res);
			intResAuth.setEnvironment(((Task) res).getEnvironment());
			intResAuth.addCriteria("application", null, 6);
			intResAuth.addCriteria("organizationalUnit", null, 6);
			intResAuth.addCriteria("entitlement", null, 6);
			intResAuth.addCriteria("resourceType", null, 6);
			intResAuth.addCriteria("resourceFamily", null, 6);
			intResAuth.addCriteria("risk", null, 6);
		} else if (res instanceof Risk) {
			intResAuth.setRisk((Risk) res);
			intResAuth.setEnvironment(((Risk) res).getEnvironment());
			intResAuth.addCriteria("application", null, 6);
			intResAuth.addCriteria("organizationalUnit", null, 6);
			intResAuth.addCriteria("entitlement", null, 6);
			intResAuth.addCriteria("resourceType", null, 6);
			intResAuth.addCriteria("resourceFamily", null, 6);
			intResAuth.addCriteria("task", null, 6);
		} else {
			throw new DBMSException(324);
		}
		/* -------------------
		 * 5.riempie employment
		 * ------------------- */
		Employment empl = new Employment();
		empl.addCriteria("intResAuths", intResAuth, 4);
		if (!delegated	) {empl.addCriteria("parent", null, 6);} 
		else {empl.addCriteria("parent", null, 5);}
		empl.setPerson(p);
		empl.setObjReturn("person");
		// efh collects the entitlements that must appear as child of a flat-hierarchy parent link
		// of the employment's entitlement.
		EntitlementFlatHier efh=new EntitlementFlatHier();
		// With more than one bean, each reloaded entitlement becomes an OR criterion on child, so
		// entitlements A, B and C give child A or B or C; otherwise the first entry is set
		// directly as child.
		if(blEntBean.size()>1){
			for(EntitlementBean entitlementBean:blEntBean){
				Entitlement entitlement = (Entitlement) converter.AB2HB(entitlementBean);
				entitlement = (Entitlement) cntSQL.cmdHome.checkID(entitlement ,true);
				efh.addOrCriteria("child", entitlement, 4);
			}
		}else{
			/* -------------------------
			* 6.riempie entitlement
			* ------------------------ */
			Entitlement entitlement = (Entitlement) converter.AB2HB(blEntBean.get(0));
			entitlement = (Entitlement) cntSQL.cmdHome.checkID(entitlement ,true);
			efh.setChild(entitlement);
		}
		// The blank tmpEnt carries only the flat-hierarchy criterion, so any entitlement with a
		// matching parent link qualifies.
		Entitlement tmpEnt=new Entitlement();
		tmpEnt.addCriteria("entitlementParentFlatHier", efh, 4);
		empl.setEntitlement(tmpEnt);
		/* -------------------------
		 * 7.execute findByCriteria
		 * ------------------------ */
		List<?> list =  cntSQL.cmdHome.findByCriteria(empl,paging); 
		BeanList<UserBean> result=converter.list2BeanList(list);
		logger.debug("STOP ");
		return result;		
	}
	
	/**
	 * Copies both unit beans into GroupBean and runs the cascading entitlement search in the
	 * hierarchy with id 1.
	 */
	@Deprecated
	public BeanList<UserBean> findUserIntOUByProfile(
			UserBean userBean, 
			OrgUnitBean ouBean, 
			OrgUnitBean intResBean, 
			BeanList<EntitlementBean> blEntBean,
			boolean hier, 
			boolean delegated, 
			String code_scope, 
			Paging paging
			) throws BackendException {
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		GroupBean intResGroupBean = ConverterTester.copyClass(intResBean, new GroupBean());
		
		return findUserByIntOUAndEntitlement(
				userBean, 
				groupBean, 
				intResGroupBean, 
				blEntBean,
				new HierarchyBean(Long.valueOf(1)), 
				hier, 
				delegated, 
				code_scope, 
				paging);
	}
	
	/**
	 * GroupBean form of the deprecated call; it supplies the hierarchy with id 1 and delegates.
	 */
	@Deprecated
	public BeanList<UserBean> findUserIntOUByProfile(
			UserBean userBean, 
			GroupBean groupBean, 
			GroupBean intResBean, 
			BeanList<EntitlementBean> blEntBean,
			boolean hier, 
			boolean delegated, 
			String code_scope, 
			Paging paging
			) throws BackendException {
		return findUserByIntOUAndEntitlement(
				userBean, 
				groupBean, 
				intResBean, 
				blEntBean,
				new HierarchyBean(Long.valueOf(1)), 
				hier, 
				delegated, 
				code_scope, 
				paging);
	}
	
	/**
	 * Cascading entitlement search: authorizations must be on intResBean or a unit returned by
	 * findIDOUParent. The employment's entitlement must itself be one of blEntBean's entitlements,
	 * matched by id, without the flat-hierarchy step that findUserByProfile uses.
	 */
	public BeanList<UserBean> findUserByIntOUAndEntitlement(
			UserBean userBean, 
			GroupBean groupBean, 
			GroupBean intResBean, 
			BeanList<EntitlementBean> blEntBean,
			HierarchyBean hierarchyBean, 
			boolean hier, 
			boolean delegated, 
			String code_scope, 
			Paging paging
			) throws BackendException {
		DBMSException.checkForNotNull(intResBean, "intResBean");
		DBMSException.checkForNotNull(blEntBean, "blEntBean");
		if(groupBean!=null){DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");}
		/*---------------------------------
		 * 1.riempie person in base a user
		 * ---------------------------------*/
		Person p = (Person) converter.AB2HB(userBean);
		/*----------------
		 *2.riempie resOU
		 * --------------*/
		Group resOU = (Group) converter.AB2HB(intResBean);
		// Unlike findUserIntOU, the unit is reloaded with the hierarchy its bean carries.
		resOU = (Group) cntSQL.cmdHome.checkID(resOU,true);
		/*-------------------------
		 * 3.riempie entitlement
		 * ------------------------*/
		Entitlement ent = new Entitlement();
		// Several entitlements become OR criteria on id, so ids 7 and 9 give id 7 or id 9; with a
		// single entry, ent is replaced by that reloaded entitlement itself.
		if(blEntBean.size()>1){
			for(EntitlementBean entitlementBean:blEntBean){
				Entitlement entitlement = (Entitlement) converter.AB2HB(entitlementBean);
				entitlement = (Entitlement) cntSQL.cmdHome.checkID(entitlement ,true);
				ent.addOrCriteria("id", entitlement.getId(), 4);
			}
		}else{
			Entitlement entitlement = (Entitlement) converter.AB2HB(blEntBean.get(0));
			ent = (Entitlement) cntSQL.cmdHome.checkID(entitlement ,true);
		}
		/* ---------------------------------------------------------  
		 * trova tutte le OU in base alla OU parent (resOU)
		 * ---------------------------------------------------------  
		 * CREA LE JOIN TABLE TMPJOIN1 CON LE OU
		 * --------------------------------------------------------- */
		logger.debug("START ");
	
		ICustomQuery customQuery=GlobalSetting.getCustomQuery();
		List<Long> idOUs=customQuery.findIDOUParent(resOU.getId(),getCntSQL());
		// These rows must exist before findByCriteria, where the join marker on intResAuth reads
		// them.
		for(Long idOU:idOUs){
			TmpJoin1 tmpJoin1=new TmpJoin1(idOU);
			cntSQL.cmdHome.getSession().save(tmpJoin1);
		}
		/* --------------------------------------------------------
		 * gestione groupBean hairchia e ricerca con ou non base
		 * -------------------------------------------------------*/
		if(groupBean!=null){
			Hierarchy hierarchy=(Hierarchy) converter.AB2HB(hierarchyBean);
			Group group = (Group) converter.AB2HB(groupBean);
			group = groupTotalCheck(group, hierarchy, code_scope, hier);
			if (group!=null) {
				if (p==null) {p=new Person();}
				GroupPerson gp=new GroupPerson();
				gp.setGroup(group);
				gp.setHierarchy(hierarchy);
				p.addCriteria("groupPersons", gp, 4);
			}
		}
		/* -------------------------------------------------------
		 * intResAuth in join con le OU di TMPJOIN1
		 * ----------------------------------------------------- */
		IntResAuth intResAuth = new IntResAuth();
		intResAuth.setTmpJoinOu(new TmpJoin1());
		/* ---------------------------------------------------
		 * riempie employment in base ai criteria in input
		 * ---------------------------------------------- */
		Employment empl = new Employment();
		empl.addCriteria("intResAuths", intResAuth, 4);
		if (!delegated)	{empl.addCriteria("parent", null, 6);} 
		else {empl.addCriteria("parent", null, 5);}
		// No hierarchy is set on this employment; hierarchyBean only scopes the group filter.
		empl.setEntitlement(ent);
		empl.setPerson(p);
		empl.setObjReturn("person");

		/* -------------------------
		 * 6.execute findByCriteria
		 * ------------------------ */
		List<?> list =  cntSQL.cmdHome.findByCriteria(empl,paging); 
		BeanList<UserBean> result=converter.list2BeanList(list);
		logger.debug("STOP ");
		return result;
	}


	//-- punctualAssignment: se true tiene conto solo delle assegnazioni puntuali sull' OU selezionata
	//-- se false include la ricerca a cascata sulle OU
	@Deprecated
	public BeanList findUserIntOUByProfile(
			UserBean userBean, 
			OrgUnitBean ouBean, 
			OrgUnitBean intResBean, 
			EntitlementBean entProfileBean, 
			boolean hier, 
			boolean punctualAssignment, 
			boolean delegated, 
			String code_scope, 
			Paging paging
			) throws BackendException {
		
		// Copies both unit beans into GroupBean and passes punctualAssignment through to the
		// profile search in the hierarchy with id 1.
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		GroupBean intResGroupBean = ConverterTester.copyClass(intResBean, new GroupBean());
		
		return findUserByIntOUAndProfile(
				userBean, groupBean, 
				intResGroupBean, 
				entProfileBean, 
				new HierarchyBean(Long.valueOf(1)), 
				hier, 
				punctualAssignment,
				delegated, 
				code_scope, 
				paging);
				
	}
	
	/**
	 * GroupBean form of the deprecated call; it supplies the hierarchy with id 1 and delegates
	 * with every other argument unchanged.
	 */
	@Deprecated
	public BeanList findUserIntOUByProfile(
			UserBean userBean, 
			GroupBean groupBean, 
			GroupBean intResBean, 
			EntitlementBean entProfileBean, 
			boolean hier, 
			boolean punctualAssignment, 
			boolean delegated, 
			String code_scope, 
			Paging paging
			) throws BackendException {
		return findUserByIntOUAndProfile(
				userBean, groupBean, 
				intResBean, 
				entProfileBean,
				new HierarchyBean(Long.valueOf(1)), 
				hier, 
				punctualAssignment, 
				delegated, 
				code_scope, 
				paging);
	}
	
	/**
	 * Finds people authorized on the unit intResBean whose employment's entitlement has a
	 * flat-hierarchy parent link with entProfileBean's entitlement as child. punctualAssignment
	 * chooses between that unit alone and all units returned by findIDOUParent. The result is a
	 * raw BeanList of the persons found.
	 */
	public BeanList findUserByIntOUAndProfile(
			UserBean userBean, 
			GroupBean groupBean, 
			GroupBean intResBean, 
			EntitlementBean entProfileBean,
			HierarchyBean hierarchyBean, 
			boolean hier, 
			boolean punctualAssignment, 
			boolean delegated, 
			String code_scope, 
			Paging paging
			) throws BackendException {
		DBMSException.checkForNotNull(intResBean, "intResBean");
		DBMSException.checkForNotNull(entProfileBean, "entProfileBean");
		if(groupBean!=null){DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");}
		/*---------------------------------
		 * 1.riempie person in base a user
		 * ---------------------------------*/
		Person p = (Person) converter.AB2HB(userBean);
		/*----------------
		 *2.riempie resOU
		 * --------------*/
		Group resOU = (Group) converter.AB2HB(intResBean);
		// The unit must exist, but only its id is used afterwards, in both the punctual and the
		// cascading branch.
		resOU = (Group) cntSQL.cmdHome.checkID(resOU,true);
		/*-------------------------
		 * 3.riempie entitlement
		 * ------------------------*/
		Entitlement entitlement = (Entitlement) converter.AB2HB(entProfileBean);
		// The profile entitlement must exist; it becomes the child of the flat-hierarchy criterion
		// below.
		entitlement = (Entitlement) cntSQL.cmdHome.checkID(entitlement,true);
		/* --------------------------------------------------------
		 * gestione groupBean gairchia e ricerca con ou non base
		 * -------------------------------------------------------*/
		if(groupBean!=null){
			Hierarchy hierarchy=(Hierarchy) converter.AB2HB(hierarchyBean);
			Group group = (Group) converter.AB2HB(groupBean);
			group = groupTotalCheck(group, hierarchy, code_scope, hier);
			if (group!=null) {
				if (p==null) {p=new Person();}
				GroupPerson gp=new GroupPerson();
				gp.setGroup(group);
				gp.setHierarchy(hierarchy);
				p.addCriteria("groupPersons", gp, 4);
			}
		}
		/* -------------------------------------------------------
		 * riempie l'entità intResAuth in base a punctualAssignment
		 * ----------------------------------------------------- */
		IntResAuth intResAuth = new IntResAuth();
		// Punctual mode matches the unit's id directly and saves no TmpJoin1 rows; the other mode
		// saves one row per returned id and joins against them.
		if (punctualAssignment) {
			Group group = new Group(resOU.getId());
			intResAuth.setGroup(group);
		} else {
			/* ---------------------------------------------------------  
			 * trova tutte le OU in base alla OU parent (resOU)
			 * ---------------------------------------------------------  
			 *CREA LE JOIN TABLE TMPJOIN1 CON LE OU
			 * --------------------------------------------------------- */
			ICustomQuery customQuery=GlobalSetting.getCustomQuery();
			List<Long> idOUs=customQuery.findIDOUParent(resOU.getId(),getCntSQL());
			for(Long idOU:idOUs){
				TmpJoin1 tmpJoin1=new TmpJoin1(idOU);
				cntSQL.cmdHome.getSession().save(tmpJoin1);
				// flush writes each row out at once and evict detaches it, so the session does not
				// keep the saved objects while the query still sees the written rows.
				cntSQL.cmdHome.getSession().flush();
				cntSQL.cmdHome.getSession().evict(tmpJoin1);
			}
			intResAuth.setTmpJoinOu(new TmpJoin1());
		}
		// The employment's entitlement must have a flat-hierarchy parent link whose child is this
		// entitlement.
		EntitlementFlatHier efh=new EntitlementFlatHier();
		efh.setChild(entitlement);
		Entitlement role = new Entitlement();
		role.addCriteria("entitlementParentFlatHier", efh, 4);
		/* ---------------------------------------------------
		 * riempie employment in base ai criteria in input
		 * ---------------------------------------------- */
		Employment empl = new Employment();
		empl.addCriteria("intResAuths", intResAuth, 4);
		if (!delegated)	{empl.addCriteria("parent", null, 6);} 
		else {empl.addCriteria("parent", null, 5);}
		empl.setEntitlement(role);
		empl.setPerson(p);
		empl.setObjReturn("person");
		/* -------------------------
		 * 6.execute findByCriteria
		 * ------------------------ */
		List<?> list =  cntSQL.cmdHome.findByCriteria(empl,paging); 
		BeanList result=converter.list2BeanList(list);
		logger.debug("STOP ");
		return result;
	}
	
	/**
	 * Copies ouBean into GroupBean and runs the risk search in the hierarchy with id 1.
	 */
	@Deprecated
	public BeanList findUserIntRiskByProfile(
			UserBean userBean, 
			OrgUnitBean ouBean,
			RiskBean riskBean, 
			BeanList<EntitlementBean> blEntBean, 
			boolean hier, 
			boolean delegated, 
			String code_scope, 
			Paging paging
			) throws BackendException {
		
		GroupBean groupBean = ConverterTester.copyClass(ouBean, new GroupBean());
		return findUserByIntRiskAndEntitlement(
				userBean, 
				groupBean,
				riskBean,
				blEntBean, 
				new HierarchyBean(Long.valueOf(1)),
				hier, 
				delegated, 
				code_scope, 
				paging);	
	}
	
	/**
	 * Reorders the arguments for findUserByIntRiskAndEntitlement and delegates unchanged.
	 */
	@Deprecated
	public BeanList<UserBean> findUserIntRiskByProfile(
			UserBean userBean, 
			GroupBean groupBean,
			HierarchyBean hierarchyBean, 
			RiskBean riskBean, 
			BeanList<EntitlementBean> blEntBean, 
			boolean hier, 
			boolean delegated, 
			String code_scope, 
			Paging paging
			) throws BackendException {
		return findUserByIntRiskAndEntitlement(
				userBean, 
				groupBean,
				riskBean,
				blEntBean, 
				hierarchyBean,
				hier, 
				delegated, 
				code_scope, 
				paging);
	}
	
	/**
	 * Finds people authorized on any task tied to riskBean or on any task in those tasks' parent
	 * paths, provided the employment's entitlement is one of blEntBean's. Task ids are collected
	 * through RiskDAO and TaskDAO, both given this DAO, then deduplicated and saved as TmpJoin1
	 * rows for the authorization to join against.
	 */
	public BeanList<UserBean> findUserByIntRiskAndEntitlement(
			UserBean userBean, 
			GroupBean groupBean,
			RiskBean riskBean, 
			BeanList<EntitlementBean> blEntBean, 
			HierarchyBean hierarchyBean,
			boolean hier, 
			boolean delegated, 
			String code_scope, 
			Paging paging
			) throws BackendException {
		DBMSException.checkForNotNull(riskBean, "riskBean");
		DBMSException.checkForNotNull(blEntBean, "blEntBean");
		// hierarchyBean is required only when groupBean is given.
		if(groupBean!=null){DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");}
		/*---------------------------------
		 * 1.riempie person in base a user
		 * ---------------------------------*/
		Person p = (Person) converter.AB2HB(userBean);
		/*----------------
		 *2. riempie risk
		 * --------------*/
		Risk risk= (Risk) converter.AB2HB(riskBean);
		risk = (Risk) cntSQL.cmdHome.checkID(risk, true);
		
		/* -------------------------------------------------  
		 * Trova tutti i task in base al rischio
		 * ------------------------------------------------- */
		RiskDAO riskDAO = new RiskDAO(logger); 
		riskDAO.setDAO(this);
		// A set drops tasks that are returned more than once across pages.
		HashSet<TaskBean> hsTaskBean = new HashSet<TaskBean>();
		Paging pagingTask = new Paging();
		// Pages of 200 tasks are requested; incrementPage runs before every fetch, and the loop
		// stops once hasMorePage reports no further page.
		pagingTask.setPageSize(200);
		BeanList<TaskBean> bl;
		do {
			pagingTask.incrementPage();
			bl = riskDAO.findTask(null, riskBean, null, pagingTask);
			hsTaskBean.addAll(bl);
		} while(pagingTask.hasMorePage());
		
		/* ---------------------------------------------------  
		 * Trova tutti i parent di tutti i task
		 * ------------------------------------------------- */		
		TaskDAO taskDAO = new TaskDAO(logger);
		taskDAO.setDAO(this);
		
		// Parent ids are gathered in a set, so a parent shared by several tasks, for example a
		// common ancestor of tasks 5 and 8, is saved as a single TmpJoin1 row.
		HashSet<Long> hsTaskParentID = new HashSet<Long>();
		for (TaskBean taskBean: hsTaskBean) {
			 BeanList<TaskBean> blParentTask = taskDAO.findParentPath(taskBean, null);
			 for (TaskBean parentTask:blParentTask) {
				 hsTaskParentID.add(parentTask.getId());
			 }
		}
		
		/* -------------------------------------------------  
		 * CREA LE JOIN TABLE TMPJOIN1 CON i TASK PARENT 
		 * ------------------------------------------------- */
		for(Long taskParentId: hsTaskParentID) {
			TmpJoin1 tmpJoin1 = new TmpJoin1(taskParentId);
			cntSQL.cmdHome.getSession().save(tmpJoin1);
		}
		
		/*-------------------------
		 * 3.riempie entitlement
		 * ------------------------*/
		Entitlement ent = new Entitlement();
		// Same id matching as findUserByIntOUAndEntitlement: several entries become OR criteria on
		// id, and a single entry replaces ent with the reloaded entitlement.
		if(blEntBean.size()>1){
			for(EntitlementBean entitlementBean:blEntBean){
				Entitlement entitlement = (Entitlement) converter.AB2HB(entitlementBean);
				entitlement = (Entitlement) cntSQL.cmdHome.checkID(entitlement ,true);
				ent.addOrCriteria("id", entitlement.getId(), 4);
			}
		}else{
			Entitlement entitlement = (Entitlement) converter.AB2HB(blEntBean.get(0));
			ent = (Entitlement) cntSQL.cmdHome.checkID(entitlement ,true);
		}
		/* --------------------------------------------------------
		 * gestione groupBean hairchia e ricerca con ou non base
		 * -------------------------------------------------------*/
		logger.debug("START ");
		if(groupBean!=null){
		Hierarchy hierarchy=(Hierarchy) converter.AB2HB(hierarchyBean);
			Group group = (Group) converter.AB2HB(groupBean);
			group = groupTotalCheck(group, hierarchy, code_scope, hier);
			if (group!=null) {
				if (p==null) {p=new Person();}
				GroupPerson gp=new GroupPerson();
				gp.setGroup(group);
				gp.setHierarchy(hierarchy);
				p.addCriteria("groupPersons", gp, 4);
			}
		}
		
		
		/* -------------------------------------------------------  
		 * IntResAuth usa tmpJoin1 per eqset sul task a cascata
		 * ------------------------------------------------------ */
		IntResAuth intResAuth = new IntResAuth();
		// setTmpJoinTask joins the authorization's task to the saved task rows instead of naming
		// one task.
		intResAuth.setTmpJoinTask(new TmpJoin1());
		/* ---------------------------------------------------
		 * riempie employment in base ai criteria in input
		 * ---------------------------------------------- */
		Employment empl = new Employment();
		empl.addCriteria("intResAuths", intResAuth, 4);
		if (!delegated)	{empl.addCriteria("parent", null, 6);} 
		else {empl.addCriteria("parent", null, 5);}
		// No hierarchy is set on the employment; hierarchyBean only scopes the group filter.
		empl.setEntitlement(ent);
		empl.setPerson(p);
		empl.setObjReturn("person");

		/* -------------------------
		 * 6.execute findByCriteria
		 * ------------------------ */
		List<?> list =  cntSQL.cmdHome.findByCriteria(empl,paging); 
		BeanList<UserBean> result=converter.list2BeanList(list);
		logger.debug("STOP ");
		return result;
	}
	

}
