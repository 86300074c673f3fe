/*
 * Entity that ties a Person to a Task within an Environment, keyed by a TaskPersonKey of the three
 * ids. The key comes from the key constructor, the three-object constructor or setCompositeKey, or
 * getKey derives and caches it on demand. Alongside the key it carries a compTime value and a
 * TmpJoinTask reference, and neither takes part in the key.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.TmpJoinTask;
import com.jaldefen.rpd.backend.hbean.key.TaskPersonKey;

import java.io.Serializable;

public class TaskPerson extends Bean implements Serializable {

    private static final long serialVersionUID = 3755481316959280032L;
    
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Northwind\n" +
        "5725-T18\n" +
        "(C)Copyright Northwind Labs 2014-2016.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.\n\n";
    
    private TaskPersonKey compositeKey;

    private Environment environment;
    private Person person;
    private Task task;
    private Long compTime;

    private TmpJoinTask tmpJoin;

    public TaskPerson()
    {
        
    }
    /**
     * A null key is ignored, which leaves derivation to getKey.
     */
    public TaskPerson(TaskPersonKey compositeKey)
    {
        if (compositeKey != null)        
            this.compositeKey = compositeKey;
    }
    
    /**
     * Stores the task, person and environment and builds the key from their ids.
     */
    public TaskPerson(Task task, Person person, Environment env)
    {
        // All three arguments must be non-null, because getId is called on each and a null throws
        // NullPointerException. Unlike getKey, this constructor does not check that the ids are
        // above zero.
        this.task = task;
        this.person = person;
        this.environment = env;
        // compositeKey has no initializer, so it is still null at this point and the key is always
        // built here.
        if (compositeKey == null)
            this.compositeKey = new TaskPersonKey(task.getId(),
                                                  person.getId(),
                                                  env.getId());
    }

    public Task getTask()
    {
        return task;
    }

    public void setTask(Task task)
    {
        this.task = task;
    }

    public Person getPerson()
    {
        return person;
    }

    public Long getCompTime() {
        return compTime;
    }

    public void setCompTime(Long compTime) {
        this.compTime = compTime;
    }
    public void setPerson(Person person)
    {
        this.person = person;
    }

    public Environment getEnvironment()
    {
        return environment;
    }

    public void setEnvironment(Environment environment)
    {
        this.environment = environment;
    }

    public TmpJoinTask getTmpJoin() {
        return tmpJoin;
    }

    public void setTmpJoin(TmpJoinTask tmpJoin) {
        this.tmpJoin = tmpJoin;
    }

    /**
     * Returns the cached key. Otherwise it derives and caches one when environment has a non-null
     * key and the task and person ids are both above zero, and returns null when it cannot.
     * Example: task id 10 with person id 0 gives null; after a person with id 3 is set, the next
     * call builds the key from (10, 3, environment id) and keeps it.
     */
    @Override
    public Serializable getKey()
    {
        if (compositeKey != null)
            return compositeKey;
        
        if (environment != null &&
            environment.getKey() != null && 
            task != null && 
            person != null &&
            task.getId() > 0 &&
            person.getId() > 0)
        {
            // Ids are passed as task, person, environment, the same order the three-object
            // constructor uses.
            compositeKey = new TaskPersonKey(task.getId(), 
                                             person.getId(), 
                                             environment.getId());
        }
        
        return compositeKey;
    }

    public TaskPersonKey getCompositeKey()
    {
        return compositeKey;
    }

    public void setCompositeKey(TaskPersonKey compositeKey)
    {
        this.compositeKey = compositeKey;
    }
}
