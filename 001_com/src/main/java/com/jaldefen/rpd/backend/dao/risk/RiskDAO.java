/*
 * Persists and queries risks and their links to tasks, remediations and people, each scoped to an
 * environment. Methods that take an EnvironmentBean resolve it through checkEnvironment with the
 * connection's database user. They convert incoming beans with converter.AB2HB and work through
 * cntSQL.cmdHome for lookups (checkID), saves, deletes and criteria searches. Link methods first
 * resolve the risk and then each task or remediation. They then build a RiskTask or
 * RiskRemediation keyed by the two ids plus the environment id. In findRiskVisible and findTask,
 * the first element of a search result is a Paging object, which is removed before the rows are
 * converted back with HB2AB.
 */
package com.jaldefen.rpd.backend.dao.risk;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.utility.GenericFilterBuilder;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.dao.abstracts.ARpdSQLH;
import com.jaldefen.rpd.backend.hbean.Domain;
import com.jaldefen.rpd.backend.hbean.DomainRemediation;
import com.jaldefen.rpd.backend.hbean.DomainTask;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.PersonIncomp;
import com.jaldefen.rpd.backend.hbean.Remediation;
import com.jaldefen.rpd.backend.hbean.RiskRemediation;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.key.RiskKey;
import com.jaldefen.rpd.backend.hbean.key.RiskRemediationKey;
import com.jaldefen.rpd.backend.hbean.key.RiskTaskKey;
import com.jaldefen.rpd.backend.hbean.risk.PersonRisk;
import com.jaldefen.rpd.backend.hbean.risk.Risk;
import com.jaldefen.rpd.backend.hbean.risk.RiskTask;
import com.jaldefen.rpd.backend.hbean.risk.RiskType;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.List;

/**
 * Uses cntSQL, converter, logger and helpers such as checkEnvironment, insertHB, taskTotalCheck
 * and ouTotalCheck, which are not declared in this class.
 */
public class RiskDAO extends ARpdSQLH
{
	public static final String COPYRIGHT="Licensed Materials - Property of Example Corp\n"
		+"5725-T18\n"
		+"(C)Copyright Example Corp. 2014-2016.\n"
		+"US Government Users Restricted Rights - Use, duplication or\n"
		+"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	public RiskDAO(ILogger logger ) {
		super(logger);
		
	}

	/**
	 * Deletes the risk matching riskBean in the resolved environment. A null bean fails with
	 * DBMSException 310. A risk that checkID cannot resolve is only logged as a warning, and the
	 * method returns without deleting anything.
	 */
	public  void deleteRisk(RiskBean riskBean, EnvironmentBean envBean) throws BackendException {
		String dbUser = cntSQL.dbUser;
		logger.debug("START ");
		if(riskBean == null)
			throw new DBMSException(310);

		Risk risk = (Risk) converter.AB2HB(riskBean);
		Environment environment = checkEnvironment(envBean, dbUser);
		risk.setEnvironment(environment);
		try
		{
			// Any exception from this lookup ends the call quietly, so deleting an absent risk is
			// not reported to the caller as an error.
			risk=(Risk) cntSQL.cmdHome.checkID(risk, false);
		}
		catch (Exception e)
		{
			logger.warn("Risk you intend to delete not present yet", e);
			return;
		}
		// Deletes only when checkID returned a risk that carries a key.
		if (risk.getKey()!=null)
		{
			cntSQL.cmdHome.delete(risk);
		}	
		logger.debug("STOP ");
	}
	
	
	/**
	 * Lists risks of the environment that match riskBean's fields and have no associated task. A
	 * null bean is replaced by an empty Risk, so only the environment and the task criterion
	 * restrict the search.
	 */
	public  BeanList<RiskBean> findRiskEmpty(RiskBean riskBean, EnvironmentBean envBean, Paging paging) throws  BackendException {
		String dbUser = cntSQL.dbUser;
		logger.debug("START ");
		Environment environment =checkEnvironment(envBean, dbUser);
		Risk risk = (Risk) converter.AB2HB(riskBean);
		if (risk==null)
		{
			risk=new Risk();
		}
		risk.setEnvironment(environment);
		// only risks without associated tasks
		risk.addCriteria("riskTasks", null, 7);
		List<?> list = cntSQL.cmdHome.findByCriteria(risk, paging);
		logger.debug("STOP ");
		BeanList<RiskBean> result=converter.list2BeanList(list);
		return result;
			
	}
	
	
	/**
	 * Finds risks reached through RiskTask links, optionally limited to the task resolved from
	 * task_scope. The search returns only risk ids because of setObjReturn("riskid"). Each id is
	 * then paired with the environment id in a RiskKey and fetched one at a time with checkID, so
	 * the result holds full risks.
	 */
	public  BeanList<RiskBean> findRiskVisible(RiskBean riskBean, EnvironmentBean envBean ,Long task_scope, Paging paging) throws  BackendException {
		String dbUser = cntSQL.dbUser;
		logger.debug("START ");
		Environment environment =checkEnvironment(envBean, dbUser);
		Risk risk = (Risk) converter.AB2HB(riskBean);
		if (risk==null)
		{
			risk=new Risk();
		}
		risk.setEnvironment(environment);
		
		Task task = null;
		if (task_scope!=null)
		{
			// taskTotalCheck resolves the scope task within the environment, given as its id. With
			// a null task_scope the task stays null on the RiskTask.
			task=taskTotalCheck(null,task_scope,Long.valueOf(environment.getId()),true);
		}
		RiskTask rT=new RiskTask();
		rT.setRisk(risk);
		rT.setEnvironment(environment);
		rT.setTask(task);
		rT.setObjReturn("riskid");
		
		List<?> list = cntSQL.cmdHome.findByCriteria(rT, paging);
		// Removing the leading Paging leaves only the Long risk ids that the loop below expects.
		Paging p = (Paging) list.remove(0);
		BeanList<RiskBean> blResult = new BeanList<RiskBean>();
		blResult.setPaging(p);
		for (Long l : (List<Long>)list) {
			RiskKey rK=new RiskKey(l,environment.getId());
			Risk riskTmp = new Risk(rK);
			riskTmp=(Risk) cntSQL.cmdHome.checkID(riskTmp, true);
			RiskBean rB=(RiskBean) converter.HB2AB(riskTmp);
			blResult.add(rB);
		}
		logger.debug("STOP ");
		return blResult;
			
	}
	
	
	/**
	 * Creates a risk in the resolved environment and returns it converted back to a bean. A risk
	 * type is required: a missing one fails with 318, and one that checkID cannot resolve, or
	 * resolves to an id below 1, fails with 311.
	 */
	public RiskBean insertRisk(RiskBean riskBean, EnvironmentBean envBean) throws BackendException {
		String dbUser = cntSQL.dbUser;
		logger.debug("START ");
		if(riskBean == null)
			throw new DBMSException(310);
		/* end of checks */
		Environment environment = checkEnvironment(envBean, dbUser);
		Risk risk = (Risk) converter.AB2HB(riskBean);
		RiskType riskType = risk.getRiskType();
		if (riskType==null)
		{
			throw new DBMSException(318);
		}
		riskType.setEnvironment(environment);
		try
		{
			riskType=(RiskType) cntSQL.cmdHome.checkID(riskType, false);
			if (riskType.getCompositeKey().getId()<1)
			{
				throw new DBMSException(311);
			}
		}
		catch (Exception e)
		{
			throw new DBMSException(311);
		}
		risk.setRiskTypeId(riskType.getCompositeKey().getId());
		risk.setRiskType(riskType);
		risk.setEnvironment(environment);
		// The new key pairs an id from generateRiskKey with the environment id; it is set before
		// insertHB stores the risk.
		risk.setCompositeKey(new RiskKey(generateRiskKey(), environment.getId()));
		risk = (Risk) insertHB(risk);

		logger.debug("STOP ");		
		return (RiskBean) converter.HB2AB(risk);	
	}
	
	
	/**
	 * Overwrites a stored risk with riskBean's fields. The stored risk is looked up by id first so
	 * its composite key can be reused. The risk type must resolve as in insertRisk. An owner that
	 * cannot be resolved is cleared rather than failing the update.
	 */
	public void updateRisk(RiskBean riskBean, EnvironmentBean envBean) throws BackendException {
		String dbUser = cntSQL.dbUser;
		logger.debug("START ");
		if(riskBean == null)
			throw new DBMSException(310);
		/* end of checks */
		Environment environment = checkEnvironment(envBean, dbUser);
		Risk risk = (Risk) converter.AB2HB(riskBean);
		Risk riskTmp=new Risk();
		riskTmp.setEnvironment(environment);
		riskTmp.setId(risk.getId());
		RiskType riskType = risk.getRiskType();
		// The stored risk read here supplies the composite key set below, so saveORupdate is given
		// the existing key instead of a new one.
		riskTmp=(Risk) cntSQL.cmdHome.checkID(riskTmp, true);
		if (riskType==null)
		{
			throw new DBMSException(318);
		}
		riskType.setEnvironment(environment);
		if (riskType !=null)
		{
			try
			{
				riskType=(RiskType) cntSQL.cmdHome.checkID(riskType, false);
				if (riskType.getCompositeKey()==null||riskType.getCompositeKey().getId()<1)
				{
					throw new DBMSException(311);
				}
			}
			catch (Exception e)
			{
				throw new DBMSException(311);
			}
		}
		risk.setRiskTypeId(riskType.getCompositeKey().getId());
		risk.setRiskType(riskType);
		risk.setEnvironment(environment);
		risk.setCompositeKey(riskTmp.getCompositeKey());
		// An owner that checkID rejects, or returns with an id below 1, becomes null, so the risk
		// is saved with no person.
		Person owner = risk.getPerson();
		if (owner!=null)
		{
			try
			{
				owner = (Person) cntSQL.cmdHome.checkID(owner, false);
				if (owner.getId()<1)
				{
					owner=null;
				}
			}
			catch (Exception e)
			{
				owner=null;
			}
		}
		risk.setPerson(owner);
		cntSQL.cmdHome.saveORupdate(risk);

		logger.debug("STOP ");		
		
		
	}
	
	/**
	 * Links each task in blTask to the risk and stores hier as 1 or 0 on every RiskTask. The risk
	 * and each task must resolve through checkID. A DBMSException from either is logged and
	 * rethrown, which stops the loop at that task.
	 */
	public void addTask(BeanList<TaskBean> blTask,RiskBean riskBean, boolean hier, EnvironmentBean envBean) throws BackendException {
		String dbUser = cntSQL.dbUser;
		logger.debug("START ");
		if(riskBean == null)
		{
			throw new DBMSException(310);
		}
		/* end of checks */
		Risk risk = (Risk) converter.AB2HB(riskBean);
		Environment environment = checkEnvironment(envBean, dbUser);
		risk.setEnvironment(environment);
		try
		{
			risk=(Risk)cntSQL.cmdHome.checkID(risk, false);
		}
		catch (DBMSException e)
		{
			logger.warn("Risk not present", e);
			throw e;
		}
		for (TaskBean taskBean:blTask)
		{
			Task task = (Task) converter.AB2HB(taskBean);
			task.setEnvironment(environment);
			try
			{
				task=(Task)cntSQL.cmdHome.checkID(task, true);	
			}
			catch (DBMSException e)
			{
				logger.error("ERROR "+e.toString(), e);
				throw e;
			}

			RiskTask rt = new RiskTask();
			rt.setRisk(risk);
			rt.setTask(task);
			rt.setEnvironment(environment);
			if (hier)
			{
				rt.setHier(1L);
			}
			else
			{
				rt.setHier(0L);
			}
			// The key combines risk id, task id and environment id. For risk 12 and task 40 in
			// environment 3 it is RiskTaskKey(12, 40, 3), so adding the same pair again reaches
			// the same key through saveORupdate.
			if (rt.getCompositeKey()==null)
			{
				rt.setCompositeKey(new RiskTaskKey(risk.getCompositeKey().getId(), task.getCompositeKey().getId(), environment.getId()));	
			}
			cntSQL.cmdHome.saveORupdate(rt);
			
		}

		logger.debug("STOP ");		
		
	}
	
	
	/**
	 * Lists tasks linked to the risk, marking each with whether its link has hier equal to 1. A
	 * null taskBean becomes an empty one. A task with an id above 0 narrows the search to that one
	 * link by setting the full RiskTaskKey.
	 */
	public BeanList<TaskBean> findTask(TaskBean taskBean,RiskBean riskBean,EnvironmentBean envBean , Paging paging) throws  BackendException {
		String dbUser = cntSQL.dbUser;
		logger.debug("START ");
		if(riskBean == null)
		{
			throw new DBMSException(310);
		}
		Risk risk = (Risk) converter.AB2HB(riskBean);
		Environment environment = checkEnvironment(envBean, dbUser);
		risk.setEnvironment(environment);
		try
		{
			risk=(Risk)cntSQL.cmdHome.checkID(risk, false);
		}
		catch (DBMSException e)
		{
			logger.warn("Risk not present", e);
			throw e;
		}
		if (taskBean==null)
		{
			taskBean=new TaskBean();
		}
		
		Task task = (Task) converter.AB2HB(taskBean);
		RiskTask riskTask=new RiskTask();
		riskTask.setEnvironment(environment);
		riskTask.setRisk(risk);
		riskTask.setTask(task);
		if (task!=null&&task.getId()>0)
		{
			riskTask.setCompositeKey(new RiskTaskKey(risk.getCompositeKey().getId(), task.getCompositeKey().getId(), environment.getId()));	
		}
		List list = cntSQL.cmdHome.findByCriteria(riskTask, paging);
		BeanList<TaskBean> bl = new BeanList<TaskBean>();
		// The Paging returned by the search replaces the caller's paging and is set on the
		// returned list.
		paging = (Paging) list.remove(0);
		for (int i=0;i<list.size();i++)
		{
			RiskTask rt=(RiskTask)list.get(i);
			TaskBean t = (TaskBean) converter.HB2AB(rt.getTask());
			// Only hier 1 sets riskHier true; 0 or any other value gives false.
			if (rt.getHier()==1)
			{
				t.setRiskHier(true);
			}
			else
			{
				t.setRiskHier(false);
			}
			bl.add(t);
		}
		bl.setPaging(paging);
		logger.debug("STOP ");
		return bl;
			
	}
	
	
	/**
	 * Deletes the RiskTask link between the risk and each listed task. A risk or task that cannot
	 * be resolved fails with 720. A link that checkID cannot resolve fails with 704. A resolved
	 * link without a key is skipped.
	 */
	public void removeTask(BeanList<TaskBean> blTask,RiskBean riskBean, EnvironmentBean envBean) throws BackendException {
		String dbUser = cntSQL.dbUser;
		logger.debug("START ");
		if(riskBean == null)
		{
			throw new DBMSException(310);
		}
		/* end of checks */
		Risk risk = (Risk) converter.AB2HB(riskBean);
		Environment environment = checkEnvironment(envBean, dbUser);
		risk.setEnvironment(environment);
		try
		{
			risk=(Risk)cntSQL.cmdHome.checkID(risk, false);
		}
		catch (Exception e)
		{
			logger.warn("Risk not present", e);
			throw new DBMSException(720);
		}
		
		
		for (TaskBean taskBean:blTask)
		{
			Task task = (Task) converter.AB2HB(taskBean);
			task.setEnvironment(environment);
			try
			{
				task=(Task)cntSQL.cmdHome.checkID(task, true);
			}
			catch (Exception e)
			{
				logger.error("ERROR "+e.toString(), e);
				throw new DBMSException(720);
			}
			RiskTask rt = new RiskTask();
			rt.setRisk(risk);
			rt.setTask(task);
			rt.setEnvironment(environment);
			try
			{
				rt = (RiskTask) cntSQL.cmdHome.checkID(rt, true);
			}
			catch (Exception e)
			{
				throw new DBMSException(704);
			}
			if (rt.getCompositeKey()!=null)
			{
				cntSQL.cmdHome.delete(rt);
			}
		}
		


		logger.debug("STOP ");				
	}
	
	/**
	 * Links each listed remediation to the risk by saving a RiskRemediation keyed by risk id,
	 * remediation id and environment id. A null riskBean or a null list fails with 310. Lookup
	 * failures from checkID are not caught here and reach the caller.
	 */
	public void addRemediation(BeanList<RemediationBean> blRemediation,RiskBean riskBean, EnvironmentBean envBean) throws BackendException {
		String dbUser = cntSQL.dbUser;
		logger.debug("START ");
		if(riskBean == null)
		{
			throw new DBMSException(310);
		}
		if(blRemediation==null)
		{
			throw new DBMSException(310);
		}
		/* end of checks */
		Risk risk = (Risk) converter.AB2HB(riskBean);
		Environment environment = checkEnvironment(envBean, dbUser);
		risk.setEnvironment(environment);
		risk=(Risk)cntSQL.cmdHome.checkID(risk, false);
		
		for (RemediationBean remediationBean:blRemediation)
		{
			Remediation remediation = (Remediation) converter.AB2HB(remediationBean);
			remediation=(Remediation)cntSQL.cmdHome.checkID(remediation, true);

			RiskRemediation riskRem=new RiskRemediation();
			riskRem.setRisk(risk);
			riskRem.setRemediation(remediation);
			riskRem.setEnvironment(environment);
			// As in addTask, the key is built from the two ids and the environment id, e.g. risk
			// 12, remediation 7, environment 3 gives RiskRemediationKey(12, 7, 3).
			if (riskRem.getCompositeKey()==null)
			{
				riskRem.setCompositeKey(new RiskRemediationKey(risk.getCompositeKey().getId(), remediation.getId(), environment.getId()));	
			}
			cntSQL.cmdHome.saveORupdate(riskRem);
			
		}

		logger.debug("STOP ");
	}

	/**
	 * Returns an empty list, before any argument check, when the realm setting ENABLE_EXTERNAL_SOD
	 * is on for the database user.
	 */
	public  BeanList<RemediationBean> findRemediationIntersected(RemediationBean remediationBean, RiskBean riskBean, EnvironmentBean envBean, Paging paging) throws  BackendException {
		String dbUser = cntSQL.dbUser;
		Boolean enableExternalSOD = RealmSetting.getRealmBooleanValue("ENABLE_EXTERNAL_SOD",dbUser);
		if(enableExternalSOD) {
			return new BeanList<RemediationBean>();				
		}
		logger.debug("START ");
		if(riskBean == null)
		{
			throw new DBMSException(310);
		}
		if (remediationBean==null)
		{
			remediationBean=new RemediationBean();
		}
		
		Environment environment = checkEnvironment(envBean, dbUser);
		Risk risk = (Risk) converter.AB2HB(riskBean);
		risk.setEnvironment(environment);
		risk=(Risk) cntSQL.cmdHome.checkID(risk, true);
		RiskTask riskTask=new RiskTask();
		riskTask.setRisk(risk);
		riskTask.setEnvironment(environment);
		Task task=new Task();
		task.setEnvironment(environment);
		// The query is a DomainRemediation with nested criteria. Its domain carries a domainTasks
		// criterion on a DomainTask, whose task carries a riskTasks criterion on this risk. Its
		// remediation carries a riskRemediations criterion on the same risk.
		// setObjReturn("remediation") below makes the search yield remediations.
		task.addCriteria("riskTasks", riskTask, 4);
		DomainTask domainTask=new DomainTask();
		domainTask.setEnvironment(environment);
		domainTask.setTask(task);
		RiskRemediation riskRem=new RiskRemediation();
		riskRem.setRisk(risk);
		riskRem.setEnvironment(environment);
		Domain domain =new Domain();
		domain.setEnvironment(environment);
		domain.addCriteria("domainTasks", domainTask, 4);
		Remediation remediation = (Remediation) converter.AB2HB(remediationBean);
		remediation.addCriteria("riskRemediations", riskRem, 4);
		DomainRemediation domainRem=new DomainRemediation();
		domainRem.setEnvironment(environment);
		domainRem.setRemediation(remediation);
		domainRem.setDomain(domain);
		domainRem.setObjReturn("remediation");
		List<?> l = cntSQL.cmdHome.findByCriteria(domainRem, paging);
		BeanList<RemediationBean> bl = converter.list2BeanList(l);
		logger.debug("STOP ");
		return bl;
		
	}
	
	/**
	 * Lists remediations linked to the risk through RiskRemediation, filtered by remediationBean's
	 * fields. It returns an empty list when ENABLE_EXTERNAL_SOD is on, as
	 * findRemediationIntersected does.
	 */
	public  BeanList<RemediationBean> findRemediation(RemediationBean remediationBean, RiskBean riskBean, EnvironmentBean envBean, Paging paging) throws  BackendException {
		String dbUser = cntSQL.dbUser;
		Boolean enableExternalSOD = RealmSetting.getRealmBooleanValue("ENABLE_EXTERNAL_SOD",dbUser);
		if(enableExternalSOD) {
			return new BeanList<RemediationBean>();				
		}
		logger.debug("START ");
		if(riskBean == null)
		{
			throw new DBMSException(310);
		}
		if (remediationBean==null)
		{
			remediationBean=new RemediationBean();
		}
		Risk risk = (Risk) converter.AB2HB(riskBean);
		Environment environment = checkEnvironment(envBean, dbUser);
		risk.setEnvironment(environment);
		risk=(Risk) cntSQL.cmdHome.checkID(risk, true);
		Remediation remediation = (Remediation) converter.AB2HB(remediationBean);
		RiskRemediation riskRem=new RiskRemediation();
		riskRem.setRisk(risk);
		riskRem.setRemediation(remediation);
		riskRem.setEnvironment(environment);
		riskRem.setObjReturn("remediation");
		List<?> l = cntSQL.cmdHome.findByCriteria(riskRem, paging);
		BeanList<RemediationBean> bl = converter.list2BeanList(l);
		logger.debug("STOP ");
		return bl;		
	}
	
	/**
	 * Appends the single-risk results for each risk in list order. Every call receives the same
	 * paging, so paging applies to each risk separately rather than to the combined list. An empty
	 * riskList gives an empty result.
	 */
	public  BeanList<RemediationBean> findRemediation(RemediationBean remediationBean, List<RiskBean> riskList, EnvironmentBean envBean, Paging paging) throws  BackendException {
		BeanList<RemediationBean> resList = new BeanList<RemediationBean>();
		for (RiskBean riskBean:riskList)
		{
			resList.addAll(findRemediation(remediationBean, riskBean, envBean, paging));
		}
		return resList;
	}
	
	/**
	 * Removes the RiskRemediation link for each listed remediation. A null list returns at once. A
	 * null element is replaced by an empty RemediationBean before being resolved through checkID.
	 */
	public void removeRemediation(BeanList<RemediationBean> bl,RiskBean riskBean, EnvironmentBean envBean) throws BackendException {
		String dbUser = cntSQL.dbUser;
		logger.debug("START ");
		if(riskBean == null)
		{
			throw new DBMSException(310);
		}
		if (bl==null)
		{
			return;
		}
		/* end of checks */
		Risk risk = (Risk) converter.AB2HB(riskBean);
		Environment environment = checkEnvironment(envBean, dbUser);
		risk.setEnvironment(environment);
		risk=(Risk)cntSQL.cmdHome.checkID(risk, true);
		for (RemediationBean remediationBean:bl)
		{
			if (remediationBean==null)
			{
				remediationBean=new RemediationBean();
			}
		
		
			Remediation remediation = (Remediation) converter.AB2HB(remediationBean);
			remediation=(Remediation)cntSQL.cmdHome.checkID(remediation, true);
		
			RiskRemediation riskRem=new RiskRemediation();
			riskRem.setRisk(risk);
			riskRem.setRemediation(remediation);
			riskRem.setEnvironment(environment);
			if (riskRem.getCompositeKey()==null)
			{
				riskRem.setCompositeKey(new RiskRemediationKey(risk.getCompositeKey().getId(), remediation.getId(), environment.getId()));	
			}
			cntSQL.cmdHome.remove(riskRem);
		}
		logger.debug("STOP ");
		return;
	}
	
	/**
	 * Lists people linked to a risk through PersonRisk, filtered by userBean and optionally by
	 * organizational unit. It then adds each person's incompatibility flags and remediation counts
	 * from PersonIncomp.
	 */
	public BeanList<UserBean> findUser(UserBean userBean,OrgUnitBean orgUnitBean,RiskBean riskBean, boolean hier, String code_scope, Paging paging) throws  Exception {
		String dbUser = cntSQL.dbUser;
		logger.debug("START ");
		Risk risk = (Risk) converter.AB2HB(riskBean);
		// A null riskBean leaves risk null and skips the lookup.
		if (risk!=null)
		{
			risk=(Risk) cntSQL.cmdHome.checkID(risk, true);
		}
		Person p = (Person) converter.AB2HB(userBean);
		GenericFilterBuilder.buildUserBean(userBean, p);
		OrganizationalUnit ou=(OrganizationalUnit)converter.AB2HB(orgUnitBean);
		if (ou!=null)
		{
			if (p==null)
			{
				p=new Person();
			}
			// ouTotalCheck resolves the unit using code_scope and hier. When it returns null, the
			// person gets an organizationalUnit criterion with an empty value instead of a unit.
			ou=ouTotalCheck(ou, code_scope, hier);
			if (ou==null)
			{
				p.addCriteria("organizationalUnit", "", 5);
			}
			else
			{
				p.setOrganizationalUnit(ou);				
			}				
		}
		PersonRisk pRisk = new PersonRisk();
		pRisk.setRisk(risk);
		pRisk.setPerson(p);
		pRisk.setObjReturn("person");
		List<?> list;
		try
		{
			list= cntSQL.cmdHome.findByCriteria(pRisk, paging);	
		}
		catch (Exception e)
		{
			logger.error("ERROR ", e);
			// Any search failure is logged and reported as 703.
			throw new DBMSException(703);
		}
		// The environment for the PersonIncomp lookups comes from the realm setting for the
		// database user, not from an EnvironmentBean.
		Environment environment=RealmSetting.getRpdEnv(dbUser);
		BeanList<UserBean> result=converter.list2BeanList(list);
		for (UserBean per: result)
		{
			PersonIncomp pi = new PersonIncomp();
			pi.setPerson((Person)converter.AB2HB(per));
			pi.setEnvironment(environment);
			pi = (PersonIncomp) cntSQL.cmdHome.checkID(pi, false);
			// Only a person with a PersonIncomp key gets flags. Each flag is true when its count
			// is above 0: high 2 and medium 0 give incompHigh true and incompMedium false.
			if (pi.getKey()!=null)
			{
				per.setIncompHigh(pi.getHigh()>0);
				per.setIncompMedium(pi.getMedium()>0);
				per.setIncompLow(pi.getLow()>0);
				per.setOverRemediated(pi.getOverRemediated());
				per.setRemediated(pi.getRemediated());
				per.setUnderRemediated(pi.getUnderRemediated());
			}
		}
		logger.debug("STOP ");
		return result;
	}

}
