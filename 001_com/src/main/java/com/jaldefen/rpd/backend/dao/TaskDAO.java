package com.jaldefen.rpd.backend.dao;

import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.job.common.bean.PropertyBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DBType;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.TmpJoinTask;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.profilemanager.common.enumerations.PermissionStatus;
import com.jaldefen.rpd.backend.dao.procedure.RiskQueries;
import com.jaldefen.rpd.backend.hbean.Domain;
import com.jaldefen.rpd.backend.hbean.DomainProfile;
import com.jaldefen.rpd.backend.hbean.DomainTask;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.TaskEntitlement;
import com.jaldefen.rpd.backend.hbean.TaskGroup;
import com.jaldefen.rpd.backend.hbean.TaskIncomp;
import com.jaldefen.rpd.backend.hbean.TaskIncompAll;
import com.jaldefen.rpd.backend.hbean.TaskPerson;
import com.jaldefen.rpd.backend.hbean.TaskProfile;
import com.jaldefen.rpd.backend.hbean.TaskProperty;
import com.jaldefen.rpd.backend.hbean.TmpRpd2Join;
import com.jaldefen.rpd.backend.hbean.key.TaskIncompKey;
import com.jaldefen.rpd.backend.hbean.key.TaskKey;
import com.jaldefen.rpd.backend.hbean.key.TaskProfileKey;
import com.jaldefen.rpd.backend.hbean.key.TaskPropertyKey;
import com.jaldefen.rpd.backend.hbean.risk.Risk;
import com.jaldefen.rpd.backend.hbean.risk.RiskTask;
import com.jaldefen.rpd.backend.job.ScheduledJobRpd;
import com.jaldefen.rpd.backend.utility.RPDConverterImpl;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.rpd.common.bean.TaskPropertyBean;
import com.jaldefen.toolkit.common.AuthorizationException;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.ItRoleJobRole;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.rpd.backend.utility.ConverterRpdABH;
import common.errorhandling.PMSecurityException;

/**
 * Task data access object.
 */
 public class TaskDAO extends RiskQueries {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Inc.\n" +
						  "5725-T18\n" +
						  "(C)Copyright Acme Inc. 2014-2016.\n" +
						  "US Government Users Restricted Rights - Use, duplication or\n" +
						  "disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n\n";
	
    /**
	 * Constructor.
	 *
	 */
	public TaskDAO(ILogger logger) {
		super(logger);
	}

	public TaskDAO() {
	}

    /**
     * This implementation of this method inserts a new Task
     * 
     * @param taskBean
     *            Task to insert
     * @param taskParentBean
     *            task parent with respect to <code>taskBean</code>
     * @param envBean
     *            task working environment
     * @param code_scope
     *            scope of the task
     * @return a TaskBean used to populate the tree GUI
     * @throws BackendException
     */
    public TaskBean insertTask(TaskBean taskBean, TaskBean taskParentBean, EnvironmentBean envBean, String code_scope) throws BackendException {

		// The parent is resolved by checkID(..., true) further down, so both beans must be present
		// before any lookup runs.
		if (taskBean == null)
			throw new DBMSException(310); // Argument Not Passed Exception

		if (taskParentBean == null)
			throw new DBMSException(310); // Argument Not Passed Exception

		// Every lookup and key below is scoped to this environment, so it is resolved first.
		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);

	    logger.debug("START ");

		Task taskParent = (Task) converter.AB2HB(taskParentBean);
		taskParent.setEnvironment(environment);
		// The parent is resolved inside the same environment as the new task. Its composite key
		// supplies the parent id and its path seeds the child's path.
		taskParent = (Task) cntSQL.cmdHome.checkID(taskParent, true);

		Task task = (Task) converter.AB2HB(taskBean);
		// A task without a code gets a generated one, so the uniqueness check below always has a
		// code to test.
		if (task.getCode()==null || task.getCode().equals(""))
			task.setCode(getRandomCode());
		
		// Codes must be unique within an environment. The probe is resolved with checkID(...,
		// false), and a non-null key on the result means a task with this code already exists.
		Task checkTask = new Task();
		checkTask.setCode(task.getCode());
		checkTask.setEnvironment(environment);
		checkTask = (Task) cntSQL.cmdHome.checkID(checkTask, false);
		if (checkTask.getKey() != null){
			logger.error("ERROR  : Element already exists");
			throw new DBMSException(330);	//Id-Code already exists
		}
		
		// The key pairs a newly generated id with the environment id, so the same id can exist in
		// different environments.
		task.setCompositeKey(new TaskKey(generateTaskKey(), environment.getId()));
		task.setParent(taskParent.getCompositeKey().getId());
		
		// The path is the parent's path followed by the parent's name, so a task's path lists its
		// ancestors but not itself. For example, a parent with path "Root" and name "Sales" gives
		// the child the path "Root/Sales". A parent with no path, such as the root, gives just its
		// own name.
		String pathTmp = "";
		if (taskParent.getPath() == null) {
			pathTmp += taskParent.getName();
		} else {
			// Once the parent's path is longer than 1900 characters, the child copies it unchanged
			// instead of appending. This stops paths from growing further down deep trees.
			if (taskParent.getPath().length() > 1900) {
				pathTmp = taskParent.getPath();
			} else {
				pathTmp = taskParent.getPath() + "/";
				pathTmp += taskParent.getName();
			}
		}
		task.setPath(pathTmp);

		// A null profileTask is stored as 0 instead of null.
		if (task.getProfileTask() == null)
			task.setProfileTask(0L);

		task = cntSQL.cmdHome.saveORupdate(task);
		
	    logger.debug("STOP ");

		// The bean is built from the entity returned by saveORupdate, so it carries the generated
		// key and the computed path.
		return (TaskBean) converter.HB2AB(task);
    }

    /**
     * This implementation of this method deletes a task
     * 
     * @param taskBean
     *            task to delete
     * @param envBean
     *            task working environment
     * @param hier
     *            if false, the children of the task are moved to its parent
     * @throws BackendException
     */
    public void deleteTask(TaskBean taskBean, EnvironmentBean envBean, boolean hier) throws BackendException {

		if (taskBean == null)
			throw new DBMSException(310); // Argument Not Passed Exception

	    logger.debug("START ");
		
		Task task = (Task) converter.AB2HB(taskBean);
		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
		task.setEnvironment(environment);
		// The task is resolved before the root check so that the id comes from the stored row and
		// not from the bean.
		task = (Task) cntSQL.cmdHome.checkID(task, true);
		
		// Id 1 is treated as the tree root and cannot be deleted.
		if (task.getId() == 1){
			throw new DBMSException(322);	//Cannot delete the root
		}
		// When hier is false, the direct children are moved up to the deleted task's parent so
		// they are not removed with it. When hier is true, no re-parenting happens and the task is
		// deleted directly.
		if (!hier) {
			Task taskNew = new Task();
			taskNew.setEnvironment(environment);
			taskNew.setParent(task.getCompositeKey().getId());
			
			List<?> list = null;
			try {
				list = cntSQL.cmdHome.findByCriteria(taskNew);
			} catch (Exception e) {
				logger.error("ERROR ", e);
				throw new DBMSException(704); // Search by Criteria Exception
			}
			
			for (int i = 0; i < list.size(); i++) {
				Task taskTmp = (Task) list.get(i);
				// The children are only changed in memory here, with no explicit save. The new
				// parent reaches the database through the same session that performs the delete
				// below.
				taskTmp.setParent(task.getParent());
			}
		}
		cntSQL.cmdHome.delete(task);

	    logger.debug("STOP ");
    }

    /**
     * This implementation of this method finds Tasks
     * 
     * @param taskBean
     *            filter to apply on tasks
     * @param taskBeanStart
     *            starting task (not used)
     * @param envBean
     *            task working environment
     * @param task_scope
     *            scope of the task
     * @param paging
     *            paging
     * @return a BeanList of tasks
     * @throws BackendException
     */
        public BeanList<TaskBean> findTask(TaskBean taskBean, TaskBean taskBeanStart, EnvironmentBean envBean, Long task_scope, Paging paging) throws BackendException {

	    logger.debug("START ");

		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);

		Task filterTask = (Task) converter.AB2HB(taskBean);
		if (filterTask == null)
			filterTask = new Task();

		// Any creation date copied from the bean is cleared so it cannot become an exact-match
		// criterion. It is replaced by the criterion added below.
		filterTask.setCreationDate(null);
		if (taskBean != null && taskBean.getCreationDate() != null) {
			Calendar cal = GregorianCalendar.getInstance();
			cal.setTime(taskBean.getCreationDate());
			// The filter date has its milliseconds set to zero before it is used as a criterion.
			// For example, 10:15:30.742 becomes 10:15:30.000.
			cal.set(Calendar.MILLISECOND, 0);
			filterTask.addCriteria("creationDate", cal.getTime(), 1);
		}

		filterTask.setEnvironment(environment);

		// taskTotalCheck builds the set of tasks visible within task_scope in this environment.
		// Its temporary join is attached so that results are limited to that set. When it returns
		// null, no visibility restriction is applied.
		Task taskVis = taskTotalCheck(null, task_scope, new Long(environment.getId()), true);
		if (taskVis != null) {
			filterTask.setTmpJoin(taskVis.getTmpJoin());
		}

		List<?> list = cntSQL.cmdHome.findByCriteria(filterTask, paging);

	    logger.debug("STOP ");

		return converter.list2BeanList(list);
    }

    /**
     * This implementation of this method modifies a Task
     * 
     * @param taskBean
     *            new Task data
     * @param taskParentBean
     *            task parent with respect to <code>taskBean</code>
     * @param envBean
     *            task working environment
     * @return a TaskBean used to populate the tree GUI
     * @throws BackendException
     */
    public TaskBean updateTask(TaskBean taskBean, TaskBean taskParentBean, EnvironmentBean envBean) throws BackendException {

		if (taskBean == null)
			throw new DBMSException(310); // Argument Not Passed Exception

	    logger.debug("START ");
		
		Task task = (Task) converter.AB2HB(taskBean);
		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
		task.setEnvironment(environment);
		// The task is checked through taskTotalCheck before any change is written.
		this.taskTotalCheck(task, environment, false);
		
		// The root (id 1) never gets a parent. Any parent given for it is discarded, so the move
		// logic below is skipped.
		if (task.getId() == 1){
			task.setParent(null);
			task.setParentTask(null);
			taskParentBean = null;
		}

		// The duplicate probe matches on both code and name in this environment. Finding the task
		// itself (same key) is allowed. Finding a different key is rejected.
		Task checkTask = new Task();
		checkTask.setCode(task.getCode());
		checkTask.setEnvironment(environment);
		checkTask.setName(task.getName());
		checkTask = (Task) cntSQL.cmdHome.checkID(checkTask, false);
		if (checkTask.getKey() != null && task.getKey() != null && !checkTask.getKey().equals(task.getKey())){
			logger.error("ERROR  : Element already exists");
			throw new BackendException(611);	//Id-Name exists.
		}		

		// An owner that cannot be resolved, or that resolves to an id below 1, is stored as no
		// owner instead of failing the update.
		Person owner = task.getPerson();
		if (owner != null){
			try {
				owner = (Person) cntSQL.cmdHome.checkID(owner, false);
				
				if (owner.getId() < 1){
					owner = null;
				}
			} catch (Exception ex) {
				owner = null;
			}
		}
		task.setPerson(owner);
		task = cntSQL.cmdHome.saveORupdate(task);

		// Without a parent bean, only the task's own fields are updated and the updated task is
		// returned.
		if (taskParentBean == null) return  (TaskBean) converter.HB2AB(task);

		Task taskPadre = (Task) converter.AB2HB(taskParentBean);
		taskPadre.setEnvironment(environment);
		taskPadre = (Task) cntSQL.cmdHome.checkID(taskPadre, false);

		// A task cannot become its own parent. That case, and a parent that was not found (null
		// composite key), leave the hierarchy unchanged.
		if (task.getId() == taskPadre.getId())
			return (TaskBean) converter.HB2AB(task);

		if (taskPadre.getCompositeKey() == null)
			return (TaskBean) converter.HB2AB(task);

		// A task cannot be moved under one of its own descendants either.
		Task ancestor = taskPadre;
		while (ancestor.getParent() != null) {
			ancestor = ancestor.getParentTask();
			if (ancestor.getId() == task.getId())
				return (TaskBean) converter.HB2AB(task);
		}

		// The parent and path are set after saveORupdate. The path uses the same rule as
		// insertTask, including the 1900-character cap.
		task.setParent(taskPadre.getCompositeKey().getId());
		String pathTmp = "";
		if (taskPadre.getPath() == null)
		{
			pathTmp += taskPadre.getName();
		}
		else
		{
			if (taskPadre.getPath().length() > 1900)
			{
				pathTmp = taskPadre.getPath();
			}
			else
			{
				pathTmp = taskPadre.getPath() + "/";
				pathTmp += taskPadre.getName();
			}
		}
		task.setPath(pathTmp);
		
		logger.debug("STOP ");
		
		// When the task is moved, the bean returned is the new parent and not the task.
		return (TaskBean) converter.HB2AB(taskPadre);
    }

    /**
     * This implementation of this method adds profiles to a Task
     * 
     * @param blProfile  the BeanList<EntitlementBean> of Permissions (EntitlementBean) to add to the task
     * @param taskBean  the Task to which profiles must be added
     * @param envBean Task working environment
     * @param hier  boolean indicating if the profiles must be added to all the descendants of <code>taskBean</code> 
     *          or only to the task
     * @throws BackendException
     */
    public void addProfile(BeanList<EntitlementBean> blProfile, TaskBean taskBean, EnvironmentBean envBean, boolean hier) throws BackendException {
    	// This overload always recalculates the domain-task alignment after adding profiles.
    	addProfile(blProfile, taskBean, envBean, hier, true);
    }
    	
    public void addProfile(BeanList<EntitlementBean> blProfile, TaskBean taskBean, 
    						EnvironmentBean envBean, boolean hier, boolean alignEnvironment) throws BackendException {
		if (taskBean == null)
			throw new DBMSException(310); // Argument Not Passed Exception

		// A null or empty list is a no-op, and the task is not even resolved.
		if (blProfile == null || blProfile.isEmpty())
			return;

		long t1 = System.currentTimeMillis();
	    logger.debug("START ");

		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);

		ArrayList<Entitlement> hProfileList = new ArrayList<Entitlement>();
		for (EntitlementBean eBean : blProfile) {
			Entitlement profile = (Entitlement) converter.AB2HB(eBean);
			// Each entitlement is forced to permission type before lookup, so only permissions can
			// be linked. Each one is marked LINKED as soon as it is resolved.
			profile.setType(EntitlementType.PERMISSION.getCode());
			profile = (Entitlement) cntSQL.cmdHome.checkID(profile, true);
			profile.setState(PermissionStatus.LINKED.getCode());
			// In an environment whose working flag is 1, each linked permission also has its sod
			// value reset to 0.
			if (environment.getWorking().longValue() == 1) {
				profile.setSod(0L);
			}
			hProfileList.add(profile);
		}		
				
		Task task = (Task) converter.AB2HB(taskBean);
		task.setEnvironment(environment);
		task = (Task) cntSQL.cmdHome.checkID(task, true);
		
		String hqlSel = null;
		// With hier, createTmpTask fills the TmpJoinTask table with the task's subtree, and every
		// id in it is a candidate. Without hier, the only candidate is the task itself.
		if (hier) {
			createTmpTask(task.getCompositeKey().getId(), new Long(environment.getId()));
			// The not exists clause keeps only tasks that do not already hold the profile. Running
			// the same call twice therefore inserts no duplicate TaskProfile rows.
			hqlSel = "select tj.id from com.jaldefen.profilemanager.backend.hbean.TmpJoinTask tj where not exists (select 1 from com.jaldefen.rpd.backend.hbean.TaskProfile rtp where rtp.environment = " + environment.getId()
					+ " and rtp.task = (" + environment.getId() + ", tj.id) and rtp.profile = :prof )";
		} else {
			hqlSel = "select t.id from com.jaldefen.rpd.backend.hbean.Task t where t.id = " + task.getCompositeKey().getId() + " and t.environment = " + environment.getId()
					+ " and not exists (select 1 from com.jaldefen.rpd.backend.hbean.TaskProfile rtp where rtp.environment = " + environment.getId() + " and rtp.task = (" + environment.getId() + ", "
					+ task.getCompositeKey().getId() + ") and rtp.profile = :prof )";
		}
		// One query is compiled once and re-run with a different :prof parameter for each profile.
		Query q = cntSQL.cmdHome.getSession().createQuery(hqlSel);
		for (Entitlement profile : hProfileList) {
			q.setEntity("prof", profile);
			List<Long> listTaskIDToInsert = q.list();
			for (Long taskId : listTaskIDToInsert) {
				TaskProfile rtp = new TaskProfile(new TaskProfileKey(taskId.longValue(), profile.getId(), environment.getId()));
				cntSQL.cmdHome.getSession().save(rtp);
			}
		}
		// Callers that add profiles in several steps can pass false and run calculateDomainTask
		// once at the end.
		if (alignEnvironment) {
			calculateDomainTask(environment.getId());
		}
		logger.debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
    }

    /**
     * This implementation of this method removes profiles from a Task
     * 
     * @param blProfile  the BeanList<EntitlementBean> of Permissions (EntitlementBean) to remove from the task
     * @param taskBean  the Task from which profiles must be removed
     * @param envBean Task working environment
     * @param hier  boolean indicating if the profiles must be removed from all the descendants of <code>taskBean</code> 
     *          or only from the task
     * @throws BackendException
     */
    public void removeProfile(BeanList<EntitlementBean> blProfile, TaskBean taskBean, EnvironmentBean envBean, boolean hier) throws BackendException {

		if (taskBean == null)
			throw new DBMSException(310); // Argument Not Passed Exception

		// A null or empty list is a no-op.
		if (blProfile == null || blProfile.isEmpty())
			return;

	    logger.debug("START ");
		
		ArrayList<Entitlement> hProfileList = new ArrayList<Entitlement>();
		for (EntitlementBean eBean : blProfile) {
			Entitlement profile = (Entitlement) converter.AB2HB(eBean);
			profile.setType(EntitlementType.PERMISSION.getCode());
			profile = (Entitlement) cntSQL.cmdHome.checkID(profile, true);
			hProfileList.add(profile);
		}		

		Task task = (Task) converter.AB2HB(taskBean);
		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
		task.setEnvironment(environment);
		task = (Task) cntSQL.cmdHome.checkID(task, true);
		
		long t1 = System.currentTimeMillis();
		String hqlSel = null;
		if (hier) {
			createTmpTask(new Long(task.getId()), new Long(environment.getId()));
			// The hier variant matches TaskProfile rows against every task in the subtree placed
			// in TmpJoinTask by createTmpTask. The other variant matches only the task's own rows.
			hqlSel = "select rtp.compositeKey from com.jaldefen.rpd.backend.hbean.TaskProfile rtp, com.jaldefen.profilemanager.backend.hbean.TmpJoinTask tj where rtp.task = (" 
						+ task.getCompositeKey().getEnvironmentKey() + ", tj.id) and rtp.profile = ? and rtp.environment = " + environment.getId();
		} else {
			hqlSel = "select rtp.compositeKey from com.jaldefen.rpd.backend.hbean.TaskProfile rtp where rtp.task = (" 
									+ task.getCompositeKey().getEnvironmentKey() + ", " + task.getId() + ") and rtp.profile = ? and rtp.environment = " + environment.getId();
		}
		Query q = cntSQL.cmdHome.getSession().createQuery(hqlSel);
		for (Entitlement profile : hProfileList) {
			q.setLong(0, profile.getId());
			// The rows are deleted one by one from the keys returned by the iterator. The
			// environment is set on each one before delete.
			Iterator<TaskProfileKey> iter = q.iterate();
			while (iter.hasNext()) {
				TaskProfile rtp = new TaskProfile(iter.next());
				rtp.setEnvironment(environment);
				cntSQL.cmdHome.delete(rtp);
			}
		}
		// Domain-task alignment is recalculated before the status pass, after all profile links
		// have been removed.
		calculateDomainTask(environment.getId());
		// aggiorno il permission status
		for (EntitlementBean eBean : blProfile) {
			// A permission that is no longer linked to any task is moved to TBD. A permission
			// still used by another task keeps its state.
			if (!checkPermissionActivity(eBean, envBean)) {
				Entitlement profile = (Entitlement) converter.AB2HB(eBean);
				profile.setType(EntitlementType.PERMISSION.getCode());
				profile = (Entitlement) cntSQL.cmdHome.checkID(profile, true);
				profile.setState(PermissionStatus.TBD.getCode());
			}
		}
		logger.debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
    }
    
	/**
	 * Returns true when the permission is still profiled in at least one task. A page size of 2 is
	 * enough, because only emptiness is tested.
	 */
	private boolean checkPermissionActivity(EntitlementBean permission, EnvironmentBean envBean) throws BackendException {
		EntitlementDAO dao = new EntitlementDAO(logger);
		dao.setDAO(this);
		BeanList<TaskBean> bl = dao.findTaskDoveSiTrova(null, permission, envBean, new Paging(2));
		if (bl.size() == 0) {
			// il permesso non e' piu' profilato in nessuna task
			return false;
		} else {
			return true;
		}
			
	}

    /**
     * This implementation of this method recursively finds and returns
     * the parents of a task.
     * 
     * @param taskBean
     *            the Task whose parents must be returned
     * @param envBean
     *            task working environment
     * @return a BeanList of ancestors
     * @throws BackendException
     */
    public BeanList<TaskBean> findParentPath(TaskBean taskBean, EnvironmentBean envBean) throws BackendException {
        
		if (taskBean == null)
			throw new DBMSException(310); // Argument Not Passed Exception

	    logger.debug("START ");

		Task currentTask = (Task) converter.AB2HB(taskBean);
		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
		currentTask.setEnvironment(environment);
		currentTask = (Task) cntSQL.cmdHome.checkID(currentTask, true);

		// The list starts with the task itself and then walks up through its parents. The last
		// element is the topmost ancestor, the one whose parent is null.
		BeanList bL = new BeanList();
		bL.add(converter.HB2AB(currentTask));
		while (currentTask.getParent() != null) {
			currentTask = currentTask.getParentTask();
			bL.add(converter.HB2AB(currentTask));
		}

	    logger.debug("STOP ");
		
		return bL;
    }

    /**
     * This implementation of this method returns the first generation children
     * of a task.
     * 
     * @param taskBean
     *            the Task whose children must be returned
     * @param envBean
     *            task working environment
     * @param task_scope
     *            scope of the task
     * @param paging
     *            paging
     * @return the first generation children of the Task specified by
     *         <code>taskBean</code>
     * @throws BackendException
     */
    public BeanList<TaskBean> findTaskChildren(TaskBean taskBean, EnvironmentBean envBean, Long task_scope, Paging paging) throws BackendException {

	    logger.debug("START ");
		
		// A null bean means "start from the scope task": its id is taken from task_scope.
		if (taskBean == null){
			taskBean = new TaskBean();
			taskBean.setId(task_scope);
		}

		Task task = (Task) converter.AB2HB(taskBean);
		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
		task.setEnvironment(environment);
		
		// With no usable id (below 1) and no name, the lookup is narrowed to the task whose parent
		// is null, which is the root.
		if (task.getId() < 1 && (task.getName() == null || task.getName().equals("")))
			task.addCriteria("parent", null, 6);
			
		task = (Task) cntSQL.cmdHome.checkID(task, true);
		// The task must be visible from itself in this environment. Otherwise the call fails with
		// an authorization error instead of returning an empty list.
		boolean b = isTaskVisible(task.getId(), task.getId(), environment.getId());
		if (!b) {
			throw new AuthorizationException(403);
		}

		Task taskChild = new Task();
		taskChild.setParent(task.getCompositeKey().getId());
		taskChild.setEnvironment(environment);

		// Only direct children are returned, found by parent id, not the whole subtree.
		List<?> list = cntSQL.cmdHome.findByCriteria(taskChild, paging);

		BeanList bl = converter.list2BeanList(list);
		// The parent task is put at index 0 of the result, ahead of its children.
		bl.add(0,converter.HB2AB(task));

		logger.debug("STOP ");

		return bl;
    }

    /**
     * This implementation of this method finds the Permissions associated with
     * a Task.
     * 
     * @param filterProfileBean
     *            filter to apply on Permissions
     * @param taskBean
     *            Task to check
     * @param envBean
     *            task working environment
     * @param hier
     *            boolean indicating if the descendants of <code>taskBean</code> must
     *            be checked as well
     * @param paging
     *            paging
     * @return a BeanList of Permissions (EntitlementBean)
     * @throws BackendException
     */
    public BeanList<EntitlementBean> findProfile(EntitlementBean filterProfileBean, TaskBean taskBean, EnvironmentBean envBean, boolean hier, Paging paging) throws BackendException {

	    logger.debug("START ");

		Task task = (Task) converter.AB2HB(taskBean);
		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
		task.setEnvironment(environment);
		// taskTotalCheck runs with hier, so in the hierarchical case the TmpJoinTask set is
		// prepared for the join below.
		task = taskTotalCheck(task, environment, hier);
		
		Entitlement profile = getFilter(filterProfileBean);

		TaskProfile rtp = new TaskProfile();
		rtp.setEnvironment(environment);
		if (hier){
			// For the root (id 1) in hierarchical mode, no subtree join is added, so profiles of
			// every task in the environment match.
			if (task.getId() != 1) {
				rtp.setTmpJoin(new TmpJoinTask());
			}
		}else{
			rtp.setTask(task);
		}
		rtp.setProfile(profile);
		// Only the profile side of each TaskProfile row is returned.
		rtp.setObjReturn("profile");

		List<?> list = cntSQL.cmdHome.findByCriteria(rtp, paging);
		BeanList bl = translateEntity(list);

	    logger.debug("STOP ");

		return bl;
    }

    /**
     * This implementation of this method finds the Tasks associated with
     * an Entitlement.
     * 
     * @param filterTaskBean
     *            filter to apply on Tasks
     * @param filterEnvironmentBean
     *            task working environment
     * @param entitlementBean
     *            Entitlement to check
     * @param paging
     *            paging
     * @return a BeanList of Tasks
     * @throws BackendException
     */
    public BeanList<TaskBean> findTaskByEntitlement(TaskBean filterTaskBean, EnvironmentBean filterEnvironmentBean, EntitlementBean entitlementBean, Paging paging) throws BackendException {

	    logger.debug("START ");

		Task task = (Task) converter.AB2HB(filterTaskBean);
		Environment environment = checkEnvironment(filterEnvironmentBean, cntSQL.dbUser);
		Entitlement entitlement = getFilter(entitlementBean);

		TaskEntitlement rtp = new TaskEntitlement();
		rtp.setEnvironment(environment);
		rtp.setEntitlement(entitlement);
		rtp.setTask(task);
		rtp.setObjReturn("taskChild");

		List<?> list = cntSQL.cmdHome.findByCriteria(rtp, paging);
		BeanList bl = translateEntity(list);

	    logger.debug("STOP ");

		return bl;
    }

    /**
     * This implementation of this method finds the Tasks associated with
     * an organizational unit of a hierarchy.
     * 
     * @param filterTaskBean
     *            filter to apply on Tasks
     * @param filterEnvironmentBean
     *            task working environment
     * @param hierarchyBean
     *            hierarchy
     * @param groupBean
     *            organizational unit to check
     * @param paging
     *            paging
     * @return a BeanList of Tasks
     * @throws BackendException
     */
    public BeanList<TaskBean> findTaskByGroup(TaskBean filterTaskBean, EnvironmentBean filterEnvironmentBean, HierarchyBean hierarchyBean, GroupBean groupBean, Paging paging)
	    throws BackendException {


	    logger.debug("START ");

		Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
		hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);
		Group groupStart = (Group) converter.AB2HB(groupBean);
		// The group is resolved within the given hierarchy before it is used as a criterion.
		groupStart = groupTotalCheck(groupStart, hierarchy, "1", false);
		Task task = (Task) converter.AB2HB(filterTaskBean);
		Environment environment = checkEnvironment(filterEnvironmentBean, cntSQL.dbUser);

		TaskGroup rtp = new TaskGroup();
		rtp.setEnvironment(environment);
		rtp.setGroup(groupStart);
		rtp.setHierarchy(hierarchy);
		rtp.setTask(task);
		rtp.setObjReturn("task");

		List<?> list = cntSQL.cmdHome.findByCriteria(rtp, paging);
		BeanList bl = translateEntity(list);

	    logger.debug("STOP ");

		return bl;
    }

    /**
     * This implementation of this method finds the Tasks associated with
     * a user.
     * 
     * @param filterTaskBean
     *            filter to apply on Tasks
     * @param filterEnvironmentBean
     *            task working environment
     * @param userBean
     *            user to check
     * @param paging
     *            paging
     * @return a BeanList of Tasks
     * @throws BackendException
     */
    public BeanList<TaskBean> findTaskByUser(TaskBean filterTaskBean, EnvironmentBean filterEnvironmentBean, UserBean userBean, Paging paging) throws BackendException {

	    logger.debug("START ");

		Task task = (Task) converter.AB2HB(filterTaskBean);
		Environment environment = checkEnvironment(filterEnvironmentBean, cntSQL.dbUser);
		Person person = (Person) converter.AB2HB(userBean);
		person = (Person) cntSQL.cmdHome.checkID(person, true);

		TaskPerson rtp = new TaskPerson();
		rtp.setEnvironment(environment);
		rtp.setTask(task);
		rtp.setPerson(person);
		rtp.setObjReturn("task");

		List<?> list = cntSQL.cmdHome.findByCriteria(rtp, paging);
		BeanList bl = translateEntity(list);

	    logger.debug("STOP ");

		return bl;
    }
    
    /**
     * This implementation of this method finds the Tasks associated with
     * groups of which the input user (<code>userBean</code>) is member.
     * 
     * @param filterTaskBean
     *            filter to apply on Tasks
     * @param filterEnvironmentBean
     *            task working environment
     * @param userBean
     *            user to check
     * @param paging
     *            paging
     * @return a BeanList of Tasks
     * @throws BackendException
     */
    public BeanList<TaskBean> findTasksOfUserGroups(TaskBean filterTaskBean, EnvironmentBean filterEnvironmentBean, UserBean userBean, Paging paging) throws BackendException {

		DBMSException.checkForNotNull(userBean, "userBean");
		logger.debug("START ");
	
		Person p = (Person) converter.AB2HB(userBean);
		p = (Person) cntSQL.cmdHome.checkID(p, true);
	    GroupPerson gp = new GroupPerson();
	    gp.setPerson(p);
	    gp.setObjReturn("group");
	    List<Group> blGroups = cntSQL.cmdHome.findByCriteria(gp);
	    
	    
		Task task = (Task) converter.AB2HB(filterTaskBean);
		Environment environment = checkEnvironment(filterEnvironmentBean, cntSQL.dbUser);

		TaskGroup rtp = new TaskGroup();
		rtp.setEnvironment(environment);
		rtp.setTask(task);
		rtp.setObjReturn("task");
		
		// One group is added as a plain criterion. Several groups are combined with OR. If the
		// user belongs to no group, the result is empty.
		if (blGroups == null || blGroups.isEmpty()) {
			BeanList<TaskBean> empty = new BeanList<TaskBean>();
			empty.setPaging(paging);
			return empty;
		}
		if(blGroups!=null && blGroups.size()==1)
			rtp.addCriteria("group", blGroups.get(0), 4);
		else {
			for(Group g : blGroups)
				rtp.addOrCriteria("group", g, 4);
		}
	
		List<?> list = cntSQL.cmdHome.findByCriteria(rtp, paging);
		BeanList bl = translateEntity(list);
	
	    logger.debug("STOP ");
	
		return bl;

	}

	/**
	 * This implementation of this method finds the Tasks in incompatibility relationship
	 * with a task.
	 * 
	 * @param incompTaskBean Filter to apply on Tasks
	 * @param taskBean Tasks to check
	 * @param envBean Task working environment
	 * @param paging
	 * @return a BeanList of TaskBeans with the Incomp Level
	 * @throws BackendException
	 */

	public BeanList<TaskBean> findIncomp(TaskBean incompTaskBean, TaskBean taskBean, EnvironmentBean envBean, Paging paging) throws BackendException {

		if (taskBean == null)
			throw new DBMSException(310); // Argument Not Passed Exception

	    logger.debug("START ");

		RPDConverterImpl rpdConverter = new RPDConverterImpl();

		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);

		Task task = null;
		task = (Task) rpdConverter.AB2HB(taskBean);
		task.setEnvironment(environment);
		task = (Task) cntSQL.cmdHome.checkID(task, true);
		Task taskIncomp = null;
		taskIncomp = (Task) rpdConverter.AB2HB(incompTaskBean);

		TaskIncompAll taskIncompAll = new TaskIncompAll();
		taskIncompAll.setTask1(task);
		taskIncompAll.setTask2(taskIncomp);
		taskIncompAll.setEnvironment(environment);
		taskIncompAll.setObjReturn("taskIncompid");
		if (incompTaskBean != null && incompTaskBean.getIncompLevel() != null) {
			TaskIncomp tI = new TaskIncomp();
			tI.setIncompLevel(incompTaskBean.getIncompLevel());
			taskIncompAll.setTaskIncomp(tI);
		}

		List<?> list = cntSQL.cmdHome.findByCriteria(taskIncompAll, paging);
		// findByCriteria with paging returns the Paging at index 0 and the data from index 1
		// onward, so the loop starts at 1.
		Paging p = (Paging) list.get(0);

		BeanList result = new BeanList();
		result.setPaging(p);
		for (int i = 1; i < list.size(); i++) {
			Long taskIncompId = (Long) list.get(i);
			TaskIncompKey tiK = new TaskIncompKey(taskIncompId.longValue(), environment.getId());
			TaskIncomp taskINCOMP = new TaskIncomp(tiK);
			taskINCOMP = (TaskIncomp) cntSQL.cmdHome.checkID(taskINCOMP, true);
			TaskBean riT = null;
			// An incompatibility row may hold the input task on either side. The task on the other
			// side is the one returned, with the level of that row.
			if (task.getKey().equals(taskINCOMP.getTask().getKey())) {
				riT = (TaskBean) rpdConverter.HB2AB(taskINCOMP.getTaskIncomp());
			} else {
				riT = (TaskBean) rpdConverter.HB2AB(taskINCOMP.getTask());
			}
			riT.setIncompLevel(taskINCOMP.getIncompLevel());
			result.add(riT);
		}

		logger.debug("STOP ");

		return result;
	}

    /**
     * This implementation of this method returns the Domains associated with
     * a task through <code>DomainTask</code> relationship.
     * 
     * @param domainBean
     *            filter to apply on the Domains
     * @param taskBean
     *            task to check
     * @param envBean
     *            task working environment
     * @return a BeanList of DomainBeans 
     * @throws BackendException
     */
    public BeanList<DomainBean> findDomain(DomainBean domainBean, TaskBean taskBean, EnvironmentBean envBean, Paging paging) throws BackendException {

		if (taskBean == null)
			throw new DBMSException(310); // Argument Not Passed Exception

		// A null domain filter is replaced by an empty one, so every domain of the task matches.
		if (domainBean == null)
			domainBean = new DomainBean();

	    logger.debug("START ");

		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);

		Task task = (Task) converter.AB2HB(taskBean);
		task.setEnvironment(environment);
		task = (Task) cntSQL.cmdHome.checkID(task, true);

		Domain domain = (Domain) converter.AB2HB(domainBean);

		DomainTask ridt = new DomainTask();
		ridt.setEnvironment(environment);
		ridt.setTask(task);
		ridt.setDomain(domain);

		List<?> list = cntSQL.cmdHome.findByCriteria(ridt, paging);

		// Index 0 holds the Paging, and the rows start at index 1.
		Paging p = (Paging) list.get(0);
		BeanList result = new BeanList();
		result.setPaging(p);
		for (int i = 1; i < list.size(); i++) {
			ridt = (DomainTask) list.get(i);
			domain = ridt.getDomain();
			domainBean = (DomainBean) converter.HB2AB(domain);
			result.add(domainBean);
		}
		
	    logger.debug("STOP ");

	    return result;
    }

    /**
     * This implementation of this method adds all the Permissions of an Application to a Task.
     * 
     * @param applicationBean Application whose permissions must be linked to <code>taskBean</code>
     * @param taskBean Task to which the Permssions must be linked
     * @param envBean Task working environment
     * @param hier boolean indicating if the Permissions must be added to all the descendants of
     * <code>taskBean</code> or only to the task
     * @throws BackendException
     */
    public void addApplication(ApplicationBean applicationBean, TaskBean taskBean, EnvironmentBean envBean, boolean hier) throws BackendException {

    	// A null application is a silent no-op and is checked before the task argument, so a null
    	// task passes silently in that case.
    	if (applicationBean == null) return;

		if (taskBean == null)
			throw new DBMSException(310); // Argument Not Passed Exception

	    long t1 = System.currentTimeMillis();
	    logger.debug("START ");

		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);

		Task task = (Task) converter.AB2HB(taskBean);
		task.setEnvironment(environment);
		task = (Task) cntSQL.cmdHome.checkID(task, true);

		Application application = (Application) converter.AB2HB(applicationBean);
		application = (Application) cntSQL.cmdHome.checkID(application, true);

		List<Long> listTaskIDToInsert;
		String hqlSel = null;
		if (hier) {
			createTmpTask(new Long(task.getId()), new Long(environment.getId()));
			hqlSel = "select tj.id from com.jaldefen.profilemanager.backend.hbean.TmpJoinTask tj ";
			Query q = cntSQL.cmdHome.getSession().createQuery(hqlSel);
			listTaskIDToInsert = q.list();
		} else {
			listTaskIDToInsert = new ArrayList<Long>();
			listTaskIDToInsert.add(new Long(task.getId()));
		}
		// Only entitlements of type 1 belonging to the application qualify. Any that the task
		// already holds are skipped, so existing links are not duplicated.
		String hqlSelectProfile = " from com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement p where p.type = 1"
				+ " and p.application= :appl and not exists (select 1 from com.jaldefen.rpd.backend.hbean.TaskProfile tp where tp.profile = p.id and tp.environment = :env and tp.taskid = :taskid)";

		Query q1 = cntSQL.cmdHome.getSession().createQuery(hqlSelectProfile);
		for (Long taskIDToInsert : listTaskIDToInsert) {
			// The parameters are bound again for every task id because the same query is reused
			// across the loop.
			q1.setEntity("appl", application);
			q1.setEntity("env", environment);
			q1.setLong("taskid", taskIDToInsert.longValue());
			List<Entitlement> listEnt = q1.list();
			for (Entitlement entitlement : listEnt) {
				TaskProfile tp = new TaskProfile(new TaskProfileKey(taskIDToInsert.longValue(), entitlement.getId(), environment.getId()));
				cntSQL.cmdHome.getSession().save(tp);
				// Each permission linked here has its sod reset to 0, whatever the environment.
				entitlement.setSod(0L);
			}
		}
		calculateDomainTask(environment.getId());
		logger.debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));

    }

    /**
     * This implementation of this method removes all the Permissions of an Application to a Task.
     * 
     * @param applicationBean Application whose permissions must be removed from <code>taskBean</code>
     * @param taskBean Task from which the Permssions must be removed
     * @param envBean Task working environment
     * @param hier boolean indicating if the Permissions must be removed from all the descendants of
     * <code>taskBean</code> or only from the task
     * @throws BackendException
     */

    public void removeApplication(ApplicationBean applicationBean, TaskBean taskBean, EnvironmentBean envBean, boolean hier) throws BackendException {

		if (taskBean == null)
			throw new DBMSException(310); // Argument Not Passed Exception
		// Here the task check comes first, so a null task fails even when the application is null.
		if (applicationBean == null)
			return;

	    logger.debug("START ");
		
		Application application = (Application) converter.AB2HB(applicationBean);
		application = (Application) cntSQL.cmdHome.checkID(application, true);

		Task task = (Task) converter.AB2HB(taskBean);
		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
		task.setEnvironment(environment);
		task = (Task) cntSQL.cmdHome.checkID(task, true);

		long t1 = System.currentTimeMillis();
		String hqlSel = null;
		if (hier) {
			createTmpTask(new Long(task.getId()), new Long(environment.getId()));
			// The TaskProfile rows to delete are those whose profile is a type 1 entitlement of
			// the application. They are taken from the whole subtree with hier, or from the task
			// alone without it.
			hqlSel = "select rtp.compositeKey from com.jaldefen.rpd.backend.hbean.TaskProfile rtp, com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement p, com.jaldefen.profilemanager.backend.hbean.TmpJoinTask tj where rtp.task = ("
					+ task.getCompositeKey().getEnvironmentKey() + ", tj.id) and rtp.profile = p.id and p.type = 1 and p.application=" + application.getId() + " and rtp.environment = "
					+ environment.getId();
		} else {
			hqlSel = "select rtp.compositeKey from com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement p, com.jaldefen.rpd.backend.hbean.TaskProfile rtp where rtp.task = (" + task.getCompositeKey().getEnvironmentKey() + ", "
					+ task.getId() + ") and rtp.profile = p.id and p.type = 1 and p.application=" + application.getId() + " and rtp.environment = " + environment.getId();
		}
		Query q = cntSQL.cmdHome.getSession().createQuery(hqlSel);
		Iterator<TaskProfileKey> iter = q.iterate();
		while (iter.hasNext()) {
			TaskProfile rtp = new TaskProfile(iter.next());
			rtp.setEnvironment(environment);
			cntSQL.cmdHome.delete(rtp);
		}
		// Unlike removeProfile, no permission status is updated here after the unlink.
		calculateDomainTask(environment.getId());
		logger.debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
    }

    /**
     * This implementation of this method returns the Entitlements containing the
     * Permissions associated with a Task.
     * 
     * @param entB  filter to apply on the returned Entitlements
     * @param domBean Domain of the Permissions. The Domain is used only
     *                          to filter Permissions.
     * @param taskBean Task to check
     * @param envBean Task working environment
     * @return a BeanList of EntitlementBeans 
     * @throws BackendException
     */
    public BeanList<EntitlementBean> findEntitlement(EntitlementBean entB, DomainBean domBean, TaskBean taskBean, EnvironmentBean envBean, Paging paging)
	    throws BackendException {


	    logger.debug("START ");
		
		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);

		Entitlement entFilter = (Entitlement)converter.AB2HB(entB);
		
		Task task = (Task) converter.AB2HB(taskBean);
		task.setEnvironment(environment);
		task = (Task) cntSQL.cmdHome.checkID(task, true);

		Domain dom = null;
		if (domBean != null) {
			dom = (Domain)converter.AB2HB(domBean);
			dom.setEnvironment(environment);
			dom = (Domain) cntSQL.cmdHome.checkID(dom, true);
		}

		task.setEnvironment(environment);
		
		TaskProfile tp = new TaskProfile();
		tp.setEnvironment(environment);
		tp.setTask(task);
		
		EntitlementFlatHier efh = new EntitlementFlatHier();
		// The entitlements are read through the flat hierarchy. Children of permission type must
		// be linked to the task, and the returned parent rows are filtered by entFilter.
		efh.addCriteria("taskProfiles", tp, 4);
		efh.setChildType(EntitlementType.PERMISSION.getCode());
		efh.setParent(entFilter);
		
		// A domain only narrows the result further. The permissions must also be linked to that
		// domain in the same environment.
		if (dom != null) {
			DomainProfile dP = new DomainProfile();
			dP.setEnvironment(environment);
			dP.setDomain(dom);
			efh.addCriteria("domainProfiles", dP, 4);
		}

		efh.setObjReturn("parent");

		List<Entitlement> listRole = cntSQL.cmdHome.findByCriteria(efh, paging);
		
		BeanList<EntitlementBean> bl = converter.list2BeanList(listRole);
		
		return bl;
    }    

	/**
	 * Processes one page of permissions ordered by id. The Paging taken from index 0 is returned
	 * so the caller can ask for the next page.
	 */
	public Paging alignPermissionStatus(Paging p) throws BackendException {
		EntitlementDAO entDAO = new EntitlementDAO(logger);
		entDAO.setDAO(this);
		Entitlement ent = new Entitlement();
		ent.setType(EntitlementType.PERMISSION.getCode());
		ent.addOrder("id", 0);
		List listEnt = cntSQL.cmdHome.findByCriteria(ent, p);
		p = (Paging)listEnt.remove(0);
		for (Entitlement entTmp : (List<Entitlement>)listEnt) {
			EntitlementBean entBean = new EntitlementBean();
			entBean.setId(entTmp.getId());
			BeanList<TaskBean> tL = entDAO.findTaskDoveSiTrova(null, entBean, null, new Paging(2));
			PermissionStatus current = PermissionStatus.UNKNOWN;
			if (entTmp.getState() != null) {
				current = PermissionStatus.get(entTmp.getState());
			}
			// Only two transitions are made. A permission in no task goes from LINKED to TBD, and
			// a permission in some task becomes LINKED from any other state, including UNKNOWN. A
			// permission in no task whose state is not LINKED is left unchanged.
			if (tL.size() < 1) {
				// il permesso non e' piu' profilato in nessuna task
				if (current == PermissionStatus.LINKED) {
					entTmp.setState(PermissionStatus.TBD.getCode());
				}
			} else {
				if (current != PermissionStatus.LINKED) {
					entTmp.setState(PermissionStatus.LINKED.getCode());
				}
			}
		}
		return p;
	}    

	public JobBean createJobBean(int operationType, String code_operation) throws Exception {
	    logger.debug("START ");
		long t1 = System.currentTimeMillis();
		JobBean job = new JobBean();
		// New jobs start with state 0 and runnable 0, and carry the current time as end time.
		job.setState(new Long(0));
		job.setRunnable(new Long(0));
		job.setClassName(ScheduledJobRpd.class.getName());
		job.setCodOperation(code_operation);
		job.setEndTime(GregorianCalendar.getInstance().getTime());
		job.setApplication("AccessRiskControls");
		// Operation codes 11 to 14 map to the four task profile and application jobs. Any other
		// code returns null instead of a job.
		switch (operationType) {
			case (11):
				job.setName("ADD_PROFILE_TASK");
				job.setOperation(new Long(operationType));
				break;
			case (12):
				job.setName("REMOVE_PROFILE_TASK");
				job.setOperation(new Long(operationType));
				break;
			case (13):
				job.setName("ADD_APPLICATION_TASK");
				job.setOperation(new Long(operationType));
				break;
			case (14):
				job.setName("REMOVE_APPLICATION_TASK");
				job.setOperation(new Long(operationType));
				break;
			default:
				return null;
		}
		logger.debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
		return job;
	}

	public BeanList<PropertyBean> createJobPropertyBean(TaskBean taskBean, EnvironmentBean envBean, BeanList<ApplicationBean> blAplicationBean, BeanList<EntitlementBean> blProfileBean) throws Exception {
		// The properties are always in this order: TASK, then one APPLICATION per application, one
		// PROFILE per profile, and ENVIRONMENT last if given. The value holds the id and the
		// description holds the name.
		BeanList<PropertyBean> result = new BeanList();
		PropertyBean jobProperty = new PropertyBean();
		jobProperty.setName("TASK");
		Task task = (Task) converter.AB2HB(taskBean);
		// The task is resolved without setting an environment, unlike the other methods.
		task = (Task) cntSQL.cmdHome.checkID(task, true);
		jobProperty.setValue("" + task.getId());
		jobProperty.setDescription(task.getName());
		result.add(jobProperty);

		if (blAplicationBean != null) {
			for (ApplicationBean applicationBean : blAplicationBean) {
				jobProperty = new PropertyBean();
				Application application = (Application) converter.AB2HB(applicationBean);
				application = (Application) cntSQL.cmdHome.checkID(application, true);
				jobProperty.setName("APPLICATION");
				// The application is resolved only to check that it exists. The value and
				// description are taken from the bean.
				jobProperty.setValue("" + applicationBean.getId());
				jobProperty.setDescription(applicationBean.getName());
				result.add(jobProperty);
			}
		}

		if (blProfileBean != null) {
			for (EntitlementBean eBean : blProfileBean) {
				Entitlement profile = (Entitlement) converter.AB2HB(eBean);
				profile = (Entitlement) cntSQL.cmdHome.checkID(profile, true);
				jobProperty = new PropertyBean();
				jobProperty.setName("PROFILE");
				jobProperty.setValue("" + profile.getId());
				jobProperty.setDescription(profile.getName());
				result.add(jobProperty);
			}
		}

		if (envBean != null) {
			jobProperty = new PropertyBean();
			jobProperty.setName("ENVIRONMENT");
			jobProperty.setValue("" + envBean.getId());
			jobProperty.setDescription(envBean.getName());
			result.add(jobProperty);
		}
		return result;
	}

	public BeanList findProperties(TaskPropertyBean propBean, TaskBean taskBean, EnvironmentBean envBean, Paging paging) throws BackendException {
		if (taskBean == null)
			throw new DBMSException(310); // Argument Not Passed Exception
	    logger.debug("START ");

		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);

		Task task = (Task) converter.AB2HB(taskBean);
		task.setEnvironment(environment);
		task = (Task) cntSQL.cmdHome.checkID(task, true);

		if (propBean == null) {
			propBean = new TaskPropertyBean();
		}
		// A null filter bean becomes an empty one, so every property of the task matches.
		TaskProperty taskProp = this.taskPropBean2taskProp(propBean);
		taskProp.setTask(task);
		taskProp.setTaskid(task.getCompositeKey().getId());
		taskProp.setEnvironment(environment);
		List list = cntSQL.cmdHome.findByCriteria(taskProp, paging);
		BeanList bl = converter.list2BeanList(list);
	    logger.debug("STOP ");
		return bl;
	}

	public void addProperties(BeanList propBl, TaskBean taskBean, EnvironmentBean envBean) throws BackendException {
		if (taskBean == null)
			throw new DBMSException(310); // Argument Not Passed Exception
		if (propBl == null || propBl.size() == 0)
			return;
	    logger.debug("START ");
		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
		Task task = (Task) converter.AB2HB(taskBean);
		task.setEnvironment(environment);
		task = (Task) cntSQL.cmdHome.checkID(task, true);

		for (int i = 0; i < propBl.size(); i++) {
			TaskPropertyBean taskPropBean = (TaskPropertyBean) propBl.get(i);
			TaskProperty taskProp = this.taskPropBean2taskProp(taskPropBean);
			taskProp.setTask(task);
			taskProp.setEnvironment(environment);
			// Properties without a composite key are new and get a generated id in this
			// environment. Those with a key are updated by saveORupdate.
			if (taskProp.getCompositeKey() == null)
				taskProp.setCompositeKey(new TaskPropertyKey(generateTaskPropertyKey(), environment.getId()));
			taskProp.setTaskid(task.getCompositeKey().getId());
			cntSQL.cmdHome.saveORupdate(taskProp);
		}

	    logger.debug("STOP ");
	}

	public void removeProperties(BeanList propBl, TaskBean taskBean, EnvironmentBean envBean) throws BackendException {
		if (taskBean == null)
			throw new DBMSException(310); // Argument Not Passed Exception
		if (propBl == null || propBl.size() == 0)
			return;
	    logger.debug("START ");
		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
		Task task = (Task) converter.AB2HB(taskBean);
		task.setEnvironment(environment);
		task = (Task) cntSQL.cmdHome.checkID(task, true);
		for (int i = 0; i < propBl.size(); i++) {
			TaskPropertyBean taskPropBean = (TaskPropertyBean) propBl.get(i);
			TaskProperty taskProp = this.taskPropBean2taskProp(taskPropBean);
			taskProp.setTask(task);
			taskProp.setEnvironment(environment);
			taskProp.setTaskid(task.getCompositeKey().getId());
			// Each property is resolved with checkID(..., false) before delete, so the delete acts
			// on the stored row that matches the bean.
			taskProp = (TaskProperty) cntSQL.cmdHome.checkID(taskProp, false);
			cntSQL.cmdHome.delete(taskProp);
		}
	    logger.debug("STOP ");
	}

	private TaskProperty taskPropBean2taskProp(TaskPropertyBean propBean) {
		TaskProperty taskProperty = new TaskProperty();
		// Only non-null bean fields are copied, so unset fields do not act as filter criteria.
		if (propBean.getId() != null) {
			taskProperty.setId(propBean.getId());
		}
		if (propBean.getEnvironment_id() != null) {
			taskProperty.setEnvironment(new Environment(propBean.getEnvironment_id().longValue()));
		}

		// A composite key is built only when both the id and the environment id are present. With
		// only one of them, the key stays null.
		if (propBean.getId() != null && propBean.getEnvironment_id() != null) {
			taskProperty.setCompositeKey(new TaskPropertyKey(propBean.getId().longValue(), propBean.getEnvironment_id().longValue()));
		}
		if (propBean.getName() != null) {
			taskProperty.setName(propBean.getName());
		}
		if (propBean.getValue() != null) {
			taskProperty.setValue(propBean.getValue());
		}
		if (propBean.getState() != null) {
			// The state is converted through Long.valueOf.
			taskProperty.setState(Long.valueOf(propBean.getState()));
		}

		return taskProperty;
	}

	public BeanList<RiskBean> findRisk(RiskBean riskBean, TaskBean taskBean, EnvironmentBean envBean, Paging paging)
	throws BackendException {

		if (taskBean == null)
			throw new DBMSException(310); // Argument Not Passed Exception

		if (riskBean == null)
			riskBean = new RiskBean();

	logger.debug("START ");

		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
		
		Task task = (Task) converter.AB2HB(taskBean);
		task.setEnvironment(environment);
		task = (Task) cntSQL.cmdHome.checkID(task, true);

		Risk risk = (Risk) converter.AB2HB(riskBean);
		
		RiskTask risktask = new RiskTask();
		risktask.setEnvironment(environment);
		risktask.setTask(task);
		risktask.setRisk(risk);

		List<?> list = cntSQL.cmdHome.findByCriteria(risktask,paging);  

		// Index 0 holds the Paging, and the risks start at index 1.
		Paging p = (Paging) list.get(0);
		BeanList result = new BeanList();
		result.setPaging(p);
		for (int i = 1; i < list.size(); i++) {
			risktask = (RiskTask) list.get(i);
			risk = risktask.getRisk();
			riskBean = (RiskBean) converter.HB2AB(risk);
			result.add(riskBean);
		}

	logger.debug("STOP ");

	return result;
	}

	public BeanList<EntitlementBean> findEntitlement(TaskBean task) throws BackendException {
		// All three ids are used directly in the SQL below, so none of them may be null.
		if (task == null || task.getId() == null || task.getEnvironment_id() == null) { throw new DBMSException(310); }	
		// Argument Not Passed Exception
	logger.debug("START ");
		String dbUser = cntSQL.dbUser;
		// The union returns the task's direct profiles whose entitlement has int_type other than
		// 0, plus the type 3 profile_group members under type 5 roots linked to the task.
		String query = "select tp.profile from " + dbUser + ".task_profile tp, " + dbUser + ".entitlement e where tp.profile = e.id and e.int_type <> 0 and tp.environment = "
			+ task.getEnvironment_id() + " and tp.task = " + task.getId()
			+ " union select pg.profile from " + dbUser + ".profile_group pg where pg.root in ( " + " select pg.id from " + dbUser + ".profile_group pg, " + dbUser + ".task_profile tp"
			+ " where pg.profile = tp.profile " + " and pg.type = 5 and tp.environment = " + task.getEnvironment_id() + " and tp.task = " + task.getId() + ") and pg.type = 3";
		try {
			ResultSet queryResult = cntSQL.getStmt().executeQuery(query);
			BeanList<EntitlementBean> result = new BeanList<EntitlementBean>();
			while (queryResult.next()) { 
				// Each id from the native query is turned back into a full entitlement through
				// checkID.
				Entitlement entitlement = (Entitlement) cntSQL.cmdHome.checkID(new Entitlement(queryResult.getLong(1)),true); 
				result.add((EntitlementBean) converter.HB2AB(entitlement));
			}
		logger.debug("STOP ");
			return result;
		} catch (SQLException e) { throw new DBMSException(); }
	}
	public Map<Long, TaskBean> calculateEntitlementImpact(UserBean user,EnvironmentBean environment, GroupBean organizationalUnit, BeanList<EntitlementBean> toAdd, BeanList<EntitlementBean> toRemove) 
	throws BackendException {
		
		if (user == null || user.getId() == null) { throw new DBMSException(310); } // Argument Not Passed Exception
		// Null add or remove lists are treated as empty.
		if (toAdd == null) { toAdd = new BeanList<EntitlementBean>(); }
		if (toRemove == null) { toRemove = new BeanList<EntitlementBean>(); }
		
		Long organizationalUnitId = null;
		Environment env = checkEnvironment(environment, cntSQL.dbUser);
		// When no organizational unit is given, id 1 is used.
		if (organizationalUnit == null) { organizationalUnitId = new Long(1); }
		else { organizationalUnitId = organizationalUnit.getId(); }
		
		// The risk state is initialised for the user first. The last argument of
		// addRemoveRiskEntitlement is 0 for added entitlements and 1 for removed ones.
		// calcProfileGroup must run after all of them.
		initRiskUser(user.getId(), env.getId());
		for (EntitlementBean entitlement : toAdd) { addRemoveRiskEntitlement(env.getId(), entitlement.getId(), organizationalUnitId, 0L, 1L, 0L); }
		for (EntitlementBean entitlement : toRemove) { addRemoveRiskEntitlement(env.getId(), entitlement.getId(), organizationalUnitId, 0L, 1L, 1L); }
		calcProfileGroup(user.getId(), env.getId());
		TmpRpd2Join tmpRpd2Join = new TmpRpd2Join();
		tmpRpd2Join.setObjReturn("task");
		// The task ids are read from the TmpRpd2Join rows filled by the steps above.
		tmpRpd2Join.addCriteria("task", null, 5);
		List<Long> tasksId = cntSQL.cmdHome.findByCriteria(tmpRpd2Join);
		// The result is keyed by task id, so a task reached more than once appears only once.
		Map<Long, TaskBean> tasksBean = new HashMap<Long, TaskBean>();
		for (Long taskid : tasksId) { 
			Task task = (Task)cntSQL.cmdHome.checkID(new Task(env.getId(), taskid.longValue()), true);
			tasksBean.put(task.getId(), (TaskBean)converter.HB2AB(task));
		}
		return tasksBean;
	}
	public void removeUserPreferences() throws BackendException {
		logger.debug("START ");
		long t1 = System.currentTimeMillis();
		String hqlSel = null;
		String schema = getCntSQL().dbUser;
		SQLQuery q = null;
		try {
			// The person id and the preference user id are compared case-insensitively. On
			// PostgreSQL, the id is cast to varchar and compared as is.
			String toAppend = " where lower(p.id) = lower(up.userid))";
			if (Global.isDBType(DBType.POSTGRE)) {
				toAppend = " where cast (p.id as varchar) = up.userid)";
			}
			// This is a native SQL delete of user_preferences rows whose user no longer exists in
			// person.
			hqlSel= " delete from " + schema + ".user_preferences up  where not exists (select 1 from " + schema + ".person p " + toAppend;
			q = cntSQL.cmdHome.getSession().createSQLQuery(hqlSel);
			int count = q.executeUpdate();
			// A commit is issued only when at least one row was deleted.
			if(count==0)
				logger.info("No Orphans User Preferences found.");
			else{
				cntSQL.cmdHome.commit();
				logger.info("Orphan UserPreferences records are deleted. Records deleted="+count);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(" Orphan UserPreferences deletion failed ");
			new BackendException(0,e.toString());
		}
		logger.debug("STOP  Time: " +  (System.currentTimeMillis() - t1));
	}

    /**
     * Finds job roles reached through an IT role whose profiles are linked to the task. When a
     * domain is given, those profiles must also belong to it.
     */
    public BeanList findJobRole(JobRoleBean jrB, DomainBean domBean, TaskBean taskBean, EnvironmentBean envBean, Paging paging)
            throws BackendException {

        String dbUser = cntSQL.getRealmDB();
        Log.getLog(dbUser, logExt).debug("START ");

        Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());

        Task task = (Task) ConverterRpdABH.AB2HB(taskBean);
        task.setEnvironment(environment);
        try {
            task = (Task) cntSQL.cmdHome.checkID(task, true);
        } catch (Exception e) {
            Log.getLog(dbUser, logExt).error("ERROR ", e);
            throw new PMSecurityException(611);
        }

        Domain dom = null;
        if (domBean != null) {
            dom = (Domain) ConverterRpdABH.AB2HB(domBean);
            dom.setEnvironment(environment);
            try {
                dom = (Domain) cntSQL.cmdHome.checkID(dom, true);
            } catch (Exception e) {
                Log.getLog(dbUser, logExt).error("ERROR ", e);
                throw new PMSecurityException(611);
            }
        }

        task.setEnvironment(environment);
        TaskProfile tp = new TaskProfile();
        tp.setEnvironment(environment);
        tp.setTask(task);

        Profile p = new Profile();
        p.addCriteria("taskProfiles", tp, 4);
        if (dom != null) {
            DomainProfile dP = new DomainProfile();
            dP.setEnvironment(environment);
            dP.setDomain(dom);
            p.addCriteria("domainProfiles", dP, 4);
        }
        ItRole itR = new ItRole();
        itR.addCriteria("profiles", p, 4);

        ItRoleJobRole itrJR = new ItRoleJobRole();
        itrJR.setItRole(itR);
        itrJR.setObjReturn("jobRole");
        return ConverterRpdABH.List2BeanList(cntSQL.cmdHome.findByCriteria(itrJR, paging));

    }
}
