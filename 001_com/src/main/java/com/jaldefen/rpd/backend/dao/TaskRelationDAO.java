/*
 * Fills and clears the rows relating tasks to groups and to persons, and builds job beans that run
 * FixTaskRelationsJob in the background. Every row written by fillTaskGroup and fillTaskPerson is
 * stamped with compTime from the Date given to the constructor. The clear methods delete rows
 * selected by a compTime criteria built with that same timestamp, so the fill and clear calls of
 * one instance work on the same stamp. The entitlement fill and clear methods have empty bodies.
 */
package com.jaldefen.rpd.backend.dao;

import com.jaldefen.job.backend.scheduler.StopProcess;
import com.jaldefen.job.common.bean.JobBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.rpd.backend.dao.procedure.RiskQueries;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.TaskGroup;
import com.jaldefen.rpd.backend.hbean.TaskPerson;
import com.jaldefen.rpd.backend.hbean.key.TaskGroupKey;
import com.jaldefen.rpd.backend.hbean.key.TaskPersonKey;
import com.jaldefen.rpd.backend.job.FixTaskRelationsJob;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@SuppressWarnings("unchecked")
public class TaskRelationDAO extends RiskQueries {

	public static final String COPYRIGHT =
			"Licensed Materials - Property of IBM" + '\n'
					+ "5725-T18" + '\n'
					+ "(C)Copyright IBM Corp. 2014-2016." + '\n'
					+ "US Government Users Restricted Rights - Use, duplication or" + '\n'
					+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n";
	
	public final static String LOCK = "FILL_TASK_TABLES_LOCK";

	public final static int TYPE_PERSON = 2;
	public final static int TYPE_ENTITLEMENT = 0;
	public final static int TYPE_GROUP = 1;

	protected StopProcess stop = new StopProcess();


	/**
	 * This is the timestamp shared by the fill and clear methods; it must not be null, since each
	 * of them calls getTime on it.
	 */
	private Date lastModTime;

	public TaskRelationDAO(ILogger l, Date dt) {
		super(l);
		lastModTime = dt;
	}

	/**
	 * @return the tasks of the current environment
	 */
	public List<Task> findTaskForCurrentEnvironment() throws BackendException {
		// No environment bean is passed, only the connection's database user.
		Environment environment = checkEnvironment(null, cntSQL.dbUser);
		Task filterTask=new Task();
		filterTask.setEnvironment(environment);
		return cntSQL.cmdHome.findByCriteria(filterTask);
	}

	/**
	 * Currently does nothing.
	 * 
	 * @param List
	 *            ids containing the values of tp_id
	 * @param Task
	 *            task
	 * @return void
	 */
	public void fillTaskEntitlement(List<Long> listId, Task task) throws BackendException {
	}

	/**
	 * Relate Task and Group using the TaskGroup table
	 * 
	 * @param List
	 *            ids containing the values of Group
	 * @param Task
	 *            task
	 * @return void
	 */
	public void fillTaskGroup(List<Long> listId, Task task) throws BackendException {
		for (Long id : listId) {
			Group group = new Group(id.longValue());
			// The group is loaded and so is its hierarchy, and both are stored on the relation
			// row.
			group = (Group) cntSQL.cmdHome.checkID(group, true);
			Hierarchy hierarchy =(Hierarchy) cntSQL.cmdHome.checkID(group.getHierarchy(), true);
			TaskGroup taskGroup = new TaskGroup();
			taskGroup.setGroup(group);
			taskGroup.setHierarchy(hierarchy);
			taskGroup.setTask(task);
			taskGroup.setCompTime(lastModTime.getTime());
			taskGroup.setEnvironment(task.getEnvironment());
			// The key is task id, group id and the task's environment id, and the environment
			// comes from the task rather than from a parameter.
			taskGroup.setCompositeKey(new TaskGroupKey(task.getId(), group.getId(), task.getEnvironment().getId()));
			cntSQL.cmdHome.saveORupdate(taskGroup);
		}
	}

	/**
	 * Relate Task and Person using the TaskPerson table
	 * 
	 * @param List
	 *            ids containing the values of Person
	 * @param Task
	 *            task
	 * @return void
	 */
	public void fillTaskPerson(List<Long> listId, Task task) throws BackendException {
		for (Long id : listId) {
			Person person = new Person(id.longValue());
			person = (Person) cntSQL.cmdHome.checkID(person, true);
			TaskPerson taskPerson = new TaskPerson();
			taskPerson.setEnvironment(task.getEnvironment());
			taskPerson.setTask(task);
			taskPerson.setCompTime(lastModTime.getTime());
			taskPerson.setPerson(person);
			// The person rows are keyed the same way as group rows, with person id in place of
			// group id.
			taskPerson.setCompositeKey(new TaskPersonKey(task.getId(), person.getId(), task.getEnvironment().getId()));
			cntSQL.cmdHome.saveORupdate(taskPerson);
		}
	}

	public void clearTaskEntitlement() throws BackendException {
	}

	public void clearTaskGroup() throws BackendException {
		TaskGroup taskGroup = new TaskGroup();
		// The deletion criteria compare compTime with this instance's timestamp.
		taskGroup.addCriteria("compTime", lastModTime.getTime(), 12);
		cntSQL.cmdHome.deleteByCriteria(taskGroup);
	}

	public void clearTaskPerson() throws BackendException {
		TaskPerson taskPerson = new TaskPerson();
		taskPerson.addCriteria("compTime", lastModTime.getTime(), 12);
		cntSQL.cmdHome.deleteByCriteria(taskPerson);
	}

	/**
	 * Create a JobBean for a background execution
	 * 
	 * @param EnvironmentBean
	 *            bean
	 * @return JobBean, or null for an unknown job type
	 */
	public JobBean createJobBean(EnvironmentBean envBean, int jobType, String code_operation) throws Exception {
		logger.debug("START ");
		JobBean jobBean = null;
		// The start time is used only for the elapsed-time log in the 45 branch.
		long t1 = System.currentTimeMillis();

		jobBean = new JobBean();
		jobBean.setState(0L);
		jobBean.setRunnable(0L);
		jobBean.setClassName(FixTaskRelationsJob.class.getName());
		jobBean.setCodOperation(code_operation);
		jobBean.setStartTime(GregorianCalendar.getInstance().getTime());
		jobBean.setApplication(IdeasApplications.ACCESSRISKCONTROLS.getName());
		// The environment id is passed as a string in attr1; for example, id 3 becomes "3".
		jobBean.setAttr1("" + envBean.getId());
		// Only job type 45 returns the bean, named ANALYZE_BUSINESS_ACTIVITY_ALL with operation
		// 45; any other type returns null and the fields set above are discarded.
		switch (jobType) {
			case 45: {
				jobBean.setName("ANALYZE_BUSINESS_ACTIVITY_ALL");
				jobBean.setOperation(45L);
				logger.debug("STOP  Tempo: " + (System.currentTimeMillis() - t1));
				return jobBean;
			}

			default: {
				return null;
			}
		}
	}
}
