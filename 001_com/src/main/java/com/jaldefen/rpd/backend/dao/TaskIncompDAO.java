/*
 * Manages incompatibility records between two tasks within one environment: it links and unlinks
 * remediations, searches records and their remediations, finds domains shared by both tasks, and
 * sets the incompatibility level. Each public method first resolves the environment with
 * checkEnvironment and the connection's database user. All but find and modifyTaskIncomp then load
 * the stored record through checkTaskIncomp, which converts the bean and looks it up by id,
 * filtered through a TaskIncompAll example. Reads go through cntSQL.cmdHome.findByCriteria or
 * checkID with example objects. Writes go through saveORupdate and delete on the same command
 * home.
 */
package com.jaldefen.rpd.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.rpd.backend.dao.abstracts.ARpdSQLH;
import com.jaldefen.rpd.backend.hbean.Domain;
import com.jaldefen.rpd.backend.hbean.DomainTask;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Remediation;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.TaskIncomp;
import com.jaldefen.rpd.backend.hbean.TaskIncompAll;
import com.jaldefen.rpd.backend.hbean.TaskIncompRemediation;
import com.jaldefen.rpd.backend.hbean.key.TaskIncompKey;
import com.jaldefen.rpd.backend.hbean.key.TaskIncompRemediationKey;
import com.jaldefen.rpd.backend.utility.RPDConverterImpl;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.bean.TaskIncompBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class TaskIncompDAO extends ARpdSQLH {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM" + '\n' +
            "5725-T18" + '\n' +
            "(C)Copyright IBM Corp. 2014-2016." + '\n' +
            "US Government Users Restricted Rights - Use, duplication or" + '\n' +
            "disclosure restricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n";

	/**
	 * The logger goes to the base class, which supplies logger, cntSQL, converter and
	 * checkEnvironment to every method here.
	 */
	public TaskIncompDAO(ILogger l) {
		super(l);
	}

	/**
	 * A converter held by this DAO, used for AB2HB and HB2AB alongside the inherited converter.
	 */
	private final RPDConverterImpl rpdConv = new RPDConverterImpl();


	/**
	 * Add Remediation to a TaskIncompK
	 * 
	 * @param BeanList<RemediationBean>
	 *            blRemediationBean
	 * @param TaskIncompBean
	 *            taskIncompBean
	 * @param EnvironmentBean
	 *            envBean
	 * @throws DBMSException
	 */
	public void addRemediation(BeanList<RemediationBean> blRemediationBean, TaskIncompBean taskIncompBean,
			EnvironmentBean envBean) throws Exception
	{
		// A null record is rejected before any database access, while a null or empty list returns
		// silently with nothing written.
		if (taskIncompBean == null) throw new DBMSException(310);
		if ((blRemediationBean == null) || (blRemediationBean.size() == 0)) return; // nessun rimedio da aggiungere

		logger.debug("START ");
		Remediation remediation;
		TaskIncompRemediation taskIncompRemediation;
		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
		TaskIncomp taskIncomp;

		// Any BackendException from the lookup is replaced by DBMSException(611), and the original
		// exception is not attached.
		try {
			taskIncomp = checkTaskIncomp(taskIncompBean, environment);
		} catch (BackendException e) {
			throw new DBMSException(611);
		}

		for (int i = 0; i < blRemediationBean.size(); i++) {
			RemediationBean remediationBean = blRemediationBean.get(i);
			// Each bean is converted and then resolved to its stored Remediation, so the link
			// refers to a persisted entity.
			remediation = (Remediation) converter.AB2HB(remediationBean);
			remediation = (Remediation) cntSQL.cmdHome.checkID(remediation, true);

			//Controllo se già esiste
			taskIncompRemediation = new TaskIncompRemediation();
			taskIncompRemediation.setTaskIncomp(taskIncomp);
			taskIncompRemediation.setRemediation(remediation);
			// The link is looked up by record and remediation; a null composite key on the
			// returned object means no link exists yet.
			taskIncompRemediation = (TaskIncompRemediation) cntSQL.cmdHome.checkID(taskIncompRemediation,
					false);

			if (taskIncompRemediation.getCompositeKey() == null) {
				//Se non esiste lo inserisco
				taskIncompRemediation.setCompositeKey(new TaskIncompRemediationKey(taskIncomp.getId(), remediation.getId(), environment.getId()));
				cntSQL.cmdHome.saveORupdate(taskIncompRemediation);
			}

			cntSQL.cmdHome.saveORupdate(taskIncompRemediation);
		}
	}

	/**
	 * Remove Remediation from a TaskIncompK
	 * 
	 * @param BeanList<RemediationBean>
	 *            blRemediationBean
	 * @param TaskIncompBean
	 *            taskIncompBean
	 * @param EnvironmentBean
	 *            envBean
	 * @throws DBMSException
	 */
	public void removeRemediation(BeanList<RemediationBean> blRemediationBean, TaskIncompBean taskIncompBean,
			EnvironmentBean envBean) throws Exception
	{
		if (taskIncompBean == null) throw new DBMSException(310);
		if ((blRemediationBean == null) || (blRemediationBean.size() == 0)) return; // nessun rimedio da eliminare

		logger.debug("START ");
		RemediationBean remediationBean;
		Remediation remediation;
		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
		TaskIncompRemediation taskIncompRemediation;
		TaskIncomp taskIncomp;

		try {
			// Failures are mapped to 611 here in the same way as in addRemediation.
			taskIncomp = checkTaskIncomp(taskIncompBean, environment);
		} catch (BackendException e) {
			throw new DBMSException(611);
		}

		for (int i = 0; i < blRemediationBean.size(); i++) {
			remediationBean = blRemediationBean.get(i);
			remediation = (Remediation) converter.AB2HB(remediationBean);
			remediation = (Remediation) cntSQL.cmdHome.checkID(remediation, true);

			//Controllo se già esiste
			taskIncompRemediation = new TaskIncompRemediation();
			taskIncompRemediation.setTaskIncomp(taskIncomp);
			taskIncompRemediation.setRemediation(remediation);
			// Only an existing link, one with a non-null composite key, is deleted, so removing a
			// remediation that is not linked does nothing.
			taskIncompRemediation = (TaskIncompRemediation) cntSQL.cmdHome.checkID(taskIncompRemediation,
					true);

			if (taskIncompRemediation.getCompositeKey() != null) { //Se esiste lo elimino
				cntSQL.cmdHome.delete(taskIncompRemediation);
			}
		}
	}

	/**
	 * Find the Remediation of a task
	 * 
	 * @param RemediationBean
	 *            remediationBean
	 * @param TaskIncompBean
	 *            taskIncompBean
	 * @param EnvironmentBean
	 *            envBean
	 * @param Paging
	 *            paging
	 * @return the list of Remediation
	 * @throws BackendException
	 */
	public BeanList<RemediationBean> findRemediation(RemediationBean remediationBean, TaskIncompBean taskIncompBean, EnvironmentBean envBean,
			Paging paging) throws BackendException
	{
		if (taskIncompBean == null) throw new DBMSException(310);

		// A null filter becomes an empty bean, so the criteria constrain only the record and the
		// environment.
		if (remediationBean == null)
			remediationBean = new RemediationBean();

		RPDConverterImpl rpdConv = new RPDConverterImpl();

		logger.debug("START ");
		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
		// Unlike the add and remove methods, a lookup failure here propagates as the original
		// BackendException.
		TaskIncomp taskIncomp = checkTaskIncomp(taskIncompBean, environment);

		Remediation remediation = (Remediation) converter.AB2HB(remediationBean);

		TaskIncompRemediation taskIncompRemediation = new TaskIncompRemediation();
		taskIncompRemediation.setTaskIncomp(taskIncomp);
		taskIncompRemediation.setEnvironment(environment);
		taskIncompRemediation.setRemediation(remediation);

		// With objReturn set to "remediation", the query yields the Remediation entities of the
		// matching links rather than the link rows.
		taskIncompRemediation.setObjReturn("remediation");
		List<Remediation> list = cntSQL.cmdHome.findByCriteria(taskIncompRemediation, paging);

		BeanList<RemediationBean> result = null;
		result = (BeanList<RemediationBean>) rpdConv.list2BeanList(list);

		logger.debug("STOP ");
		return result;
	}

	/**
	 * Find TaskIncomp
	 * 
	 * @param TaskIncompBean
	 *            filter of TaskIncomp
	 * @param EnvironmentBean
	 *            environment
	 * @param Paging
	 *            paging
	 * @return List of TaskIncompBean
	 * @throws BackendException
	 */
	public BeanList<TaskIncompBean> find(TaskIncompBean taskIncompBean, EnvironmentBean envBean, Paging paging) throws BackendException {
		logger.debug("START ");
		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);

		// The example object always carries the environment; the task and id filters are added
		// only when a bean is given.
		TaskIncompAll tIncompAll = new TaskIncompAll();
		tIncompAll.setEnvironment(environment);

		if (taskIncompBean != null) {
			TaskIncomp tITmp = new TaskIncomp();
			try {
				tITmp = (TaskIncomp) rpdConv.AB2HB(taskIncompBean);
			} catch (BackendException e) {
				// A conversion failure is only logged; tITmp then stays the empty TaskIncomp built
				// above, so its getters supply the filter values.
				logger.error(e);
			}

			tIncompAll.setId(tITmp.getId());
			// Task1 and Task2 hold the two tasks of the incompatible pair.
			tIncompAll.setTask1(tITmp.getTask());
			tIncompAll.setTask2(tITmp.getTaskIncomp());

			TaskIncomp taskIncomp = new TaskIncomp();
			taskIncomp.setId(tITmp.getId());
			taskIncomp.setIncompLevel(tITmp.getIncompLevel());

			tIncompAll.setTaskIncomp(taskIncomp);

		}
		// With objReturn taskIncompid, element 0 of the result is the Paging and the rest are Long
		// ids.
		tIncompAll.setObjReturn("taskIncompid");
		List list = cntSQL.cmdHome.findByCriteria(tIncompAll, paging);

		Paging p = (Paging) list.get(0);
		BeanList<TaskIncompBean> result = new BeanList<TaskIncompBean>();
		result.setPaging(p);
		// The loop starts at 1 to skip the Paging; for example, [Paging, 7, 9] loads records keyed
		// (7, envId) and (9, envId) and returns two beans.
		for (int i = 1; i < list.size(); i++) {
			Long taskIncompId = (Long) list.get(i);
			TaskIncompKey tiK = new TaskIncompKey(taskIncompId.longValue(), environment.getId());
			TaskIncomp taskINCOMP = new TaskIncomp(tiK);
			taskINCOMP = (TaskIncomp) cntSQL.cmdHome.checkID(taskINCOMP, true);
			result.add((TaskIncompBean) rpdConv.HB2AB(taskINCOMP));
		}

		logger.debug("STOP ");
		return result;
	}

	/**
	 * Find Domains, cardinality Many, find the domains referred to a task.
	 * 
	 * @param DomainBean
	 *            domainBean
	 * @param TaskIncompBean
	 *            taskIncompBean
	 * @param EnvironmentBean
	 *            environment
	 * @param Paging
	 *            paging
	 * @return List of DomainBean
	 * @throws BackendException
	 */
	public BeanList<DomainBean> findDomain(DomainBean domainBean, TaskIncompBean taskIncompBean, EnvironmentBean envBean, Paging paging)
			throws BackendException
	{
		if (taskIncompBean == null) throw new DBMSException(310);

		logger.debug("START ");
		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
		TaskIncomp taskIncomp = checkTaskIncomp(taskIncompBean, environment);

		Domain domain = (Domain) rpdConv.AB2HB(domainBean);

		// Domains are fetched separately for each task of the pair, with the same domain filter
		// and environment.
		List<Domain> domainT = findDomainH(domain, taskIncomp.getTask(), environment);
		List<Domain> domainTI = findDomainH(domain, taskIncomp.getTaskIncomp(), environment);

		List<Domain> resultH = new ArrayList<Domain>();
		// Only the domains linked to both tasks are kept, in the first list's order, with matching
		// done by Domain equality; for example, {A,B,C} and {B,C,D} give [B,C].
		for (Domain d : domainT)
			if (domainTI.contains(d))
				resultH.add(d);

		Paging p = new Paging();
		// The count is the size of the intersection.
		p.setCount(resultH.size());
		BeanList<DomainBean> result = new BeanList<DomainBean>();
		result.setPaging(p);
		for (Domain d : resultH) {
			domainBean = (DomainBean) rpdConv.HB2AB(d);
			result.add(domainBean);
		}

		logger.debug("STOP ");
		return result;
	}

	/**
	 * Returns the domains of every DomainTask row matching the environment, the task and the
	 * domain filter, in query order and without paging.
	 */
	private List<Domain> findDomainH(Domain domain, Task task, Environment environment) throws BackendException {
		DomainTask ridt = new DomainTask();
		ridt.setEnvironment(environment);
		ridt.setTask(task);
		ridt.setDomain(domain);
		List<DomainTask> list = cntSQL.cmdHome.findByCriteria(ridt);
		List<Domain> listD = new ArrayList<Domain>();
		for (DomainTask dT : list)
			listD.add(dT.getDomain());
		return listD;
	}

	/**
	 * Loads the TaskIncomp matching the given bean in the given environment.
	 */
	private TaskIncomp checkTaskIncomp(TaskIncompBean taskIncompBean, Environment environment) throws BackendException {
		logger.debug("START ");

		// If conversion fails, the empty instance remains, so the lookup runs with its empty id
		// and tasks.
		TaskIncomp tITmp = new TaskIncomp();
		try {
			tITmp = (TaskIncomp) rpdConv.AB2HB(taskIncompBean);
		} catch (BackendException e) {
			logger.error(e);
		}

		TaskIncompAll tIncompAll = new TaskIncompAll();
		tIncompAll.setEnvironment(environment);
		tIncompAll.setId(tITmp.getId());
		tIncompAll.setTask1(tITmp.getTask());
		tIncompAll.setTask2(tITmp.getTaskIncomp());

		TaskIncomp taskIncomp = new TaskIncomp();
		taskIncomp.setId(tITmp.getId());

		// The record must also match the TaskIncompAll example through the taskIncompAlls
		// association, which ties the id to the two tasks and the environment.
		taskIncomp.addCriteria("taskIncompAlls", tIncompAll, 4);
		taskIncomp.setEnvironment(environment);
		// With true, checkID returns the stored entity, which callers then modify or use as a
		// foreign reference.
		taskIncomp = (TaskIncomp) cntSQL.cmdHome.checkID(taskIncomp, true);

		logger.debug("STOP ");
		return taskIncomp;
	}

	/**
	 * Sets the incompatibility level between two tasks.
	 * 
	 * @param taskBean
	 * @param taskIncompBean
	 * @param incompLevel
	 * @param envBean
	 * @throws BackendException
	 */
	public void modifyTaskIncomp(TaskBean taskBean, TaskBean taskIncompBean, Long incompLevel, EnvironmentBean envBean) throws BackendException {
		logger.debug("START ");
		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);

		// The lookup bean is built from the two task ids; envBean is dereferenced here, so it must
		// not be null.
		TaskIncompBean taskIncomp = new TaskIncompBean();
		taskIncomp.setTask_id(taskBean.getId());
		taskIncomp.setTaskIncomp_id(taskIncompBean.getId());
		taskIncomp.setEnvironment_id(envBean.getId());

		TaskIncomp tI = checkTaskIncomp(taskIncomp, environment);
		// The level is overwritten with the given value, null included, and saved with no range
		// check.
		tI.setIncompLevel(incompLevel);
		cntSQL.cmdHome.saveORupdate(tI);
	}
}
