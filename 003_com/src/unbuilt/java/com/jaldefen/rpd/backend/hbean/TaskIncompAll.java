/*
 * Links a TaskIncomp to a pair of tasks within an environment, storing each task both as an object
 * and as a raw id, plus the incompatibility id. Unlike Task and TaskIncomp, getKey derives
 * nothing: it returns whatever TaskIncompAllKey was supplied, or null.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.rpd.backend.hbean.key.TaskIncompAllKey;

import java.io.Serializable;

public class TaskIncompAll extends Bean implements java.io.Serializable {
    
    //fields
	 private TaskIncompAllKey compositeKey;
     private TaskIncomp taskIncomp;
     private Environment environment;
     private Task task1;
     private Task task2;
     /**
      * The raw ids are set separately; setTask1 and setTask2 do not update them.
      */
     private Long task1id;
     private Long task2id;
     private Long taskIncompid;
     
     public Long getTask1id() {
		return task1id;
	}
	public void setTask1id(Long task1id) {
		this.task1id = task1id;
	}
	public Long getTask2id() {
		return task2id;
	}
	public void setTask2id(Long task2id) {
		this.task2id = task2id;
	}
	public TaskIncompAll() {
     }    
     /**
      * A null key leaves the field null, just like the no-argument constructor.
      */
     public TaskIncompAll( TaskIncompAllKey cKey) {
    	 if(cKey != null)
    		 this.compositeKey = cKey;
     }
    
	public Environment getEnvironment() {
		return this.environment;
	}
	
	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}
	
	public Task getTask1() {
		return this.task1;
	}
	
	public void setTask1(Task task1) {
		this.task1 = task1;
	}
	public Task getTask2() {
		return this.task2;
	}
	
	public void setTask2(Task task2) {
		this.task2 = task2;
	}
	
	public TaskIncompAllKey getCompositeKey() {
		return compositeKey;
	}
	public void setCompositeKey(TaskIncompAllKey compositeKey) {
		this.compositeKey = compositeKey;
	}
	public TaskIncomp getTaskIncomp() {
		return taskIncomp;
	}
	public void setTaskIncomp(TaskIncomp taskIncomp) {
		this.taskIncomp = taskIncomp;
	}
	public Long getTaskIncompid() {
		return taskIncompid;
	}
	public void setTaskIncompid(Long taskIncompid) {
		this.taskIncompid = taskIncompid;
	}
	public Serializable getKey() {
		return compositeKey ;
	}

}
