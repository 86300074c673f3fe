package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.TmpJoinTask;
import com.jaldefen.rpd.backend.hbean.key.TaskGroupKey;

/**
 * Class that defines the connection among a Task and a Group, with a key field
 * that relates the taskGroup with a certain environment.
 */

public class TaskGroup extends Bean implements java.io.Serializable {

	private static final long serialVersionUID = 3755481316959280032L;

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
			 "5725-T18\n" + //$NON-NLS-1$
			 "(C)Copyright IBM Corp. 2014-2016.\n" + //$NON-NLS-1$
			 "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			 "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	// Fields

	private TaskGroupKey compositeKey;
	/**
	 * Environment Foreign Key
	 */
	private Environment environment;
	/**
	 * TBGroup Group: The Group in this relation
	 */
	private Group group;
	/**
	 * TBGroup Task: The Task in this relation
	 */
	private Task task;

	/**
	 * Hierarchy Foreign Key
	 */
	private Hierarchy hierarchy;

	/**
	 * Nothing in this class sets or reads it.
	 */
	private Long compTime;

	private TmpJoinTask tmpJoin;

	public TaskGroup() {

	}

	/**
	 * Constructor
	 * 
	 * @param compositeKey
	 */
	public TaskGroup(TaskGroupKey compositeKey) {
		if (compositeKey != null) {
			this.compositeKey = compositeKey;
		}
	}

	/**
	 * Constructor
	 * 
	 * @param task
	 * @param g
	 * @param env
	 */
	public TaskGroup(Task task, Group g, Environment env) {
		if (task != null && g != null && env != null) {
			compositeKey = new TaskGroupKey(task.getId(), g.getId(), env.getId());
		}
	}

	/**
	 * Task Getter
	 * 
	 * @return the Task object
	 */
	public Task getTask() {
		return task;
	}

	/**
	 * Task Setter
	 * 
	 */
	public void setTask(Task task) {
		this.task = task;
	}

	/**
	 * Group Getter
	 * 
	 * @return the Group object
	 */
	public Group getGroup() {
		return group;
	}

	/**
	 * Group Setter
	 * 
	 */
	public void setGroup(Group group) {
		this.group = group;
	}

	/**
	 * Environment Getter
	 * 
	 * @return the Environment object
	 */
	public Environment getEnvironment() {
		return environment;
	}

	public Long getCompTime() {
		return compTime;
	}

	public void setCompTime(Long compTime) {
		this.compTime = compTime;
	}

	/**
	 * Environment Setter
	 * 
	 */
	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	/**
	 * Hierarchy Getter
	 * 
	 * @return the Hierarchy object
	 */
	public Hierarchy getHierarchy() {
		return this.hierarchy;
	}

	/**
	 * Hierarchy Setter
	 * 
	 */
	public void setHierarchy(Hierarchy hierarchy) {
		this.hierarchy = hierarchy;
	}

	public TmpJoinTask getTmpJoin() {
		return this.tmpJoin;
	}

	public void setTmpJoin(TmpJoinTask tmpJoin) {
		this.tmpJoin = tmpJoin;
	}

	/**
	 * The key is cached once built and is not rebuilt when task, group or environment change
	 * afterwards.
	 */
	@Override
	public java.io.Serializable getKey() {
		if (compositeKey != null) {
			return compositeKey;
		} else if (environment != null && environment.getKey() != null && task != null && group != null
				&& task.getId() > 0 && group.getId() > 0) {
			compositeKey = new TaskGroupKey(task.getId(), group.getId(), environment.getId());
			return compositeKey;
		}
		// compositeKey is null here, so null is returned when the parts are incomplete or the ids
		// are not positive.
		return compositeKey;
	}

	public TaskGroupKey getCompositeKey() {
		return compositeKey;
	}

	/**
	 * HBM setter for relation key
	 */
	public void setCompositeKey(TaskGroupKey compositeKey) {
		this.compositeKey = compositeKey;
	}

}
