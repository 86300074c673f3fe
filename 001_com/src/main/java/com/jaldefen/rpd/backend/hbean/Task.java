package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.TmpJoinTask;
import com.jaldefen.rpd.backend.hbean.key.TaskKey;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Represent a generic Task.
 */

public class Task extends Bean implements java.io.Serializable {

	private static final long serialVersionUID = -899080735119041536L;

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
			 "5725-T18\n" + //$NON-NLS-1$
			 "(C)Copyright IBM Corp. 2014-2016.\n" + //$NON-NLS-1$
			 "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			 "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	// Fields
	/**
	 * Compound composite key
	 */

	private TaskKey compositeKey;

	/**
	 * Attribute defining the name of the task
	 */
	private String name;
	/**
	 * Attribute defining the code of the task
	 */
	private String code;
	/**
	 * Attribute defining the description of the task
	 */
	private String description;

	/**
	 * Both the parent object and its raw id are kept; nothing here keeps them in step.
	 */
	private Task parentTask;
	private Long parent;
	
	private String path;

	private Long profileTask;

	/**
	 * Attributes of the task
	 */
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;

	/**
	 * Attribute that represent the owner of the task
	 */
	private Person person;
	/**
	 * Attribute code of the owner
	 */
	private String ownerCode;
	/**
	 * Task profiles (mapping)
	 */
	private Set<TaskProfile> taskProfiles;
	/**
	 * Set of Task entitlements (mapping)
	 */
	private Set<TaskEntitlement> taskEntitlements;
	/**
	 * Task groups (mapping)
	 */
	private Set<TaskGroup> taskGroups;
	/**
	 * Task persons (mapping)
	 */
	private Set<TaskPerson> taskPersons;
	/**
	 * Task Incompatability:Tasks to which this Task is incompatable
	 */
	private Set<TaskIncomp> taskIncompsForTaskIncomp;
	/**
	 * Task Incompatability:Tasks incompatable to this Task
	 */
	private Set<TaskIncomp> taskIncompsForTask;

	private TmpJoinTask tmpJoin;

	/**
	 * Environment Foreign Key
	 */
	private Environment environment;

	private Date creationDate;

	/**
	 * Starts as an empty set, unlike the other collections, which stay null until set.
	 */
	private Set riskTasks = new HashSet(0);

	public Task() {
	}

	/**
	 * Constructor
	 * 
	 * @param compositeKey
	 *            PK of the entity
	 */
	public Task(TaskKey compositeKey) {
		if (compositeKey != null) {
			this.compositeKey = compositeKey;
		}
	}

	/**
	 * Constructor
	 * 
	 * @param envId
	 *            environment id
	 * @param taskid
	 *            task id
	 */
	public Task(long envId, long taskid) {
		if (envId > 0 && taskid > 0) {
			// TaskKey takes the task id first and the environment id second, the reverse of this
			// constructor's parameters; for example Task(3, 17) builds TaskKey(17, 3).
			this.compositeKey = new TaskKey(taskid, envId);
		}
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Set<TaskProfile> getTaskProfiles() {
		return this.taskProfiles;
	}

	public void setTaskProfiles(Set<TaskProfile> taskProfiles) {
		this.taskProfiles = taskProfiles;
	}

	/*
	 * Entitlements associated with tasks
	 */
	public Set<TaskEntitlement> getTaskEntitlements() {
		return taskEntitlements;
	}

	public void setTaskEntitlements(Set<TaskEntitlement> taskEntitlements) {
		this.taskEntitlements = taskEntitlements;
	}

	/**
	 * Group associated with tasks
	 */

	public Set<TaskGroup> getTaskGroups() {
		return taskGroups;
	}

	public void setTaskGroups(Set<TaskGroup> taskGroups) {
		this.taskGroups = taskGroups;
	}

	/**
	 * Direct assignement of persons to a tasks
	 */

	public Set<TaskPerson> getTaskPersons() {
		return taskPersons;
	}

	public void setTaskPersons(Set<TaskPerson> taskPersons) {
		this.taskPersons = taskPersons;
	}

	public String getAttr1() {
		return this.attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getAttr2() {
		return this.attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr3() {
		return this.attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

	public String getAttr4() {
		return this.attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public String getAttr5() {
		return this.attr5;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}

	/**
	 * Person Getter
	 * 
	 * @return the Person object
	 */
	public Person getPerson() {
		return this.person;
	}

	/**
	 * Person Setter
	 * 
	 */
	public void setPerson(Person person) {
		this.person = person;
	}

	public String getOwnerCode() {
		return this.ownerCode;
	}

	public void setOwnerCode(String ownerCode) {
		this.ownerCode = ownerCode;
	}

	/**
	 * Get the set of tasks to which this task is incompatible
	 */
	public Set<TaskIncomp> getTaskIncompsForTaskIncomp() {
		return taskIncompsForTaskIncomp;
	}

	/**
	 * Set the tasks to which this task is incompatible
	 */
	public void setTaskIncompsForTaskIncomp(Set<TaskIncomp> taskIncompsForTaskIncomp) {
		this.taskIncompsForTaskIncomp = taskIncompsForTaskIncomp;
	}

	/**
	 * Get the set of tasks incompatible to this task
	 */
	public Set<TaskIncomp> getTaskIncompsForTask() {
		return taskIncompsForTask;
	}

	/**
	 * Set the tasks incompatible to this task
	 */
	public void setTaskIncompsForTask(Set<TaskIncomp> taskIncompsForTask) {
		this.taskIncompsForTask = taskIncompsForTask;
	}

	/**
	 * HBM getter
	 * 
	 * @return the temporary join mapping
	 */
	public TmpJoinTask getTmpJoin() {
		return this.tmpJoin;
	}

	/**
	 * HBM setter
	 * 
	 */
	public void setTmpJoin(TmpJoinTask tmpJoinTask) {
		this.tmpJoin = tmpJoinTask;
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
	 * Getter parent task
	 */
	public Task getParentTask() {
		return parentTask;
	}

	/**
	 * Setter parent task
	 */
	public void setParentTask(Task parentTask) {
		this.parentTask = parentTask;
	}

	public Long getParent() {
		return parent;
	}

	public void setParent(Long parent) {
		this.parent = parent;
	}

	public Set getRiskTasks() {
		return riskTasks;
	}

	public void setRiskTasks(Set riskTasks) {
		this.riskTasks = riskTasks;
	}

	/**
	 * The first successful build caches the key, so later changes to id or environment are not
	 * reflected in it.
	 */
	@Override
	public java.io.Serializable getKey() {
		if (compositeKey != null) {
			return compositeKey;
		} else if (environment != null && environment.getKey() != null && id > 0) {
			compositeKey = new TaskKey(id, environment.getId());
			return compositeKey;
		}
		return null;
	}

	public TaskKey getCompositeKey() {
		return compositeKey;
	}

	/**
	 * HBM setter for relation key
	 */
	public void setCompositeKey(TaskKey compositeKey) {
		this.compositeKey = compositeKey;
	}

	/**
	 * Returns the profile task type.
	 */
	public Long getProfileTask() {
		return profileTask;
	}

	/**
	 * Sets the profile task type.
	 * 
	 * @param profileTask
	 */
	public void setProfileTask(Long profileTask) {
		this.profileTask = profileTask;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}
	
	@Override
	public String toString() {
		// Reads the inherited id, not the composite key, and prints a null environment name when
		// no environment is set.
		return "ID: " + id + " Name: " + name + " Code: " + code + " EnvName: " + (this.environment != null? this.environment.getName(): null); //$NON-NLS-1$
	}
}
