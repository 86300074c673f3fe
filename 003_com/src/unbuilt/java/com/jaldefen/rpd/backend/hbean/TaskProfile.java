/*
 * Associates a task with a profile inside an environment, carrying a percentage, a grouping label,
 * an incompatibility flag, a change flag and a raw task id. Its TaskProfileKey combines task id,
 * profile id and environment id. getKey returns a supplied key, or derives one from the attached
 * task, profile and environment and caches it.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.backend.hbean.TmpJoin;
import com.jaldefen.rpd.backend.hbean.key.TaskProfileKey;

import java.io.Serializable;

public class TaskProfile extends Bean implements java.io.Serializable{
	
	//fields
	private TaskProfileKey compositeKey;
	private Environment environment;
	private Profile profile;
	private Task task;
	/**
	 * This is a primitive boolean, so it defaults to false and can never be null, unlike the Long
	 * flagChanges.
	 */
	private boolean flagIncomp;
	private Double taskPercentage;
	private String grouping;
	private Long flagChanges;
	private TmpJoin tmpJoin;
	/**
	 * Set separately from task; getKey uses task.getId(), not this value.
	 */
	private Long taskid;
	
	public TaskProfile() {
	}	
	public TaskProfile( TaskProfileKey compositeKey) {
		if(compositeKey != null)
			 this.compositeKey = compositeKey;
	}	
	public String getGrouping() {
		return grouping;
	}
	public void setGrouping(String grouping) {
		this.grouping = grouping;
	}
	
	
	public Task getTask() {
		return this.task;
	}
	
	public void setTask(Task task) {
		this.task = task;
	}
	public Profile getProfile() {
		return this.profile;
	}
	
	public void setProfile(Profile profile) {
		this.profile = profile;
	}
	
	public Long getFlagChanges() {
		return flagChanges;
	}
	public void setFlagChanges(Long flagChanges) {
		this.flagChanges = flagChanges;
	}
	public Double getTaskPercentage() {
		return this.taskPercentage;
	}
	
	public void setTaskPercentage(Double taskPercentage) {
		this.taskPercentage = taskPercentage;
	}	
	
	public Environment getEnvironment() {
		return this.environment;
	}
	
	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}
	
	public boolean isFlagIncomp() {
		return flagIncomp;
	}
	public void setFlagIncomp(boolean flagIncomp) {
		this.flagIncomp = flagIncomp;
	}
	
	/**
	 * Builds a key only when the environment (with a non-null key), task and profile are all
	 * present and both ids are positive. For example, task 42, profile 9 and environment 3 give
	 * TaskProfileKey(42, 9, 3), while a task id of 0 leaves the key null. Once the key is cached,
	 * later changes to the task or profile do not change what is returned.
	 */
	public Serializable getKey() {
			if ( compositeKey != null ) 
			return compositeKey;
			else if ( environment != null && environment.getKey() != null && task!=null && profile!=null && task.getId()>0 && profile.getId()>0)
		{	compositeKey=new TaskProfileKey(task.getId(),profile.getId(),environment.getId());
			return compositeKey;
		}
		return null;
	}
	public TaskProfileKey getCompositeKey() {
		return compositeKey;
	}
	public void setCompositeKey(TaskProfileKey compositeKey) {
		this.compositeKey = compositeKey;
	}
	public TmpJoin getTmpJoin() {
		return tmpJoin;
	}
	public void setTmpJoin(TmpJoin tmpJoin) {
		this.tmpJoin = tmpJoin;
	}
	public Long getTaskid() {
		return taskid;
	}
	public void setTaskid(Long taskid) {
		this.taskid = taskid;
	}
}
