/*
 * Represents one task within an environment: its name, description, path and a parent given both
 * as a Task and as a raw Long, plus sets linking it to profiles and incompatibility records. Its
 * identity is a TaskKey of task id and environment id. That key can be passed in directly, built
 * from two positive numbers, or derived lazily by getKey from the inherited id and the attached
 * environment. Once built, the key is cached in compositeKey and every later call returns it.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin;
import com.jaldefen.rpd.backend.hbean.key.TaskKey;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Task extends Bean implements java.io.Serializable{
	
	//fields
	private TaskKey compositeKey;
	private String name;
	private String description;
	private Task parentTask;
	private Long parent;
	private String path;
	private Long profileTask;
	private Long critical;
	/**
	 * The collections start as empty sets rather than null, so callers can add to them before any
	 * setter runs. A setter may still replace a set, including with null.
	 */
	private Set<TaskProfile> taskProfiles = new HashSet<TaskProfile>(0);
	private Set<TaskIncomp> taskIncompsForTaskIncomp = new HashSet<TaskIncomp>(0);
	private Set<TaskIncomp> taskIncompsForTask = new HashSet<TaskIncomp>(0);
	private TmpJoin tmpJoin;
	private Environment environment;
	
	public Task() {
	}	
	public Task( TaskKey compositeKey) {
		if(compositeKey != null)
			this.compositeKey = compositeKey;
	}	
	
	/**
	 * Both ids must be positive, or the key stays null and getKey may still derive one later.
	 * TaskKey takes the task id first, so Task(3, 42) builds TaskKey(42, 3).
	 */
	public Task( long envId, long taskid) {
		if(envId > 0 && taskid > 0)
			this.compositeKey = new TaskKey(taskid, envId);
	}	
	

	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return this.description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}	
	public String getPath() {
		return this.path;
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
	public Set<TaskIncomp> getTaskIncompsForTaskIncomp() {
		return this.taskIncompsForTaskIncomp;
	}
	
	public void setTaskIncompsForTaskIncomp(Set<TaskIncomp> taskIncompsForTaskIncomp) {
		this.taskIncompsForTaskIncomp = taskIncompsForTaskIncomp;
	}
	public Set<TaskIncomp> getTaskIncompsForTask() {
		return this.taskIncompsForTask;
	}
	
	public void setTaskIncompsForTask(Set<TaskIncomp> taskIncompsForTask) {
		this.taskIncompsForTask = taskIncompsForTask;
	}
	public TmpJoin getTmpJoin() {
		return this.tmpJoin;
	}
	
	public void setTmpJoin(TmpJoin tmpJoin) {
		this.tmpJoin = tmpJoin;
	}	
	public Environment getEnvironment() {
		return this.environment;
	}
	
	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}
	public Task getParentTask() {
		return parentTask;
	}
	public void setParentTask(Task parentTask) {
		this.parentTask = parentTask;
	}
	public Long getParent() {
		return this.parent;
	}
	
	public void setParent(Long parent) {
		this.parent = parent;
	}
	/**
	 * Returns the stored key if there is one. Otherwise it needs an attached environment with a
	 * non-null key and a positive inherited id; id 42 in environment 3 then yields and caches
	 * TaskKey(42, 3). If either condition fails it returns null and caches nothing, so a later
	 * call can succeed once both are set.
	 */
	public Serializable getKey() {
		if ( compositeKey != null ) 
			return compositeKey;
		else if ( environment != null && environment.getKey() != null && id>0)
		{	compositeKey=new TaskKey(id,environment.getId());
			return compositeKey;
		}
		return null;
	}

	public TaskKey getCompositeKey() {
		return compositeKey;
	}

	/**
	 * Replaces the key outright, including with null, after which getKey re-derives it on the next
	 * call if its conditions hold.
	 */
	public void setCompositeKey(TaskKey tmp) {
		this.compositeKey = tmp;
	}

	public Long getProfileTask() {
		return profileTask;
	}

	public void setProfileTask(Long profileTask) {
		this.profileTask = profileTask;
	}

	public Long getCritical() {
		return critical;
	}

	public void setCritical(Long critical) {
		this.critical = critical;
	}
	
}
