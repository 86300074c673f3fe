package com.jaldefen.rpd.common.risk;

import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.rpd.common.bean.TaskBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

/**
 * A risk with, for each of its tasks, the activities through which the user reaches it.
 */
public class RiskContainer implements Serializable {

	private static final long serialVersionUID = 1L;

	private RiskBean riskBean;
	private HashMap<TaskBean, HashSet<ActivityContainer>> taskActivityCntHS = new HashMap<TaskBean, HashSet<ActivityContainer>>();

	public RiskBean getRiskBean() {
		return riskBean;
	}

	public void setRiskBean(RiskBean riskBean) {
		this.riskBean = riskBean;
	}

	/**
	 * Adds the activities of a task; activities given again for the same task are added to its set.
	 */
	public void addActivityCntHS(TaskBean taskBean, HashSet<ActivityContainer> activityCntHS) {
		// The lookup uses TaskBean's equals and hashCode, so two calls with equal tasks share one
		// set.
		HashSet<ActivityContainer> set = taskActivityCntHS.get(taskBean);
		// A task is registered even when activityCntHS is null, which leaves it with an empty set.
		if (set == null) {
			set = new HashSet<ActivityContainer>();
			taskActivityCntHS.put(taskBean, set);
		}
		if (activityCntHS != null)
			set.addAll(activityCntHS);
	}

	public HashMap<TaskBean, HashSet<ActivityContainer>> getTaskActivityCntHS() {
		return taskActivityCntHS;
	}

}
