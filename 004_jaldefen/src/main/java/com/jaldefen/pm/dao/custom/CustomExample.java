/*
 * Builds a Hibernate query by example whose conditions come from this package's Custom expressions
 * instead of Example's own. Each settings method passes its call on to Example and records the
 * like, ignore-case and escape settings in fields. appendPropertyCondition then reads those fields
 * to turn each selected property into SQL.
 */
package com.jaldefen.pm.dao.custom;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.MatchMode;
import org.hibernate.type.Type;

/**
 * Query by example whose conditions are the Custom expressions of this package: a LIKE keeps its
 * ESCAPE clause only when the value escapes a wildcard.
 */
public class CustomExample extends Example {

	private static final long serialVersionUID = 1L;

	/**
	 * These copies are set only through the overriding methods below and stay false or null until
	 * those are called.
	 */
	private boolean likeEnabled = false;
	private boolean ignoreCaseEnabled = false;
	private Character escapeCharacter = null;

	protected CustomExample(Object entity, PropertySelector selector) {
		super(entity, selector);
	}

	/**
	 * Like Example.create, properties with a null value are left out until another selector is
	 * set.
	 */
	public static CustomExample create(Object entity) {
		return new CustomExample(entity, new PropertySelector() {
			private static final long serialVersionUID = 1L;

			public boolean include(Object value, String propertyName, Type type) {
				return value != null;
			}
		});
	}

	@Override
	public CustomExample enableLike() {
		super.enableLike();
		likeEnabled = true;
		return this;
	}

	@Override
	public CustomExample ignoreCase() {
		super.ignoreCase();
		ignoreCaseEnabled = true;
		return this;
	}

	@Override
	public CustomExample setPropertySelector(PropertySelector selector) {
		super.setPropertySelector(selector);
		return this;
	}

	@Override
	public CustomExample setEscapeCharacter(Character escapeCharacter) {
		super.setEscapeCharacter(escapeCharacter);
		this.escapeCharacter = escapeCharacter;
		return this;
	}

	@Override
	protected void appendPropertyCondition(String propertyName, Object propertyValue, Criteria criteria, CriteriaQuery cq, StringBuffer buf)
			throws HibernateException {
		// A String under enableLike becomes a LIKE in exact match mode with the recorded escape
		// character. Other values become "=", with case ignored only for Strings. A null value,
		// reached only when the selector lets nulls through, becomes a null test.
		Criterion crit;
		if (propertyValue != null) {
			boolean isString = propertyValue instanceof String;
			if (likeEnabled && isString)
				crit = new CustomLikeExpression(propertyName, (String) propertyValue, MatchMode.EXACT, escapeCharacter, ignoreCaseEnabled);
			else
				crit = new CustomSimpleExpression(propertyName, propertyValue, "=", ignoreCaseEnabled && isString);
		} else {
			crit = new CustomNullExpression(propertyName);
		}
		String critCondition = crit.toSqlString(criteria, cq);
		// " and " goes in only when buf already holds more than one character and the new
		// condition is not blank. So the first condition, and empty ones, add no dangling
		// connector.
		if (buf.length() > 1 && critCondition.trim().length() > 0)
			buf.append(" and ");
		buf.append(critCondition);
	}
}
