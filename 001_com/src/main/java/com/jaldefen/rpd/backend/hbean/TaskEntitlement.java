package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.rpd.backend.hbean.key.TaskEntitlementKey;

/**
 * This class defines the TaskEntitlement Bean, with a key field that relates
 * the taskEntitlement with a certain environment.
 */

public class TaskEntitlement extends Bean implements java.io.Serializable {

	private static final long serialVersionUID = 6650961568470616142L;

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
			 "5725-T18\n" + //$NON-NLS-1$
			 "(C)Copyright IBM Corp. 2014-2016.\n" + //$NON-NLS-1$
			 "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			 "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	// Fields

	private TaskEntitlementKey compositeKey;
	/**
	 * Environment Foreign Key
	 */
	private Environment environment;
	private Task task;
	private Task taskChild;
	private Entitlement entitlement;
	private Entitlement entitlementChild;
	// type of direct assignment
	private Long directAssignment;

	public TaskEntitlement() {
	}

	/**
	 * Constructor
	 * 
	 * @param compositeKey
	 */
	public TaskEntitlement(TaskEntitlementKey compositeKey) {
		if (compositeKey != null) {
			this.compositeKey = compositeKey;
		}
	}

	/**
	 * Constructor
	 * 
	 * @param task
	 * @param e
	 * @param env
	 */
	public TaskEntitlement(Task task, Entitlement e, Environment env) {
		if (task != null && e != null && env != null) {
			compositeKey = new TaskEntitlementKey(task.getId(), e.getId(), env.getId());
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
	 * Child Task Getter
	 * 
	 * @return the Task object
	 */
	public Task getTaskChild() {
		return taskChild;
	}

	/**
	 * Child Task Setter
	 * 
	 * @param taskParent
	 *            The child task to set.
	 */
	public void setTaskChild(Task taskParent) {
		this.taskChild = taskParent;
	}

	/**
	 * Entitlement Getter
	 * 
	 * @return the Entitlement object
	 */
	public Entitlement getEntitlement() {
		return entitlement;
	}

	/**
	 * entitlement Setter
	 * 
	 */
	public void setEntitlement(Entitlement entitlement) {
		this.entitlement = entitlement;
	}

	/**
	 * Entitlement Child Getter
	 * 
	 * @return the Entitlement object
	 */
	public Entitlement getEntitlementChild() {
		return entitlementChild;
	}

	/**
	 * Entitlement Child Setter
	 * 
	 * @param entitlementParent
	 *            The child entitlement to set.
	 */
	public void setEntitlementChild(Entitlement entitlementParent) {
		this.entitlementChild = entitlementParent;
	}

	/**
	 * Environment Getter
	 * 
	 * @return the Environment object
	 */
	public Environment getEnvironment() {
		return environment;
	}

	/**
	 * Environment Setter
	 * 
	 */
	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	/**
	 * @return Returns the directAssignment.
	 */
	public Long getDirectAssignment() {
		return directAssignment;
	}

	/**
	 * @param directAssignment
	 *            The directAssignment to set.
	 */
	public void setDirectAssignment(Long directAssignment) {
		this.directAssignment = directAssignment;
	}

	/**
	 * Unlike the constructor, this build path requires positive task and entitlement ids and an
	 * environment that has a key.
	 */
	@Override
	public java.io.Serializable getKey() {
		if (compositeKey != null) {
			return compositeKey;
		} else if (environment != null && environment.getKey() != null && task != null && entitlement != null
				&& task.getId() > 0 && entitlement.getId() > 0) {
			compositeKey = new TaskEntitlementKey(task.getId(), entitlement.getId(), environment.getId());
			return compositeKey;
		}
		// compositeKey is always null at this point, so this returns null just like the other
		// beans.
		return compositeKey;
	}

	public TaskEntitlementKey getCompositeKey() {
		return compositeKey;
	}

	/**
	 * HBM setter for relation key
	 */
	public void setCompositeKey(TaskEntitlementKey compositeKey) {
		this.compositeKey = compositeKey;
	}

}
