/*
 * Pairs a task bean with a set of entity containers. RiskContainer keeps sets of these per task,
 * and the external converter builds one for each SoD activity.
 */
package com.jaldefen.rpd.common.risk;

import com.jaldefen.rpd.common.bean.TaskBean;

import java.io.Serializable;
import java.util.HashSet;

/**
 * An activity (task) of a risk with the roles that give it.
 */
public class ActivityContainer implements Serializable {

	private static final long serialVersionUID = 1L;

	private TaskBean taskBean;
	/**
	 * EntityContainer defines no equals or hashCode, so the set drops only a repeat of the same
	 * instance. The getter returns this live set.
	 */
	private HashSet<EntityContainer> entityCntHS = new HashSet<EntityContainer>();

	public TaskBean getTaskBean() {
		return taskBean;
	}

	public void setTaskBean(TaskBean taskBean) {
		this.taskBean = taskBean;
	}

	public void addEntityCnt(EntityContainer entityCnt) {
		entityCntHS.add(entityCnt);
	}

	public HashSet<EntityContainer> getEntityCntHS() {
		return entityCntHS;
	}

}
