package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.rpd.backend.hbean.key.TaskIncompKey;

import java.util.Set;

/**
 * This class defines the TaskIncomp Bean
 */

public class TaskIncomp extends Bean implements java.io.Serializable {

	private static final long serialVersionUID = 4649251358570625874L;

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
			 "5725-T18\n" + //$NON-NLS-1$
			 "(C)Copyright IBM Corp. 2014-2016.\n" + //$NON-NLS-1$
			 "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			 "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	// Fields

	private TaskIncompKey compositeKey;
	/* Task foreign key */
	private Task task;
	/* TaskIncomp foreign key */
	private Task taskIncomp;
	/**
	 * Incompatibility level
	 */
	private Long incompLevel;
	/* Remediation Collection */
	private Set<Remediation> remediations;
	/* Description and note */
	private String description;
	private String note;
	/* Environment foreign key */
	private Environment environment;
	/**
	 * These raw ids are kept beside the task and taskIncomp references, and nothing here keeps the
	 * two in step.
	 */
	private Long taskid;
	private Long taskincompid;
	/* TaskIncompAll Collection */
	Set<TaskIncompAll> taskIncompAlls;

	public TaskIncomp() {
	}

	/**
	 * Constructor
	 * 
	 * @param compositeKey
	 *            PK of the entity
	 */
	public TaskIncomp(TaskIncompKey compositeKey) {
		if (compositeKey != null) {
			this.compositeKey = compositeKey;
		}
	}

	// Property accessors

	/**
	 * Composite key Getter
	 * 
	 * @return Composite key
	 */
	public TaskIncompKey getCompositeKey() {
		return this.compositeKey;
	}

	/**
	 * Composite key Setter
	 */
	public void setCompositeKey(TaskIncompKey compositeKey) {
		this.compositeKey = compositeKey;
	}

	/**
	 * Getter task
	 * 
	 * @return Task object
	 */
	public Task getTask() {
		return this.task;
	}

	/**
	 * Setter task
	 * 
	 */
	public void setTask(Task task) {
		this.task = task;
	}

	/**
	 * Getter task incompatible versus this task
	 * 
	 * @return Task object
	 */
	public Task getTaskIncomp() {
		return this.taskIncomp;
	}

	/**
	 * Setter task
	 * 
	 */
	public void setTaskIncomp(Task taskIncomp) {
		this.taskIncomp = taskIncomp;
	}

	/**
	 * Getter Description
	 * 
	 * @return description object
	 */

	public String getDescription() {
		return this.description;
	}

	/**
	 * Setter Description
	 * 
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Getter note
	 * 
	 * @return note object
	 */

	public String getNote() {
		return this.note;
	}

	/**
	 * Setter note
	 * 
	 */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Getter incompLevel
	 * 
	 * @return incompatibility level
	 */
	public Long getIncompLevel() {
		return this.incompLevel;
	}

	/**
	 * Setter incompLevel
	 * 
	 */
	public void setIncompLevel(Long incompLevel) {
		this.incompLevel = incompLevel;
	}

	/**
	 * Getter environment
	 * 
	 * @return environment object
	 */
	public Environment getEnvironment() {
		return environment;
	}

	/**
	 * Setter Environment
	 * 
	 */
	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	/**
	 * The key is made from the inherited id and the environment id, not from the two task
	 * references, so two incompatibilities between the same tasks have separate keys.
	 */
	@Override
	public java.io.Serializable getKey() {
		if (compositeKey != null) {
			return compositeKey;
		}
		// Needs a positive inherited id and an environment that has a key; otherwise null is
		// returned and the key stays uncached so that a later call can retry.
		if (environment != null && environment.getKey() != null && id > 0) {
			compositeKey = new TaskIncompKey(id, environment.getId());
			return compositeKey;
		}
		return null;
	}

	public Set<Remediation> getRemediations() {
		return remediations;
	}

	/**
	 * HBM Setter remediation collection
	 * 
	 */
	public void setRemediations(Set<Remediation> remediations) {
		this.remediations = remediations;
	}

	public Long getTaskid() {
		return taskid;
	}

	public void setTaskid(Long taskid) {
		this.taskid = taskid;
	}

	public Long getTaskincompid() {
		return taskincompid;
	}

	public void setTaskincompid(Long taskincompid) {
		this.taskincompid = taskincompid;
	}

	public Set<TaskIncompAll> getTaskIncompAlls() {
		return taskIncompAlls;
	}

	public void setTaskIncompAlls(Set<TaskIncompAll> taskIncompAlls) {
		this.taskIncompAlls = taskIncompAlls;
	}
}
