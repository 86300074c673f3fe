package com.jaldefen.rpd.common.risk;

import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.rpd.common.bean.TaskBean;

import java.io.Serializable;
import java.util.List;

public class ActivityContainer extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<EntityContainer> entityCntHS;
	private TaskBean taskBean;

	public List<EntityContainer> getEntityCntHS() {
		return entityCntHS;
	}

	public TaskBean getTaskBean() {
		return taskBean;
	}

	public void setTaskBean(TaskBean taskBean) {
		this.taskBean = taskBean;
	}
}
