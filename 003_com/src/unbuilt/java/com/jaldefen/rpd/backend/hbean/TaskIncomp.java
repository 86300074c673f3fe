/*
 * Records an incompatibility between two tasks in one environment, with a level, description,
 * note, remediations and related TaskIncompAll rows. It keeps raw task ids alongside the Task
 * objects. Its TaskIncompKey pairs the inherited id with the environment id. getKey returns a
 * supplied key, or derives and caches one on first use once both values are present.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.rpd.backend.hbean.key.TaskIncompKey;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class TaskIncomp extends Bean implements java.io.Serializable {
    
    //fields
     private TaskIncompKey compositeKey;
     private Task task;
     private Task taskIncomp;
     private Long incompLevel;
     /**
      * Starts as an empty set, whereas taskIncompAlls below has no initializer and stays null
      * until setTaskIncompAlls runs.
      */
     private Set<Remediation> remediations = new HashSet<Remediation>(0);
     private String description;
     private String note;
     private Environment environment;
     /**
      * These ids are stored apart from task and taskIncomp, and nothing here keeps the two forms
      * in step.
      */
     private Long taskid;
     private Long taskincompid;
     /**
      * Package-private, so code in this package can reach it without the accessors.
      */
     Set<TaskIncompAll> taskIncompAlls;
      
    
     public TaskIncomp() {
     }    
     public TaskIncomp( TaskIncompKey compositeKey) {
    	 if(compositeKey != null)
    		 this.compositeKey = compositeKey;
     }
    
    public TaskIncompKey getCompositeKey() {
		return this.compositeKey;
	}
	
	public void setCompositeKey(TaskIncompKey compositeKey) {
		this.compositeKey = compositeKey;
	}
	public Task getTask() {
		return this.task;
	}
	
	
	public void setTask(Task task) {
		this.task = task;
	}
	public Task getTaskIncomp() {
		return this.taskIncomp;
	}
	
	public void setTaskIncomp(Task taskIncomp) {
		this.taskIncomp = taskIncomp;
	}
	public String getDescription() {
		return this.description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	public String getNote() {
		return this.note;
	}
	
	
	public void setNote(String note) {
		this.note = note;
	}
	public Long getIncompLevel() {
		return this.incompLevel;
	}
	
	public void setIncompLevel(Long incompLevel) {
		this.incompLevel = incompLevel;
	}	
	
	public Environment getEnvironment() {
		return this.environment;
	}
	
	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}
	

	/**
	 * Derives the key the same way Task does: no stored key, an environment whose key is not null,
	 * and a positive id. For example, id 7 in environment 2 caches TaskIncompKey(7, 2). The task
	 * and taskIncomp references play no part in the key.
	 */
	public Serializable getKey() {
		if ( compositeKey != null )  
		{
			return compositeKey;
		}
		else if ( environment != null && environment.getKey() != null && id>0)
		{	compositeKey=new TaskIncompKey(id,environment.getId());
			return compositeKey;
		}
		return null;
	}
	public Set<Remediation> getRemediations() {
		return remediations;
	}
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
