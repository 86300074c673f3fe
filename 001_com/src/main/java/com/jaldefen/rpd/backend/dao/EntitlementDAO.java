/*
 * Reads and edits entitlements for one environment, along with the tasks and domains linked to
 * them, through Hibernate. Search methods build an example entity, often an EntitlementIncomp
 * wrapping the entitlement filter, and pass it to cntSQL.cmdHome.findByCriteria. They take the
 * Paging from the first element of the result and convert the remaining rows to beans with high,
 * medium and low incompatibility flags. Task and domain lookups either run native SQL over
 * task_profile and profile_group, or first let initRiskEntitlement fill the TmpRpd2Join table and
 * then read it back. Write methods resolve the profile as a permission and the environment before
 * saving or deleting TaskProfile links.
 */
package com.jaldefen.rpd.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.JobUnit;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.dao.procedure.RiskQueries;
import com.jaldefen.rpd.backend.hbean.Domain;
import com.jaldefen.rpd.backend.hbean.EntitlementIncomp;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.TaskProfile;
import com.jaldefen.rpd.backend.hbean.TmpRpd2Join;
import com.jaldefen.rpd.backend.hbean.key.DomainKey;
import com.jaldefen.rpd.backend.hbean.key.TaskKey;
import com.jaldefen.rpd.backend.hbean.key.TaskProfileKey;
import com.jaldefen.rpd.backend.utility.RPDConverterImpl;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.List;
import java.util.Map;

import org.hibernate.Query;

public class EntitlementDAO extends RiskQueries {

	public static final String COPYRIGHT = 
        "Licensed Materials - Property of Example Corp\n" +
        "5725-T18\n" +
        "(C)Copyright Example Corp. 2014-2016.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n" +
        "\n";

    public EntitlementDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * Converts TaskBean to Task in addTask and removeTask, while the inherited converter handles
	 * entitlements, applications, org units, tasks read back and domains.
	 */
	protected RPDConverterImpl rpdConverter = new RPDConverterImpl();
	
	public BeanList<EntitlementBean> find(EntitlementBean entBean, EnvironmentBean envBean, Paging paging) throws BackendException {
		Environment environment = this.checkEnvironment(envBean, cntSQL.dbUser);
		logger.debug("START ");
		// The filter is built from the bean before the null default below, so the default bean
		// only feeds the three flags.
		Entitlement entitlementFilter = getFilter(entBean);
		if (entBean == null)
			entBean = new EntitlementBean();
		
		EntitlementIncomp entIncomp = new EntitlementIncomp();
		entIncomp.setEnvironment(environment);
		entIncomp.setEntitlement(entitlementFilter);
		
		Boolean high = entBean.getIncompHigh();
		Boolean medium = entBean.getIncompMedium();
		Boolean low = entBean.getIncompLow();
		
		// Each flag is tri-state: null adds nothing, true adds a criterion on the column, and
		// false pins the example value to 0 so only rows with zero in that column match.
		if (high != null){
			if (high.booleanValue())
				entIncomp.addCriteria("high", 0, 11);
			else 
				entIncomp.setHigh(0);
		}
		
		if (medium != null){
			if (medium.booleanValue())
				entIncomp.addCriteria("medium", 0, 11);
			else 
				entIncomp.setMedium(0);
		}
		
		if (low != null){
			if (low.booleanValue())
				entIncomp.addCriteria("low", 0, 11);
			else 
				entIncomp.setLow(0);
		}
		
		entIncomp.addCriteria("compTime", 0L, 11);
		
		// The returned list holds the Paging at index 0 and the matching EntitlementIncomp rows
		// from index 1 on, hence the loop start of 1.
		List list = cntSQL.cmdHome.findByCriteria(entIncomp, paging);
		BeanList<EntitlementBean> bl = new BeanList<EntitlementBean>();
		bl.setPaging((Paging)list.get(0));
		for(int i=1; i<list.size(); i++){
			entIncomp = (EntitlementIncomp)list.get(i);

			EntitlementBean entitlementBean = (EntitlementBean)translateEntity(entIncomp.getEntitlement());
			
			// Flags are overwritten only when the row carries a key; a count above zero becomes
			// true, so a high count of 3 gives incompHigh true and 0 gives false.
			if(entIncomp.getKey() != null){
				entitlementBean.setIncompHigh(entIncomp.getHigh().intValue() > 0);
				entitlementBean.setIncompMedium(entIncomp.getMedium().intValue() > 0);
				entitlementBean.setIncompLow(entIncomp.getLow().intValue() > 0);
			}
			
			bl.add(entitlementBean);
		}
		logger.debug("STOP ");
		return bl;
	}

	public BeanList<EntitlementBean> findAll(EntitlementBean entitlementBean, Paging paging) throws BackendException {
		logger.debug("START ");
		if (entitlementBean == null)
			entitlementBean = new EntitlementBean();
		
		Map<String, Integer> orderByClause = entitlementBean.getOrderByClause();
		
		Entitlement entitlementFilter = getFilter(entitlementBean);
		// Only non-administrative entitlements are asked for; the comment below explains that this
		// filter reaches the child side of the hierarchy query.
		entitlementFilter.setAdministrative(0l);
		
		// entities used to define query criteria by using query by example
		Application application = null;
		if(entitlementFilter != null){
			application = entitlementFilter.getApplication();
			// Any application ordering is registered before the application is moved off the
			// filter.
			if(application != null)
				addApplicationOrderBy(orderByClause, application);

			/*
			 * To avoid the query by example works on 'enwuser.entitlement.application'...
			 * I must set application to null
			 */
			entitlementFilter.setApplication(null);
		}
		
		Bean filterBean = null;

		/*
		 * WITH entitlement_flat_hier RULE!!
		 * I query into entitlement_flat_hier using entitlement_flat_hier rule without filter by administrative field:
		 * the filter administrative will be (indirectly) applied to child part
		 */
		EntitlementFlatHier efh = new EntitlementFlatHier();
		// The application now constrains the child side of entitlement_flat_hier, so a parent is
		// returned when a child in its hierarchy belongs to that application.
		efh.setChildApplication(application);
		efh.setParent(entitlementFilter);
		efh.addCriteria("parentType", 0L, 9);
		/*
		 * The query will retrieve only 'parent' values of entitlement_flat_hier table
		 */
		efh.setObjReturn("parent");
		filterBean = efh;
		
		List list = cntSQL.cmdHome.findByCriteria(filterBean, paging);
		BeanList<EntitlementBean> result = new BeanList<EntitlementBean>();
		// Removing the Paging leaves a list of parent Entitlement objects only, which the for-each
		// cast relies on.
		paging = (Paging)list.remove(0);
		result.setPaging(paging);
		for(Entitlement tmp : (List<Entitlement> )list){
			EntitlementBean entBean = (EntitlementBean)translateEntity(tmp);
			
			EntitlementIncomp entIncomp = new EntitlementIncomp();
			// Incompatibilities here are read in the environment given by RealmSetting for the
			// database user, not one chosen by the caller.
			entIncomp.setEnvironment(RealmSetting.getRpdEnv(cntSQL.dbUser));
			entIncomp.setEntitlement(tmp);
			// checkID is called with false here, and flags are copied only when the returned row
			// has a key.
			entIncomp = (EntitlementIncomp)cntSQL.cmdHome.checkID(entIncomp, false);
			if(entIncomp.getKey() != null){
				entBean.setIncompHigh(entIncomp.getHigh().intValue() > 0);
				entBean.setIncompMedium(entIncomp.getMedium().intValue() > 0);
				entBean.setIncompLow(entIncomp.getLow().intValue() > 0);
			}
			
			result.add(entBean);
		}
		
		logger.debug("STOP ");
		return result;
	}

	/**
	 * Lists the tasks a profile reaches in the given environment, either directly through
	 * task_profile or through its profile groups, one page at a time.
	 */
	public BeanList<TaskBean> findTaskDoveSiTrova(TaskBean taskBean, EntitlementBean entBean, EnvironmentBean envBean, Paging paging) throws BackendException {
		logger.debug("START ");
		//  entBean contiene il profilo
		//  envBean e' l'environment
		if (paging == null)
			paging = new Paging();
		if (entBean == null)
			throw new DBMSException(310);
		
		// The profile must exist, and a profile whose extType is below 1 is refused with code 710.
		Entitlement ent = (Entitlement) converter.AB2HB(entBean);
		ent = (Entitlement) cntSQL.cmdHome.checkID(ent, true);
		if (ent.getExtType().intValue() < 1)
			throw new DBMSException(710);

		Environment environment = this.checkEnvironment(envBean,  cntSQL.dbUser);
		
		// Devo andare a prendere tutti i task collegati dove occore
		// 1) assegnati direttamente (le risorse del profilo)
		// 2) assegnati da gruppo
		// e fare una join
		String groupTaskSql = "select tp1.task, 1 as type" +
				" from "+cntSQL.dbUser+".task_profile tp1, "+cntSQL.dbUser+".profile_group pg, "+cntSQL.dbUser+".profile_group pg1" +
				" where tp1.environment = :env" +
				" and tp1.profile = pg.profile and pg.root = pg1.root" +
				" and pg.type = 5 and pg1.profile = "+ent.getId()+" and pg1.type = 3";
		
		// task assegnati direttamente al profilo
		String sql = "select tp.task, 0 as type from "+cntSQL.dbUser+".task_profile tp where tp.environment = :env and tp.profile = "+ent.getId();
		
		// UNION drops duplicate (task, type) pairs, but a task reached both directly and through a
		// group still appears twice, once with each type.
		sql += " UNION ";
		sql += groupTaskSql;
		
		// The union is wrapped in an outer select so the same text can be paged here and counted
		// below.
		sql = "select task, type from ( " + sql + " ) t";
		
		Query sqlQ = cntSQL.cmdHome.getSession().createSQLQuery(sql);
		sqlQ.setLong("env", environment.getId());
		// currentPage is 1-based: page 3 with page size 20 gives start 40 and at most 20 rows.
		int start = (paging.getCurrentPage()-1) * paging.getPageSize();
        int end = paging.getPageSize();
        sqlQ.setFirstResult(start);
        sqlQ.setMaxResults(end);
        List<Object[]> listTaskID = (List<Object[]>)sqlQ.list();
        // The count is the total number of matching tasks, not only the size of the current page.
        Query countQ = cntSQL.cmdHome.getSession().createSQLQuery("select count(*) from ( " + sql + " ) c");
        countQ.setLong("env", environment.getId());
        paging.setCount(((Number) countQ.uniqueResult()).intValue());
        BeanList<TaskBean> result = new BeanList<TaskBean>();
        result.setPaging(paging);
		for (Object[] tID : listTaskID) {
						
			// Values go through a string before parsing so any numeric type the driver returns
			// becomes a Long; increseINDX shifts both column positions by the same offset.
			Long taskID = Long.parseLong(tID[0+increseINDX]+"");     // il primo e'il TASK
			Long taskassignment = Long.parseLong(tID[1+increseINDX]+"");  // 1 = profileGroup / 0 = taskProfile

			Task t = new Task(new TaskKey(taskID.longValue(),environment.getId()));
			// Each task is reloaded by its composite key of task id and environment id, and must
			// exist.
			t = (Task) cntSQL.cmdHome.checkID(t,true);
			
			TaskBean tBean = (TaskBean) converter.HB2AB(t);
			// taskassignment = 1 = profileGroup
			if (taskassignment.intValue() == 1)
				tBean.setAttr1("1");
			result.add(tBean);
		}
		
		logger.debug("STOP ");
		return result;
	}
	
	
	/**
	 * Lists the tasks under a profile's hierarchy by letting the risk procedure fill TmpRpd2Join
	 * and then paging its task column.
	 */
	public BeanList<TaskBean> findTask(TaskBean taskBean, EntitlementBean entBean, EnvironmentBean envBean, Paging paging) throws Exception {
		logger.debug("START ");
		//  entBean contiene il profilo
		
		if (entBean == null)
			throw new DBMSException(310);
		
		Entitlement ent = (Entitlement) converter.AB2HB(entBean);
		// verifico che esista effetivamente nella tabella Entitlement
		ent = (Entitlement) cntSQL.cmdHome.checkID(ent, true);

		Environment environment =  this.checkEnvironment(envBean, cntSQL.dbUser);

		// procedura algoritmica e che va a calcolare i ruoli segnando in una tabella tmp i figli di 
		//	ruoli o permessi in modo gerarchico
		RiskQueries rQ = new RiskQueries(logger);
		rQ.setDAO(this);
		rQ.initRiskEntitlement(ent.getId(), environment.getId(), false);
		
		// Recupero i figli
		TmpRpd2Join tmp = new TmpRpd2Join();
		// Only the task column is returned, so each element after the Paging is a task id used to
		// reload the full Task.
		tmp.addCriteria("task", null, 5);
		tmp.setObjReturn("task");
		List listTaskID = cntSQL.cmdHome.findByCriteria(tmp, paging);
		paging = (Paging) listTaskID.remove(0);
		
		BeanList<TaskBean> result = new BeanList<TaskBean>();
		result.setPaging(paging);
		
		for (int i=0; i < listTaskID.size(); i++) {
			Long taskID = (Long) listTaskID.get(i);
			Task task = new Task();
			task.setCompositeKey(new TaskKey(taskID.longValue(), environment.getId()));
			task = (Task) cntSQL.cmdHome.checkID(task, true);
			taskBean = (TaskBean) converter.HB2AB(task);
			result.add(taskBean);
		}
		logger.debug("STOP ");
		return result;
	}

	/**
	 * Same flow as findTask but for domains, ordered by domain id, and run through this object's
	 * own initRiskEntitlement; a null entBean is not rejected here.
	 */
	public BeanList<DomainBean> findDomain(DomainBean domainBean, EntitlementBean entBean, EnvironmentBean envBean, Paging paging) throws Exception {
		logger.debug("START ");
		//  entBean contiene il profilo
		
		Entitlement ent = (Entitlement) converter.AB2HB(entBean);
		// verifico che esista effetivamente nella tabella Entitlement
		ent = (Entitlement) cntSQL.cmdHome.checkID(ent, true);

		Environment environment =  this.checkEnvironment(envBean, cntSQL.dbUser);

		// procedura algoritmica e che va a calcolare i ruoli segnando in una tabella tmp i figli di 
		//	ruoli o permessi in modo gerarchico
		initRiskEntitlement(ent.getId(), environment.getId(), false);
		
		TmpRpd2Join tmp = new TmpRpd2Join();
		tmp.addCriteria("domain", null, 5);
		tmp.addOrder("domain", 0);
		tmp.setObjReturn("domain");
		
		List list1 = cntSQL.cmdHome.findByCriteria(tmp, paging);
		paging = (Paging) list1.remove(0);
		
		BeanList<DomainBean> result = new BeanList<DomainBean>();
		result.setPaging(paging);
		
		Long id;
		for (int i=0; i < list1.size(); i++) {
			id = (Long) list1.get(i);
			Domain domain = new Domain();
			domain.setCompositeKey(new DomainKey(id.longValue(), environment.getId()));
			domain = (Domain) cntSQL.cmdHome.checkID(domain, true);
			domainBean = (DomainBean) converter.HB2AB(domain);
			result.add(domainBean);
		}
		logger.debug("STOP ");
		return result;
	}

	/**
	 * Links each listed task to the profile in the given environment; a null profile is an error,
	 * while a null or empty task list does nothing.
	 */
	public void addTask(BeanList<TaskBean> blTask, EntitlementBean profileBean, EnvironmentBean envBean) throws BackendException {
		if (profileBean == null)
			throw new DBMSException(310);
		if (blTask == null || blTask.isEmpty())
			return;
		logger.debug("START ");
		Environment environment =  this.checkEnvironment(envBean, cntSQL.dbUser);
		
		Entitlement profile = (Entitlement) converter.AB2HB(profileBean);
		// The type is forced to permission before the existence check, so the profile is looked up
		// as a permission.
		profile.setType(EntitlementType.PERMISSION.getCode());
		profile = (Entitlement) cntSQL.cmdHome.checkID(profile, true);
		
		for (int i = 0; i < blTask.size(); i++) {
			TaskBean taskBean = blTask.get(i);
			Task task = (Task) rpdConverter.AB2HB(taskBean);
			task.setEnvironment(environment);
			// controllo che esista effettivamente
			task = (Task) cntSQL.cmdHome.checkID(task, true);

			TaskProfile tp = new TaskProfile();
			tp.setTask(task);
			tp.setProfile(profile);
			tp.setEnvironment(environment);

			// When the TaskProfile has no key yet, one is built from task id, profile id and
			// environment id; saveORupdate then writes the link, updating it if that key already
			// exists.
			if (tp.getCompositeKey() == null)
				tp.setCompositeKey(new TaskProfileKey(task.getCompositeKey().getId().longValue(),
						profile.getId(), environment.getId()));
			
			cntSQL.cmdHome.saveORupdate(tp);
		}
	}

	/**
	 * Deletes every TaskProfile link of the profile in the given environment, found by example on
	 * profile and environment.
	 */
	public void removeAllTasks(EntitlementBean profileBean, EnvironmentBean envBean) throws BackendException {
		if (profileBean == null)
			throw new DBMSException(310);
		Environment environment =  this.checkEnvironment(envBean, cntSQL.dbUser);
		
		Entitlement profile = (Entitlement) converter.AB2HB(profileBean);
		profile.setType(EntitlementType.PERMISSION.getCode());
		profile = (Entitlement) cntSQL.cmdHome.checkID(profile, true);

		TaskProfile tpFilter = new TaskProfile();
		tpFilter.setProfile(profile);
		tpFilter.setEnvironment(environment);
		List tpList = cntSQL.cmdHome.findByCriteria(tpFilter);
		for(Object tp : tpList){
			cntSQL.cmdHome.delete(tp);
		}
	}
	
	
	/**
	 * Removes the links between the profile and each listed task; an empty or null list does
	 * nothing.
	 */
	public void removeTask(BeanList<TaskBean> blTask, EntitlementBean profileBean, EnvironmentBean envBean) throws BackendException {
		if (profileBean == null)
			throw new DBMSException(310);
		if (blTask == null || blTask.isEmpty())
			return;
		logger.debug("START ");
		Environment environment =  this.checkEnvironment(envBean, cntSQL.dbUser);
		
		Entitlement profile = (Entitlement) converter.AB2HB(profileBean);
		profile.setType(EntitlementType.PERMISSION.getCode());
		profile = (Entitlement) cntSQL.cmdHome.checkID(profile, true);
		
		for (int i = 0; i < blTask.size(); i++) {
			TaskBean taskBean = blTask.get(i);
			Task task = (Task) rpdConverter.AB2HB(taskBean);
			task.setEnvironment(environment);

			TaskProfile tp = new TaskProfile();
			tp.setTask(task);
			tp.setProfile(profile);
			tp.setEnvironment(environment);
			// The link is looked up by its task, profile and environment with checkID set to
			// false, and the returned object is deleted.
			tp = (TaskProfile) cntSQL.cmdHome.checkID(tp, false);
			
			cntSQL.cmdHome.delete(tp);
		}
	}

	/**
	 * Searches published entitlements, optionally limited to an org unit's job units, with hier
	 * passed on to juTotalCheck, and to hierarchies whose children belong to an application.
	 */
	public BeanList<EntitlementBean> findPublished(EntitlementBean entBean, ApplicationBean appBean, OrgUnitBean ouBean, boolean hier, EnvironmentBean envBean, Paging paging) throws Exception {
		Environment environment = this.checkEnvironment(envBean, cntSQL.dbUser);
		logger.debug("START ");
		if (entBean == null)
			entBean = new EntitlementBean();
		
		Entitlement ent = (Entitlement) converter.AB2HB(entBean);
		// Only entitlements with published set to 1 can match, whatever the incoming bean held.
		ent.setPublished(1);
		
		JobUnit ju = null;
		if (ouBean != null) {
			OrganizationalUnit ou = (OrganizationalUnit) converter.AB2HB(ouBean);
			ju = juTotalCheck(ou, Long.valueOf(1L), hier);
			// The job unit from juTotalCheck becomes a criterion on the entitlement's jobunits
			// collection.
			ent.addCriteria("jobunits", ju, 4);
		}
		if (appBean != null) {
			Application app = (Application) converter.AB2HB(appBean);
			EntitlementFlatHier efh = new EntitlementFlatHier();
			efh.setChildApplication(app);
			// An example flat-hierarchy row with the child application restricts results to
			// entitlements that are parents of a child in that application.
			ent.addCriteria("entitlementParentFlatHier", efh, 4);
		}
		
		EntitlementIncomp entIncomp = new EntitlementIncomp();
		entIncomp.setEnvironment(environment);
		entIncomp.setEntitlement(ent);
		
		// As in find, each flag is tri-state: a null flag on the bean means "no filter".
		Boolean high = entBean.getIncompHigh();
		Boolean medium = entBean.getIncompMedium();
		Boolean low = entBean.getIncompLow();
		
		if (Boolean.TRUE.equals(high))
			entIncomp.addCriteria("high", 0, 11);
		else if (Boolean.FALSE.equals(high))
			entIncomp.setHigh(0);
		
		if (Boolean.TRUE.equals(medium))
			entIncomp.addCriteria("medium", 0, 11);
		else if (Boolean.FALSE.equals(medium))
			entIncomp.setMedium(0);
		
		if (Boolean.TRUE.equals(low))
			entIncomp.addCriteria("low", 0, 11);
		else if (Boolean.FALSE.equals(low))
			entIncomp.setLow(0);
		
		entIncomp.addCriteria("compTime", 0L, 11);
		
		List list = cntSQL.cmdHome.findByCriteria(entIncomp, paging);
		BeanList<EntitlementBean> bl = new BeanList<EntitlementBean>();
		// As in find, index 0 is the Paging and the rows start at index 1; here HB2AB is used in
		// place of translateEntity.
		bl.setPaging((Paging)list.get(0));
		for(int i=1; i<list.size(); i++){
			entIncomp = (EntitlementIncomp)list.get(i);
			EntitlementBean entitlementBean = (EntitlementBean)converter.HB2AB(entIncomp.getEntitlement());

			// Without a key the bean keeps the flag values the converter gave it.
			if(entIncomp.getKey() != null){
				entitlementBean.setIncompHigh(entIncomp.getHigh().intValue() > 0);
				entitlementBean.setIncompMedium(entIncomp.getMedium().intValue() > 0);
				entitlementBean.setIncompLow(entIncomp.getLow().intValue() > 0);
			}

			bl.add(entitlementBean);
		}
		logger.debug("STOP ");
		return bl;
	}	
	
	
	
}
