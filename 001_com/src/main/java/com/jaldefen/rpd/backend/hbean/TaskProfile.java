/*
 * Entity that links a Task to an Entitlement, held as profile, in an Environment, keyed by a
 * TaskProfileKey of their ids. The key is supplied directly, built in the three-object
 * constructor, or derived and cached by getKey. The taskid, internalModifier and tmpJoin fields
 * are carried beside the key and are never used to build it.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.TmpJoinTask;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.rpd.backend.hbean.key.TaskProfileKey;

import java.io.Serializable;

public class TaskProfile extends Bean implements Serializable {

	private static final long serialVersionUID = -4103360454102250744L;
	
	public static final String COPYRIGHT =
        "Licensed Materials - Property of Northwind\n" +
        "5725-T18\n" +
        "(C)Copyright Northwind Labs 2014-2016.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";

	private TaskProfileKey compositeKey;

	private Environment environment;
	private Entitlement profile;
	private Task task;
	private Long internalModifier;
	
	private TmpJoinTask tmpJoin;
	private Long taskid;	

	public TaskProfile() {

	}

	/**
	 * A null key leaves compositeKey null, for getKey to derive later.
	 */
	public TaskProfile(TaskProfileKey compositeKey) {
		if (compositeKey != null)
			this.compositeKey = compositeKey;
	}

	/**
	 * Stores the arguments and builds the key when all three are given.
	 */
	public TaskProfile(Task task, Entitlement profile, Environment env) {
		// The arguments are stored before the null check, so a partial set still lets getKey
		// derive the key once the missing object is supplied through its setter.
		this.task = task;
		this.profile = profile;
		this.environment = env;
		// Only nulls are checked here. Ids of zero or below still produce a key, whereas getKey
		// would refuse them.
		if (task != null && profile != null && env != null)
			this.compositeKey = new TaskProfileKey(task.getId(),
					profile.getId(), env.getId());
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;

	}

	public Entitlement getProfile() {
		return profile;
	}

	public void setProfile(Entitlement profile) {
		this.profile = profile;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	/**
	 * Returns the cached key. Otherwise it derives and caches one when environment reports a
	 * non-null key and the task and profile ids are above zero, and returns null when it cannot.
	 * Example: task id 5, profile id 9 and environment id 1 give a key from (5, 9, 1).
	 */
	@Override
	public Serializable getKey() {
		if (compositeKey != null)
			return compositeKey;

		if (environment != null && environment.getKey() != null
				&& task != null && profile != null && task.getId() > 0
				&& profile.getId() > 0) {
			compositeKey = new TaskProfileKey(task.getId(), profile.getId(),
					environment.getId());

		}
		return compositeKey;
	}

	public TaskProfileKey getCompositeKey() {
		return compositeKey;
	}

	public void setCompositeKey(TaskProfileKey compositeKey) {
		this.compositeKey = compositeKey;
	}

	public TmpJoinTask getTmpJoin() {
		return tmpJoin;
	}

	public void setTmpJoin(TmpJoinTask tmpJoin) {
		this.tmpJoin = tmpJoin;
	}

	public Long getTaskid() {
		return taskid;
	}

	public void setTaskid(Long taskid) {
		this.taskid = taskid;
	}

	public Long getInternalModifier() {
		return internalModifier;
	}

	public void setInternalModifier(Long internalModifier) {
		this.internalModifier = internalModifier;
	}

}
