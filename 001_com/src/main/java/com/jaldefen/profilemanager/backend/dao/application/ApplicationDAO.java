/*
 * Reads and writes application records and the entitlements, functionality types and groups tied
 * to them. Incoming beans are turned into persistent objects with the inherited converter, queried
 * or saved through cntSQL.cmdHome, and converted back. Searches are built as filter objects whose
 * set fields act as criteria, and setObjReturn chooses which related entity the query returns.
 * Writes first look up an existing record by name and raise DBMSException 720 when another record
 * already holds that name. Entitlement fulfilment delegates to ExternalRoleDAO, EntitlementDAO and
 * PMQueries, each handed this DAO through setDAO.
 */
package com.jaldefen.profilemanager.backend.dao.application;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.external.ExternalRoleDAO;
import com.jaldefen.profilemanager.backend.dao.procedure.PMQueries;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.ApplicationProperty;
import com.jaldefen.profilemanager.backend.hbean.FunctionalityType;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Target;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.backend.utility.BuildGroupHier;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.FunctionalityTypeBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.GroupCBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitCBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.profilemanager.common.enumerations.LiveEvents;
import com.jaldefen.ruleengine.backend.hbean.Flow;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.RetryException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.utility.ConverterTester;

import java.util.Iterator;
import java.util.List;

import org.hibernate.SQLQuery;

/**
 * Inherits the logger, converter, cntSQL handle and helpers such as insertHB, updateHB, checkAB,
 * getFilter and translateEntity from SQLH.
 */
public class ApplicationDAO extends SQLH {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	public ApplicationDAO(ILogger inputLogger) {
		super(inputLogger);
	}

	/**
	 * Runs a query-by-example search on the application converted from appBean. When a property
	 * filter is also given, the search runs on ApplicationProperty with objReturn "application",
	 * so the results are applications that own a matching property; results are converted through
	 * list2BeanList.
	 */
	public BeanList<ApplicationBean> find(ApplicationBean appBean, PropertyBean propertyBean, Paging paging)
		throws BackendException {
		logger.debug("START ");

		Application a = (Application) converter.AB2HB(appBean);
		if(a == null) a = new Application();

		// Password configuration criteria are carried by placing a Pwdcfg inside a new Target, so
		// applications are filtered by their target's configuration; either an id or a name alone
		// is enough to trigger this.
		if (appBean != null && (appBean.getPwdcfg_id()!=null||appBean.getPwdcfg_name()!=null)){
			Pwdcfg pwd = new Pwdcfg();
			pwd.setName(appBean.getPwdcfg_name());
			pwd.setId(appBean.getPwdcfg_id());
			Target t = new Target();
			t.setPwdcfg(pwd);
			a.setTarget(t);
		}

		BackendBean beanFind = a;
		ApplicationProperty property = (ApplicationProperty) converter.AB2HB(propertyBean, new ApplicationProperty());
		// Only when propertyBean converts to a non-null object does the search switch to the
		// property entity, with the application as a nested criterion.
		if (property != null) {
			property.setApplication(a);
			property.setObjReturn("application");
			beanFind = property;
		}

		List<?> list = cntSQL.cmdHome.findByCriteria(beanFind, paging);

		BeanList<ApplicationBean> result = converter.list2BeanList(list);

		logger.debug("STOP ");
		return result;
	}

	/**
	 * Creates an application after rejecting a duplicate name, resolving or creating its target
	 * and filling unset flags with defaults. The saved object is then passed to writeToAccount,
	 * converted back and announced with an INTERNAL_APPLICATIONCREATE event.
	 */
	public ApplicationBean insertApplication(ApplicationBean aBean) throws BackendException {
		logger.debug("START ");

		Application a = (Application) converter.AB2HB(aBean);
		// Only the name is copied to a fresh probe object, so the existence check matches on name
		// alone and not on the other fields of the incoming bean; a null key on the result means
		// no such name exists.
		Application a2 = new Application();
		a2.setName(a.getName());
		a2 = (Application) cntSQL.cmdHome.checkID(a2, false);
		if (a2.getKey() != null) {
			logger.debug("STOP ");
			logger.error("ERROR  : Element already exists");
			throw new DBMSException(720);
		}


		Target target = new Target();
		// An existing target is reused, and an unknown one is saved with the bean's Pwdcfg id, or
		// id 1 when the bean has none. With no target at all, the application is pointed at target
		// id 1.
		if (a.getTarget() != null) {
			target = a.getTarget();
			target = (Target) cntSQL.cmdHome.checkID(target ,false);
			if (target.getKey() == null){
			     Pwdcfg pwdCfg = new Pwdcfg();
			     if (aBean.getPwdcfg_id()!=null){
				    	pwdCfg.setId(aBean.getPwdcfg_id());
			     }
			     else{
			       pwdCfg.setId(1L);
			     }
    			target.setPwdcfg(pwdCfg);
				target =cntSQL.cmdHome.saveORupdate(target);
			}
		}
		else{
			target = new Target();
			target.setId(1L);
		}

		a.setTarget(target);

		// Unset flags default to 0, except sodExtLevel, which defaults to 3; values already on the
		// bean are kept.
		if (a.getScopeVisibility() == null){
			a.setScopeVisibility(new Long(0));		
		}
		if (a.getAdministrative() == null){
			a.setAdministrative(new Long(0));
		}
		if (a.getSodExtLevel() == null){
			a.setSodExtLevel(new Long(3));
		}
		if (a.getSyncDisable() == null){
			a.setSyncDisable(new Long(0));
		}
		if (a.getEnableSOD() == null){
			a.setEnableSOD(new Long(0));
		}
	        
		a = (Application) insertHB(a);

		// writeToAccount runs after insertHB, so it receives the stored name; the event is sent
		// after conversion, with the saved object.
		writeToAccount(34, a.getName(), null);
		aBean = (ApplicationBean) converter.HB2AB(a);

		logger.debug("STOP ");

		notifyInternalEvent(a, null, LiveEvents.INTERNAL_APPLICATIONCREATE);

		return aBean;
	}

	/**
	 * Updates an application, letting it keep its name but rejecting a name that another record
	 * with a different key already uses. Flow, target and owner are resolved to stored records
	 * before updateHB. An INTERNAL_APPLICATIONMODIFY event is then sent, and the APPLICATIONS
	 * table name is kept in step by native SQL, except when running as the application named by
	 * IdeasApplications.ACCESSRISKCONTROLS4SAP.
	 */
	public ApplicationBean updateApplication(ApplicationBean applicationBean) throws BackendException {
		logger.debug("START ");

		Application a = (Application) converter.AB2HB(applicationBean);
		Application a2 = new Application();
		a2.setName(a.getName());
		a2 = (Application) cntSQL.cmdHome.checkID(a2, false);

		// A match on the application's own key is its current name and is allowed; if either key
		// is null, no conflict is raised.
		if (a2.getKey() != null && a.getKey() != null && !a2.getKey().equals(a.getKey())) {
			logger.debug("STOP ");
			logger.error("ERROR  : Element already exists");
			throw new DBMSException(720);
		}

		Flow fWA = a.getFlow();
		if (fWA != null) {
			fWA = (Flow) cntSQL.cmdHome.checkID(fWA, true);
			a.setFlow(fWA);
		}

		// With no target, the application falls back to target id 1; otherwise the target is
		// looked up by name only.
		Target t = new Target();
		if (a.getTarget() == null) t.setId(1L);
		else {
			t.setName(a.getTarget().getName());
			t = (Target) cntSQL.cmdHome.checkID(t,false);
		}
		// An unknown target is created with a suffix taken from the clock: substring(9) of a
		// 13-digit millisecond count keeps its last four digits, so a target named ERP becomes,
		// for example, ERP5678. Its value is set to the same suffixed name, and its Pwdcfg is
		// resolved from the bean's pwdcfg id.
		if (a.getTarget() != null && t.getKey() == null) {
			t.setName(t.getName()+(System.currentTimeMillis()+"").substring(9));
			t.setValue(t.getName());
			Pwdcfg account = new Pwdcfg();
			account.setId(applicationBean.getPwdcfg_id());
			account = (Pwdcfg) cntSQL.cmdHome.checkID(account, true);
			t.setPwdcfg(account);
			t = cntSQL.cmdHome.saveORupdate(t);
		}
		a.setTarget(t);

		// The owner is dropped rather than reported when the lookup throws or yields an id below
		// 1, so an unknown owner leaves the application without a person.
		Person owner = a.getPerson();
		if (owner != null){
			try{
				owner = (Person) cntSQL.cmdHome.checkID(owner,false);
				if (owner.getId()<1) owner=null;
			}catch (Exception e){
				owner = null;
			}
		}
		a.setPerson(owner);

		a = (Application) updateHB(a);

		applicationBean = (ApplicationBean) converter.HB2AB(a);

		notifyInternalEvent(a, null, LiveEvents.INTERNAL_APPLICATIONMODIFY);

		// The name is bound as a parameter, while the row is chosen by AGC_APPLICATION equal to
		// the saved application's id. Any failure here becomes DBMSException 702 after updateHB
		// and the event have already run.
		if (!getApplicationName().equalsIgnoreCase(IdeasApplications.ACCESSRISKCONTROLS4SAP.getName())){
			try {
				String updateApplications = "update " + cntSQL.dbUser + ".APPLICATIONS set APPLICATION_NAME=:name" +
						" where AGC_APPLICATION="+a.getId();		
				SQLQuery q = cntSQL.cmdHome.getSession().createSQLQuery(updateApplications);
				q.setParameter("name", a.getName());
				q.executeUpdate();
			} catch (Exception e) {
				logger.error("ERROR " + e.toString(),e);
				throw new DBMSException(702);
			}
		}

		logger.debug("STOP ");

		return applicationBean;
	}

	/**
	 * Deletes the application found for the bean and returns quietly when none exists. The target
	 * is read before deletion so that it can be removed afterwards when no remaining application
	 * refers to it.
	 */
	public void deleteApplication(ApplicationBean aBean) throws BackendException {
		logger.debug("START ");

		Application a = (Application) converter.AB2HB(aBean);
		a = (Application) cntSQL.cmdHome.checkID(a, false);

		if (a.getKey() == null) return;

		writeToAccount(35, a.getName(), null);
		Target t = a.getTarget();

		cntSQL.cmdHome.delete(a);

		notifyInternalEvent(a, null, LiveEvents.INTERNAL_APPLICATIONDELETE);	
		// Target id 1 is the fallback target used by insertApplication and updateApplication, so
		// it is kept. Any other target is deleted only if the search for applications using it
		// comes back empty.
		if(t.getId()!=1){
			Application aTmp = new Application();
			aTmp.setTarget(t);
			List<Application> listA = cntSQL.cmdHome.findByCriteria(aTmp);
			if(listA.size()== 0)
				cntSQL.cmdHome.delete(t);
		}
		logger.debug("STOP ");

	}

	/**
	 * Deletes a functionality type by id, resolving it through checkID first when the converted id
	 * is below 1. Ids of 99 or less are left in place without any error being raised.
	 */
	public void deleteFuntionalityType(FunctionalityTypeBean funtcTypeBean) throws BackendException {
		logger.debug("START ");

		Bean beanHibernate = converter.AB2HB(funtcTypeBean);

		if(beanHibernate.getId()<1L)
			beanHibernate = (Bean) cntSQL.cmdHome.checkID(beanHibernate,false);

		// only functionality types with an id above 99 are deleted
		if(beanHibernate.getId()>99L)
		    cntSQL.cmdHome.delete(beanHibernate);

		logger.debug("STOP ");

	}

	/**
	 * Lists an application's entitlements in one of two ways. Published ones come from
	 * findPublishedEntitlement4Swim, which returns the flat-hierarchy parents of matching
	 * published entitlements. Otherwise the application's own entitlements are filtered by the
	 * bean plus an extra criterion on type. Both lists go through translateEntity.
	 */
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean entitlementBean, ApplicationBean applicationBean,
			boolean published, Paging paging) throws BackendException {

		logger.debug("START ");

		List<?> list;
		if(published){
			list = findPublishedEntitlement4Swim(entitlementBean, applicationBean, paging);
		}else{
			Application a = (Application) converter.AB2HB(applicationBean);
			a = (Application) cntSQL.cmdHome.checkID(a, true);

			// A null entitlementBean becomes an empty one, so the filter then holds only the
			// application and the type criterion.
			if (entitlementBean == null)
				entitlementBean = new EntitlementBean();

			Entitlement entitlement = (Entitlement) converter.AB2HB(entitlementBean);

			entitlement.addCriteria("type", 0L, 9);

			entitlement.setApplication(a);
			try {
				list = cntSQL.cmdHome.findByCriteria(entitlement, paging);
            } catch (Exception e) {
                logger.error("ERROR " + e.toString(),e);
                throw new DBMSException(701);
            }

		}
		
		BeanList<EntitlementBean> result = translateEntity(list);
		logger.debug("STOP ");

		return result;
	}

	/**
	 * Uses the same filter shape as the unpublished branch of findEntitlement, but builds it with
	 * getFilter and adds an extType criterion through addCriteria instead of the type one; query
	 * errors are not remapped.
	 */
	public BeanList<EntitlementBean> findApplicationAccess(EntitlementBean entitlementBean,
			ApplicationBean applicationBean, Paging paging) throws BackendException {

		logger.debug("START ");

		Application a = (Application) converter.AB2HB(applicationBean);
		a = (Application) cntSQL.cmdHome.checkID(a, true);

		if (entitlementBean == null)
			entitlementBean = new EntitlementBean();

		Entitlement entitlementFilter = getFilter(entitlementBean);
		entitlementFilter.setApplication(a);
		entitlementFilter.addCriteria("extType", 2, 11);

		List<?> list = cntSQL.cmdHome.findByCriteria(entitlementFilter, paging);

		BeanList<EntitlementBean> result = translateEntity(list);
		logger.debug("STOP ");

		return result;
	}


	/**
	 * Fulfils entitlements with safeUpdate set to false.
	 */
	public void fulfillEntitlement(BeanList<EntitlementBean> bl) throws BackendException {
		fulfillEntitlement(bl, false);
	}

	/**
	 * For each bean, checkAB supplies the stored state, and only entitlements not yet fulfilled
	 * are marked fulfilled and passed to ExternalRoleDAO.updateExtRole with the safeUpdate flag.
	 * entitlementFlatHierAlign is called for every item in the list, whether or not it changed.
	 */
	public void fulfillEntitlement(BeanList<EntitlementBean> bl, boolean safeUpdate) throws BackendException {
		// A null list is rejected with DBMSException 310 before any work, and an empty list does
		// nothing.
		if (bl==null) throw new DBMSException(310);
		PMQueries pmQueries = new PMQueries (logger);
		pmQueries.setDAO(this);

		Iterator<EntitlementBean> it = bl.iterator();
		while(it.hasNext()){
			EntitlementBean entitlementBean = it.next();

			EntitlementBean ebean = (EntitlementBean) checkAB(entitlementBean,true);
			
			if(entitlementBean !=null && !ebean.isFulFilled()){
				// The flag is set on the caller's bean, not on ebean, and that bean is what
				// updateExtRole receives.
				entitlementBean.setFulFilled(true);

				ExternalRoleDAO extDAO = new ExternalRoleDAO (logger);
				extDAO.setDAO(this);

				extDAO.updateExtRole(entitlementBean, safeUpdate);
			}
			pmQueries.entitlementFlatHierAlign(ebean.getId(), null);
		}
	}


	/**
	 * Reverses fulfillEntitlement for each bean whose stored state is fulfilled, then realigns the
	 * flat hierarchy for every item. A null list is rejected with DBMSException 310.
	 */
	public void unFulfillEntitlement(BeanList<EntitlementBean> bl) throws BackendException {

		if (bl==null) throw new DBMSException(310);

		PMQueries pmQueries = new PMQueries (logger);
		pmQueries.setDAO(this);

		Iterator<EntitlementBean> it = bl.iterator();

		while(it.hasNext()){
			EntitlementBean entitlementBean = it.next();

			EntitlementBean ebean = (EntitlementBean) checkAB(entitlementBean,true);

			if(entitlementBean !=null && ebean.isFulFilled()){
				// Entitlements with published equal to 1 are withdrawn through EntitlementDAO
				// before the fulfilled flag is cleared; updateExtRole is then called in its
				// single-argument form.
				if (ebean.getPublished() != null && ebean.getPublished().intValue() == 1){
					EntitlementDAO eDao = new EntitlementDAO(logger);
					eDao.setDAO(this);
					eDao.unPublishEntitlement(entitlementBean);
				}

				entitlementBean.setFulFilled(false);
				ExternalRoleDAO extDao = new ExternalRoleDAO(logger);
				extDao.setDAO(this);
				extDao.updateExtRole(entitlementBean);
			}
			pmQueries.entitlementFlatHierAlign(ebean.getId(), null);
		}
	}

	/**
	 * Returns the raw list, not beans. The filter marks the child entitlement as published and
	 * ties it to the application, and objReturn "parent" makes the query return the parent side of
	 * each matching flat-hierarchy row.
	 */
	public List<?> findPublishedEntitlement4Swim(EntitlementBean entitlementBean,
			ApplicationBean applicationBean, Paging paging) throws BackendException {

		logger.debug("START ");
		Application a = (Application) converter.AB2HB(applicationBean);
		a = (Application) cntSQL.cmdHome.checkID(a, true);

		Entitlement entitlementFilter = getFilter(entitlementBean);
		entitlementFilter.setPublished(1);

		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setChild(entitlementFilter);
		efh.setChildApplication(a);
		efh.setObjReturn("parent");
		List<?> list = cntSQL.cmdHome.findByCriteria(efh, paging);
		return list;
	}

	/**
	 * Returns the functionality types used by the application's entitlements: the query runs on
	 * Entitlement with objReturn "functionalityType", with the converted type bean as a nested
	 * filter. A null applicationBean fails with BackendException 310, and a null type filter
	 * becomes an empty one.
	 */
	public BeanList<FunctionalityTypeBean> findFunctionalityType(FunctionalityTypeBean functionalityTypeBean, ApplicationBean applicationBean, Paging paging) throws BackendException {

		logger.debug("START ");

		if (applicationBean==null) throw new BackendException(310);

		if (functionalityTypeBean == null)
			functionalityTypeBean = new FunctionalityTypeBean();

		Application appl = (Application) converter.AB2HB(applicationBean);
		appl = (Application) cntSQL.cmdHome.checkID(appl, true);

		FunctionalityType fType = (FunctionalityType) converter.AB2HB(functionalityTypeBean);

		Entitlement entitlement = new Entitlement();
		entitlement.setApplication(appl);
		entitlement.setFunctionalityType(fType);
		entitlement.setObjReturn("functionalityType");

		List<?> list = cntSQL.cmdHome.findByCriteria(entitlement,paging);

		BeanList<FunctionalityTypeBean> bl = converter.list2BeanList(list);

		logger.debug("STOP ");
		return bl;
	}

	/**
	 * Finds functionality types whose application has administrative set to 0, narrowed by any
	 * fields set on the given bean; a null conversion result becomes an empty filter.
	 */
	public BeanList<FunctionalityTypeBean> findNoAdministrativeFuncType(FunctionalityTypeBean functionalityTypeBean, Paging paging) throws BackendException {
		
		logger.debug("START ");

		FunctionalityType fType = (FunctionalityType) converter.AB2HB(functionalityTypeBean);
		if (fType == null)
			fType = new FunctionalityType();

		Application appl = new Application();
		appl.setAdministrative(new Long(0));
		fType.setApplication(appl);
		
		List<?> list = cntSQL.cmdHome.findByCriteria(fType,paging);

		BeanList<FunctionalityTypeBean> bl = converter.list2BeanList(list);

		logger.debug("STOP ");
		return bl;
	}

	/**
	 * Returns the flat-hierarchy parents of PERMISSION entitlements that belong to the given
	 * functionality type. The type must resolve through checkID; otherwise the failure is logged
	 * and rethrown as BackendException 611.
	 */
	public BeanList<EntitlementBean> findEntitlementByFunctType(EntitlementBean entitlementBean,
		FunctionalityTypeBean ftBean,Paging paging) throws Exception {

		if (ftBean==null) throw new BackendException(310);

		FunctionalityType fT = (FunctionalityType) converter.AB2HB(ftBean);
		try {
			fT = (FunctionalityType) cntSQL.cmdHome.checkID(fT, true);
		} catch (Exception e) {
			logger.error("ERROR " + e.toString(),e);
			throw new BackendException(611);
		}

		Entitlement entitlement  = getFilter(entitlementBean);
		// A null result from getFilter is replaced by an empty filter, so the type and PERMISSION
		// criteria can still be set.
		if (entitlement == null)
			entitlement = new Entitlement();

		entitlement.setFunctionalityType(fT);
		entitlement.setType(EntitlementType.PERMISSION.getCode());

		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setChild(entitlement);
		efh.setObjReturn("parent");

		List<?> list = cntSQL.cmdHome.findByCriteria(efh,paging);

		BeanList<EntitlementBean> bl = translateEntity(list);

		return bl;
	}

	/**
	 * Wraps the newer search: the org unit is copied into a GroupBean and searched in hierarchy 1,
	 * and the resulting groups are copied back into org unit beans.
	 */
	@Deprecated
	public BeanList<OrgUnitBean> findOU(OrgUnitBean orgUnitBean, ApplicationBean applicationBean, Paging paging) throws Exception{
		GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());
		HierarchyBean hierarchyBean = new HierarchyBean(Long.valueOf(1));
		BeanList<GroupBean> result = findGroup(groupBean, hierarchyBean, applicationBean, paging);
		return ConverterTester.copyClass(result, new OrgUnitBean());
	}

	/**
	 * Returns groups in the given hierarchy that have a job unit whose entitlement matches,
	 * through entitlementParentFlatHier, a flat-hierarchy row with the given child application.
	 * objReturn "group" selects the group side of each job unit, and null application or hierarchy
	 * beans fail with BackendException 310.
	 */
	public BeanList<GroupBean> findGroup(GroupBean groupBean, HierarchyBean hierarchyBean, ApplicationBean applicationBean, Paging paging) throws Exception{
		logger.debug("START ");
		if (applicationBean==null) throw new BackendException(310);
		if (hierarchyBean==null) throw new BackendException(310);
		Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
		hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);
		Group group = (Group) converter.AB2HB(groupBean);
		Application application = (Application) converter.AB2HB(applicationBean);
		application = (Application) cntSQL.cmdHome.checkID(application, true);

		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setChildApplication(application);
		Entitlement e = new Entitlement();
		e.addCriteria("entitlementParentFlatHier", efh, 4);
		JobUnit ju = new JobUnit();
		ju.setGroup(group);
		ju.setHierarchy(hierarchy);
		ju.setEntitlement(e);
		ju.setObjReturn("group");

		List<?> list = cntSQL.cmdHome.findByCriteria(ju, paging);
        BeanList<GroupBean> result = converter.list2BeanList(list);
		
		logger.debug("STOP ");
		return result;
	}

	/**
	 * Uses the same copy-in, copy-out wrapping as the other findOU, over the six-argument
	 * findGroup and hierarchy 1.
	 */
	@Deprecated
	public BeanList<OrgUnitBean> findOU(EntitlementBean entitlementBean, OrgUnitBean orgUnitFilter, OrgUnitBean ouStartBean, ApplicationBean applicationBean, Paging paging) throws Exception{
		GroupBean groupFilterBean = ConverterTester.copyClass(orgUnitFilter, new GroupBean());
		GroupBean groupStartBean = ConverterTester.copyClass(ouStartBean, new GroupBean());
		HierarchyBean hierarchyBean = new HierarchyBean(Long.valueOf(1));
		BeanList<GroupBean> result = findGroup(entitlementBean, groupFilterBean, hierarchyBean, groupStartBean, applicationBean, paging);
		return ConverterTester.copyClass(result, new OrgUnitBean());
	}

	/**
	 * findGroupPri logs START, so this method logs only STOP.
	 */
	public BeanList<GroupBean> findGroup(EntitlementBean entitlementBean, GroupBean groupFilter, HierarchyBean hierarchyBean, GroupBean groupStartBean, ApplicationBean applicationBean, Paging paging) throws Exception {
		List<?> list = findGroupPri(entitlementBean, groupFilter, hierarchyBean, groupStartBean, applicationBean, paging);

		BeanList<GroupBean> result = converter.list2BeanList(list);
		logger.debug("STOP ");
		return result;
	}

	/**
	 * Org-unit form of findGroupWithHier, fixed to hierarchy 1; the OrgUnitCBean is created with a
	 * null argument before the result is copied into it.
	 */
	public OrgUnitCBean findOuWithHier(EntitlementBean entitlementBean, OrgUnitBean orgUnitFilter, OrgUnitBean ouStartBean, ApplicationBean applicationBean, Paging paging) throws BackendException{
		GroupBean groupFilterBean = ConverterTester.copyClass(orgUnitFilter, new GroupBean());
		GroupBean groupStartBean = ConverterTester.copyClass(ouStartBean, new GroupBean());
		HierarchyBean hierarchyBean = new HierarchyBean(Long.valueOf(1));
		GroupCBean result = findGroupWithHier(entitlementBean, groupFilterBean, hierarchyBean, groupStartBean, applicationBean, paging);
		return ConverterTester.copyClass(result, new OrgUnitCBean(null));
	}

	/**
	 * Builds a group tree from the flat search result. The code expects element 0 of the list to
	 * be the Paging for the query: it is removed and handed to BuildGroupHier, and every remaining
	 * element is cast to Group and added in list order.
	 */
	public GroupCBean findGroupWithHier(EntitlementBean entitlementBean, GroupBean groupFilter, HierarchyBean hierarchyBean, GroupBean groupStartBean, ApplicationBean applicationBean, Paging paging) throws BackendException {
		List<?> list = findGroupPri(entitlementBean, groupFilter, hierarchyBean, groupStartBean, applicationBean, paging);
		paging = (Paging)list.remove(0);
		BuildGroupHier builder = new BuildGroupHier(paging,logger);
		for(Group group : (List<Group>) list){
			builder.addGroup(group);
		}
		logger.debug("STOP ");
		return builder.getResult();
	}

	/**
	 * Shared search behind both six-argument group lookups. applicationBean, groupStartBean and
	 * hierarchyBean are passed to checkForNotNull, and a null entitlementBean becomes an empty
	 * filter. Unlike the four-argument findGroup, the converted entitlement is set as the
	 * flat-hierarchy child, so groups are narrowed by entitlement as well as by application.
	 */
	private List<?> findGroupPri(EntitlementBean entitlementBean, GroupBean groupFilterBean, HierarchyBean hierarchyBean, GroupBean groupStartBean, ApplicationBean applicationBean, Paging paging) throws BackendException {
		logger.debug("START ");
		DBMSException.checkForNotNull(applicationBean,"applicationBean");
		DBMSException.checkForNotNull(groupStartBean,"groupStartBean");
		DBMSException.checkForNotNull(hierarchyBean,"hierarchyBean");
		Application application = (Application) converter.AB2HB(applicationBean);
		application = (Application) cntSQL.cmdHome.checkID(application, true);
		Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
		hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);
		Group group = (Group) converter.AB2HB(groupFilterBean);
		// The start group is checked with groupTotalCheck against the hierarchy. When that yields
		// a group, a TmpJoin is attached to the filter group; otherwise the filter stays as given.
		if (groupStartBean != null){
			Group groupStart = (Group) converter.AB2HB(groupStartBean);
			groupStart = groupTotalCheck(groupStart, hierarchy, "1", true);
			if(groupStart != null){
				group.setTmpJoin(new TmpJoin());  
			}
		}

		if (entitlementBean == null){
			entitlementBean = new EntitlementBean();
		}
		Entitlement jobRole = new Entitlement();
		jobRole = (Entitlement) converter.AB2HB(entitlementBean);

		EntitlementFlatHier efh = new EntitlementFlatHier();
		efh.setChildApplication(application);
		efh.setChild(jobRole);
		Entitlement e = new Entitlement();
		e.addCriteria("entitlementParentFlatHier", efh, 4);
		JobUnit ju = new JobUnit();
		ju.setGroup(group);
		ju.setHierarchy(hierarchy);
		ju.setEntitlement(e);
		ju.setObjReturn("group");
		List<?> list = cntSQL.cmdHome.findByCriteria(ju, paging);
		return list;
	}

	/**
	 * Inserts with safeCreate set to false, so a duplicate raises DBMSException 720 directly.
	 */
	public FunctionalityTypeBean insertFunctionalityType(FunctionalityTypeBean funTypeBean) throws BackendException {
		return insertFunctionalityType(funTypeBean, false);
	}

	/**
	 * Names must be unique within an application, so the probe copies only the name and the
	 * resolved application. With safeCreate, both the duplicate case and a DBMSException from
	 * insertHB are wrapped in RetryException; without it, they are thrown as they are.
	 */
	public FunctionalityTypeBean insertFunctionalityType(FunctionalityTypeBean funTypeBean, boolean safeCreate) throws BackendException {
		logger.debug("START ");
		FunctionalityType funType = (FunctionalityType) converter.AB2HB(funTypeBean);
		Application appl = funType.getApplication();
		appl = (Application) cntSQL.cmdHome.checkID(appl, true);
		funType.setApplication(appl);
		FunctionalityType funType2 = new FunctionalityType();
		funType2.setName(funType.getName());
		funType2.setApplication(appl);
		funType2 = (FunctionalityType) cntSQL.cmdHome.checkID(funType2,false);

		if (funType2.getKey() != null) {
			if (!safeCreate) {
				logger.debug("STOP ");
				logger.error("ERROR  : Element already exists");
				throw new DBMSException(720);
			} else throw new RetryException(new DBMSException(720));
		}

		try {
			funType = (FunctionalityType) insertHB(funType);
	    }
		catch (DBMSException e) {
			if (safeCreate) throw new RetryException(e);
			else throw e;
	    }


		funTypeBean = (FunctionalityTypeBean) converter.HB2AB(funType);

		logger.debug("STOP ");
		return funTypeBean;
    }

	/**
	 * Applies the same per-application name check as insertFunctionalityType, but the type may
	 * keep its own name. A conflict is raised only when the match has a different key, and none is
	 * raised when either key is null.
	 */
	public FunctionalityTypeBean updateFunctionalityType(FunctionalityTypeBean funTypeBean) throws BackendException {
		logger.debug("START ");
		FunctionalityType funType = (FunctionalityType) converter.AB2HB(funTypeBean);
		Application appl = funType.getApplication();
		appl = (Application) cntSQL.cmdHome.checkID(appl, true);
		funType.setApplication(appl);
		FunctionalityType funType2 = new FunctionalityType();
		funType2.setName(funType.getName());
		funType2.setApplication(appl);
		funType2 = (FunctionalityType) cntSQL.cmdHome.checkID(funType2,false);

		if (funType2.getKey() != null && funType.getKey() != null && !funType2.getKey().equals(funType.getKey())) {
			logger.debug("STOP ");
			logger.error("ERROR  : Element already exists");
			throw new DBMSException(720);
		}

		funType = (FunctionalityType) updateHB(funType);

		funTypeBean = (FunctionalityTypeBean) converter.HB2AB(funType);

		logger.debug("STOP ");

		return funTypeBean;
    }
}
