/*
 * Joins a task incompatibility to a remediation within an environment and is keyed by a
 * TaskIncompRemediationKey. getKey returns a supplied key, or builds one from the ids of the
 * attached incompatibility, remediation and environment and then caches it.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.rpd.backend.hbean.key.TaskIncompRemediationKey;

import java.io.Serializable;

public class TaskIncompRemediation extends Bean implements java.io.Serializable {
    
    //fields
     private TaskIncompRemediationKey compositeKey;
     private Environment environment;
     private Remediation remediation;
     private TaskIncomp taskIncomp;
     /**
      * Held apart from taskIncomp; the derived key reads the object's id, not this field.
      */
     private Long taskincompid;
     
     public TaskIncompRemediation() {
     }    
     public TaskIncompRemediation( TaskIncompRemediationKey compositeKey) {
    	 if(compositeKey != null)
    	 this.compositeKey = compositeKey;
     }
    
    
	 /**
	  * Derivation needs an environment whose key is not null, plus both related objects present
	  * with positive ids. For example, incompatibility 7, remediation 5 and environment 2 give the
	  * key (7, 5, 2). The null checks come before the getId calls, so no getId is called on a
	  * missing object. Otherwise it returns null and retries on the next call.
	  */
	 public Serializable getKey() {
			if ( compositeKey != null )  
			{
				return compositeKey;
			}
			else if ( environment != null && environment.getKey() != null && taskIncomp!=null && remediation!=null &&taskIncomp.getId()>0 && remediation.getId()>0)
			{	compositeKey=new TaskIncompRemediationKey(taskIncomp.getId(),remediation.getId(),environment.getId());
				return compositeKey;
			}
			return null;
		}
	public TaskIncompRemediationKey getCompositeKey() {
		return compositeKey;
	}
	public void setCompositeKey(TaskIncompRemediationKey compositeKey) {
		this.compositeKey = compositeKey;
	}

	public Environment getEnvironment() {
		return this.environment;
	}
	
	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}
	
	public Remediation getRemediation() {
		return this.remediation;
	}
	
	public void setRemediation(Remediation remediation) {
		this.remediation = remediation;
	}
	
	public TaskIncomp getTaskIncomp() {
		return this.taskIncomp;
	}
	
	public void setTaskIncomp(TaskIncomp taskIncomp) {
		this.taskIncomp = taskIncomp;
	}

	public Long getTaskincompid() {
		return taskincompid;
	}
	public void setTaskincompid(Long taskincompid) {
		this.taskincompid = taskincompid;
	}
    
    

}
