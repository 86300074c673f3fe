/*
 * Records one pair of incompatible tasks in an environment, tied to the TaskIncomp it belongs to,
 * under a TaskIncompAllKey. Each related task and the TaskIncomp are held both as a reference and
 * as a raw Long id, and the setters do not keep the two forms consistent. getKey returns only a
 * key that was supplied and never derives one from these fields.
 */
package com.jaldefen.rpd.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.rpd.backend.hbean.key.TaskIncompAllKey;

/**
 * Represents a task1-task2 incompatiblity relationship via a task incompatibility requests.
 */

public class TaskIncompAll extends Bean implements java.io.Serializable {

	private static final long serialVersionUID = -6274411653486240265L;

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
	 "5725-T18\n" + //$NON-NLS-1$
	 "(C)Copyright IBM Corp. 2014-2016.\n" + //$NON-NLS-1$
	 "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
	 "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

    // Fields

    /* Composite PK */

    private TaskIncompAllKey compositeKey;

    /**
     * Setting this reference does not add the bean to the TaskIncomp's own set of TaskIncompAll
     * entries.
     */
    private TaskIncomp taskIncomp;
	private Environment environment;
	private Task task1;
	private Task task2;
	/**
	 * These ids are separate from task1, task2 and taskIncomp, so changing a reference leaves its
	 * id field as it was.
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
     * A null key is ignored, so the bean has no key until setCompositeKey is called.
     */
    public TaskIncompAll(TaskIncompAllKey compositeKey) {
        if (compositeKey != null) {
            this.compositeKey = compositeKey;
        }
    }

    public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	public Task getTask1() {
		return task1;
	}

	public void setTask1(Task task1) {
		this.task1 = task1;
	}

	public Task getTask2() {
		return task2;
	}

	public void setTask2(Task task2) {
		this.task2 = task2;
	}

	/* Composite key Getter */
    public TaskIncompAllKey getCompositeKey() {
        return this.compositeKey;
    }

    /* Composite key Setter */
    public void setCompositeKey(TaskIncompAllKey compositeKey) {
        this.compositeKey = compositeKey;
    }

    /* Getter taskIncomp foreign key */
    public TaskIncomp getTaskIncomp() {
		return taskIncomp;
	}

	/* Setter taskIncomp foreign key */
	public void setTaskIncomp(TaskIncomp taskIncomp) {
		this.taskIncomp = taskIncomp;
	}

	public Long getTaskIncompid() {
		return taskIncompid;
	}

	public void setTaskIncompid(Long taskIncompid) {
		this.taskIncompid = taskIncompid;
	}

	/**
	 * Returns compositeKey unchanged, so it is null until the constructor or setCompositeKey
	 * supplies one.
	 */
	@Override
	public java.io.Serializable getKey() {
		return this.compositeKey;
	}
}
