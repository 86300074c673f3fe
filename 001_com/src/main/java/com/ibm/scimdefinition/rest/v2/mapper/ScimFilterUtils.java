package com.ibm.scimdefinition.rest.v2.mapper;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.ibm.scimdefinition.core.exceptions.ScimInvalidValueException;
import com.ibm.scimdefinition.utils.ScimFilter;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.UserAttributeBean;

/**
 * Turns the comparisons of a SCIM filter into the search beans of the backend: each comparison
 * whose attribute the bean has (its property name, ignoring case) sets that property with the
 * search type of the operator (co, sw and ew search with LIKE, their text value taking the
 * wildcards of the operator). Comparisons on a user's extension attributes are written
 * "erc.NAME op value".
 */
public class ScimFilterUtils {

	/** Prefix of the filter attributes that name a user's extension attribute. */
	public static final String ERC_PREFIX = "erc.";

	/**
	 * A new beanClass with the filters that apply to it set; null when none applies.
	 */
	public static Object convertFilters(Map<String, List<ScimFilter>> filters, Class<?> beanClass) throws ScimInvalidValueException {
		if (filters == null || filters.isEmpty())
			return null;
		try {
			Object bean = beanClass.newInstance();
			boolean set = false;
			for (PropertyDescriptor pd : Introspector.getBeanInfo(beanClass).getPropertyDescriptors()) {
				if (pd.getWriteMethod() == null)
					continue;
				for (Map.Entry<String, List<ScimFilter>> entry : filters.entrySet()) {
					if (!entry.getKey().equalsIgnoreCase(pd.getName()))
						continue;
					for (ScimFilter filter : entry.getValue()) {
						Object value = filter.getValue() == null ? null : pattern(filter.getOperator(), ScimBeanMapper.convert(filter.getValue(), pd.getPropertyType()));
						if (filter.getValue() != null && value == null)
							throw new ScimInvalidValueException("Filter value \"" + filter.getValue() + "\" is not valid for \"" + filter.getAttribute() + "\".");
						if (bean instanceof AbstractBean)
							((AbstractBean) bean).setAttribute(pd.getName(), value, searchType(filter.getOperator()));
						else
							pd.getWriteMethod().invoke(bean, value);
						set = true;
					}
				}
			}
			return set ? bean : null;
		} catch (ScimInvalidValueException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("Cannot filter " + beanClass.getSimpleName(), e);
		}
	}

	/** The comparisons on extension attributes ("erc.NAME"), or null when there are none. */
	public static List<ScimFilter> getUserErcFilters(Map<String, List<ScimFilter>> filters) {
		List<ScimFilter> ercFilters = new ArrayList<ScimFilter>();
		for (Map.Entry<String, List<ScimFilter>> entry : filters.entrySet())
			if (entry.getKey().toLowerCase().startsWith(ERC_PREFIX))
				ercFilters.addAll(entry.getValue());
		return ercFilters.isEmpty() ? null : ercFilters;
	}

	/**
	 * Sets value and search operator of the user attributes that the extension filters name;
	 * returns the same list.
	 */
	public static List<UserAttributeBean> parseUserErcFilter(List<ScimFilter> ercFilters, List<UserAttributeBean> userAttributes) {
		for (ScimFilter filter : ercFilters) {
			String name = filter.getAttribute().substring(ERC_PREFIX.length());
			for (UserAttributeBean attribute : userAttributes) {
				if (name.equalsIgnoreCase(attribute.getName())) {
					attribute.setValue(pattern(filter.getOperator(), filter.getValue()));
					attribute.setSearchOperator(searchType(filter.getOperator()));
				}
			}
		}
		return userAttributes;
	}

	/** The LIKE pattern of a text value for co (%v%), sw (v%) and ew (%v); any other value as it is. */
	private static Object pattern(String operator, Object value) {
		if (!(value instanceof String))
			return value;
		switch (operator) {
		case "co":
			return "%" + value + "%";
		case "sw":
			return value + "%";
		case "ew":
			return "%" + value;
		default:
			return value;
		}
	}

	private static int searchType(String operator) {
		switch (operator) {
		case "ne":
			return BackendBean.NOT_EQUALS;
		case "co":
		case "sw":
		case "ew":
			return BackendBean.LIKE;
		case "gt":
			return BackendBean.STRICT_GREATER;
		case "ge":
			return BackendBean.GREATER;
		case "lt":
			return BackendBean.STRICT_MINOR;
		case "le":
			return BackendBean.MINOR;
		case "pr":
			return BackendBean.NOT_NULL;
		default:
			return BackendBean.EQUALS;
		}
	}
}
