package com.jaldefen.rpd.common.risk.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A service attribute (the key) with the values of it that a permission requires or that a user
 * holds, for example (100, [10, 20, 30]). With OR one required value held is enough; with AND
 * every required value must be held.
 */
public class KeyValues implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long key;
	private List<Object> values;
	/**
	 * Defaults to OR, so a required attribute with several values is met by any one of them unless
	 * the condition is set to AND.
	 */
	private Condition condition = Condition.OR;

	public Long getKey() {
		return this.key;
	}

	public void setKey(Long key) {
		this.key = key;
	}

	public List<Object> getValues() {
		return this.values;
	}

	public void setValues(List<Object> values) {
		this.values = values;
	}

	public void addValues(Object value) {
		if (this.values == null)
			this.values = new ArrayList<Object>();
		this.values.add(value);
	}

	public Condition getCondition() {
		return this.condition;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	/**
	 * Evaluates this required attribute against one attribute of the user: the keys must be equal;
	 * with no required values the key alone is enough, otherwise the user's values must contain
	 * one (OR) or all (AND) of the required values.
	 */
	public boolean evaluate(KeyValues userKeyValues) {
		if (userKeyValues == null || this.key == null || !this.key.equals(userKeyValues.getKey()))
			return false;
		// With no required values the key alone decides, so (100, []) matches any user attribute
		// with key 100.
		if (this.values == null || this.values.isEmpty())
			return true;
		List<Object> userValues = userKeyValues.getValues();
		if (userValues == null || userValues.isEmpty())
			return false;
		if (this.condition == Condition.AND)
			return userValues.containsAll(this.values);
		for (Object value : this.values) {
			if (userValues.contains(value))
				return true;
		}
		return false;
	}

}
