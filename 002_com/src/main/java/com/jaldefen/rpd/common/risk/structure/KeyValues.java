package com.jaldefen.rpd.common.risk.structure;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;
import java.util.List;

public class KeyValues extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private List<Object> values;
	private Condition condition;

	public String getKey() {
		return key;
	}

	public List<Object> getValues() {
		return values;
	}

	public void setValues(List<Object> values) {
		this.values = values;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}
}
