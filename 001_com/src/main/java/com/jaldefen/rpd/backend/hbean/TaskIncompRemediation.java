/*
 * Entity that links a TaskIncomp, a Remediation and an Environment, identified by a composite key
 * of their three ids. The key is either supplied through the key constructor or setCompositeKey,
 * or built on demand by getKey once all three related objects are set with usable ids. Once
 * stored, that key takes precedence over the fields. The taskincompid field is held apart from the
 * key and is not read by getKey.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.rpd.backend.hbean.key.TaskIncompRemediationKey;

import java.io.Serializable;

public class TaskIncompRemediation extends Bean implements Serializable {

    private static final long serialVersionUID = -3181592194599395397L;
    
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Northwind\n" +
        "5725-T18\n" +
        "(C)Copyright Northwind Labs 2014-2016.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";
    
    private TaskIncompRemediationKey compositeKey;
    
    private Environment environment;
    private Remediation remediation;
    private TaskIncomp taskIncomp;
    private Long taskincompid;


    public TaskIncompRemediation()
    {
        
    }
    
    /**
     * A null argument leaves compositeKey null, so getKey will later try to derive the key from
     * the related objects instead.
     */
    public TaskIncompRemediation(TaskIncompRemediationKey compositeKey)
    {
        if (compositeKey != null)        
            this.compositeKey = compositeKey;
    }

    /**
     * Returns the stored key if there is one. Otherwise it builds and caches a key only when
     * environment reports a non-null key and both taskIncomp and remediation have ids above zero;
     * any other case returns null and caches nothing. Example: taskIncomp id 7, remediation id 4
     * and environment id 2 give a key built from (7, 4, 2), while a remediation id of 0 gives
     * null.
     */
    @Override
    public Serializable getKey()
    {
        if (compositeKey != null)
            return compositeKey;

        if (environment != null &&
            environment.getKey() != null &&
            taskIncomp != null &&
            remediation != null &&
            taskIncomp.getId() > 0 &&
            remediation.getId() > 0)
        {
            // Ids are passed in the order task-incomp, remediation, environment; once cached,
            // later setter calls on the related objects no longer change the key.
            compositeKey = new TaskIncompRemediationKey(taskIncomp.getId(), 
                                                        remediation.getId(),                                             
                                                        environment.getId());
            return compositeKey;
        }
        else
        {
            return null;
        }
    }

    public TaskIncompRemediationKey getCompositeKey()
    {
        return compositeKey;
    }

    /**
     * A key set here is returned by getKey as is, even if it disagrees with the related objects.
     */
    public void setCompositeKey(TaskIncompRemediationKey compositeKey)
    {
        this.compositeKey = compositeKey;
    }

    public Environment getEnvironment()
    {
        return environment;
    }

    public void setEnvironment(Environment environment)
    {
        this.environment = environment;
    }

    public Remediation getRemediation()
    {
        return remediation;
    }

    public void setRemediation(Remediation remediation)
    {
        this.remediation = remediation;
    }   

    public TaskIncomp getTaskIncomp() {
        return taskIncomp;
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
