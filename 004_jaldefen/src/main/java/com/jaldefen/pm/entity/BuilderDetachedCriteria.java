/*
 * Turns a BackendBean holding search values into a Hibernate DetachedCriteria. The three-argument
 * buildDetachedCriteria first tries the bean's identifier alone. If no identifier value is usable,
 * it adds an example match over the bean's own properties, then the AND, OR, IN and NOT IN
 * criteria and the ordering. Finally it recurses into associated beans through subcriteria. The
 * Hibernate Configuration and the escape character are fixed at construction and shared by every
 * call: the configuration gives the identifier name, and the escape character goes to the like
 * matches.
 */
package com.jaldefen.pm.entity;

import com.jaldefen.pm.dao.SHiberConf;
import com.jaldefen.pm.dao.custom.CustomExample;
import com.jaldefen.pm.dao.custom.CustomLikeExpression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.hibernate.cfg.Configuration;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.mapping.Property;
import org.hibernate.proxy.HibernateProxyHelper;

public class BuilderDetachedCriteria {

	/**
	 * Used only by getIdentifierName, so it must hold a mapping for every bean class reached,
	 * nested ones included.
	 */
	private Configuration conf;
	/**
	 * When null, the example gets no escape character set; null is also what the like expressions
	 * receive.
	 */
	private Character escape=null;
	
	/**
	 * Both the configuration and the escape character are looked up once for the application and
	 * schema pair.
	 */
	public BuilderDetachedCriteria(String appl, String schema)
	{
	    conf = SHiberConf.getHConfiguration(appl, schema);
	    
	    escape = SHiberConf.getEscapeCharacter(appl, schema);
	}

	@Deprecated
	public BuilderDetachedCriteria(Configuration conf)
	{
		this.conf 		= conf;
		this.escape = null;
	}
	 
	 /**
	  * Resolves a Hibernate proxy to its underlying class without loading it and returns only that
	  * class name; no instance is created.
	  */
	 public String getNewClearInstance(Object instance) {
		 String className = HibernateProxyHelper.getClassWithoutInitializingProxy(instance).getName();
		 return className;
	 }
	 
	 public DetachedCriteria buildDetachedCriteria(BackendBean backend)
	 { 
		 // The default is non-exact, so string properties are matched with like and case is
		 // ignored.
		 return buildDetachedCriteria(backend,false);
	 }
	 
	 public DetachedCriteria buildDetachedCriteria(BackendBean backend, boolean exact)
	 {
		 String className = HibernateProxyHelper.getClassWithoutInitializingProxy(backend).getName();
		 // The entity name is the full class name of the unproxied bean, so the mapping must use
		 // that name.
		 DetachedCriteria dc = DetachedCriteria.forEntityName(className);
		 return buildDetachedCriteria(backend,dc,exact);
	 }
	
	public DetachedCriteria buildDetachedCriteria(BackendBean backend, DetachedCriteria requests, boolean exact)
	{
		// A usable identifier short-circuits everything: the query becomes a single id equality,
		// and the example, criteria groups, ordering and nested beans are all skipped. Example: an
		// id of 5 returns the criteria with only eq(id, 5).
		if (getKeyValue(backend,requests,getIdentifierName(backend))) {
			return requests;
		}
		
			CustomExample example = null;
			
			// Both branches ignore case, and PropertySelectorPM leaves out null values, empty
			// strings and an id below 1. Only the non-exact branch turns on like matching.
			if (!exact){
				example =  CustomExample.create(backend)
				.enableLike()
				.ignoreCase()
				.setPropertySelector(new PropertySelectorPM());
				// The escape character is set only when one was configured for the schema.
				if (escape!=null)
					example.setEscapeCharacter(escape);
			} else{
				example = CustomExample.create(backend)
				.ignoreCase()
				.setPropertySelector(new PropertySelectorPM());
			}
			if (example!=null) requests.add(example);	
		
		// Each AND entry is added on its own, and criteria added to a DetachedCriteria are joined
		// by AND.
		ArrayList<Criterion> tmpAnd  = buildOrAndCriterion(backend,backend.getAndCriteria());
		for (int i = 0; i<tmpAnd.size();i++) {
			requests.add(tmpAnd.get(i));
		}
		
		ArrayList<Criterion> tmpOr  = buildOrAndCriterion(backend,backend.getOrCriteria());
		// The OR group is added when it has entries; a single OR criterion is added as it is.
		// Example: three entries give or(or(a,b),c).
		if (!tmpOr.isEmpty()) {
			Criterion combined = tmpOr.get(0);
			for (int i = 1; i<tmpOr.size();i++) {
				combined = Restrictions.or(combined , tmpOr.get(i));
			}
			requests.add(combined);
		}

		// Only Bean instances carry the IN, NOT IN and second OR groups. The second OR group is
		// folded like the first and joined to the rest by AND.
		if (backend instanceof Bean) {
			Bean bean = (Bean) backend;
			for (String name : bean.getInCriteria().keySet())
				requests.add(Restrictions.in(name, bean.getInCriteria().get(name)));
			for (String name : bean.getNotInCriteria().keySet())
				requests.add(Restrictions.not(Restrictions.in(name, bean.getNotInCriteria().get(name))));
			ArrayList<Criterion> tmpOr1 = buildOrAndCriterion(backend, bean.getOr1Criteria());
			if (!tmpOr1.isEmpty()) {
				Criterion combined = tmpOr1.get(0);
				for (int i = 1; i < tmpOr1.size(); i++)
					combined = Restrictions.or(combined, tmpOr1.get(i));
				requests.add(combined);
			}
		}
		
		
		// A value of 0 sorts ascending and any other value sorts descending. With several columns,
		// the sort priority follows HashMap iteration order, not insertion order.
		if (backend.getOrder() != null && !backend.getOrder().isEmpty()) {
			HashMap<String,Integer> order = backend.getOrder();
			Iterator<String> iter = order.keySet().iterator();
			while (iter.hasNext())
			{
				String colName = iter.next();
				int value = order.get(colName).intValue();
				if (value == 0){
					requests.addOrder(Order.asc(colName));
				}
				else{
					requests.addOrder(Order.desc(colName));
				}
			}
		}
		
		// The map may be null. Each entry opens a subcriteria on the association named by its key.
		HashMap<String,BackendBean> beanCriteria = backend.getBeanCriteria();
		if (beanCriteria != null)
		{
			Iterator<String> iter = beanCriteria.keySet().iterator();
			while(iter.hasNext())
			{
				String keyName = iter.next();
				BackendBean bean = beanCriteria.get(keyName);
				// The recursion keeps the same exact flag. A set identifier in the nested bean
				// short-circuits only that subcriteria.
				buildDetachedCriteria(bean, requests.createCriteria(keyName),exact);
			}
		}
		
		// Unlike beanCriteria, this map is not null-checked, so getBeans must return a map.
		HashMap<String,BackendBean> beans = backend.getBeans();
		Iterator<String> iter = beans.keySet().iterator();
		while(iter.hasNext())
		{
			String keyName = iter.next();
			BackendBean bean = beans.get(keyName);
			buildDetachedCriteria(bean, requests.createCriteria(keyName),exact);
		}
		return requests;
	}
	 
	/**
	 * The identifier property name is read from the Hibernate mapping of the unproxied class.
	 */
	private String getIdentifierName(BackendBean backend)
	{
	    String className = HibernateProxyHelper.getClassWithoutInitializingProxy(backend).getName();
	    Property prop = conf.getClassMapping(className).getIdentifierProperty();
	    return prop.getName();
	}
	 
	/**
	 * Builds the getter name by capitalising the first letter, so "id" becomes "getId". It adds eq
	 * and returns true only for a non-null value that, when it is a Long, is at least 1. A
	 * reflection failure prints the stack trace and returns false, so the caller falls back to the
	 * example query.
	 */
	private boolean getKeyValue(BackendBean backend, DetachedCriteria requests, String keyName)
	{
		String simName = new StringBuilder().append(Character.toUpperCase(keyName.charAt(0))).append(keyName.substring(1)).toString();
		Object objKey = null;
		
		try
		{
			objKey = backend.getClass().getMethod("get"+simName).invoke(backend);
		}
		catch (Exception e)
		{
			e.printStackTrace();
	    	return false;
		}
		
		if (objKey instanceof Long) {
			Long longKey = (Long) objKey;
			// A Long of 0 or below counts as an unset key. Example: 0 returns false and nothing is
			// added.
			if (longKey<1) return false;
		}
		
		if (objKey!=null) {
			requests.add(Expression.eq(keyName, objKey));
			return true;
		}
		 
		return false;
	}
	 
	// Keys of criteriaByType are operator codes; each maps property names to their values.
	private ArrayList<Criterion> buildOrAndCriterion(BackendBean backend, HashMap<Integer,HashMap<String,Object>> criteriaByType)
	{
		ArrayList<Criterion> result = new ArrayList<Criterion>();
		
		// A null map gives an empty list, so the caller adds nothing for that group.
		if (criteriaByType == null) return result;
			
		// Codes are read in a fixed order: 4, 3, 1, 2, then 5 to 14. That order sets the order of
		// the list and so the nesting of OR groups. An ArrayList value gives one criterion per
		// element. Example: code 4 with state mapped to [1, 2] gives eq(state,1) and eq(state,2),
		// which must both hold in the AND group; in an OR group, either may hold.
		if (criteriaByType.containsKey(4))
		{
			HashMap<String,Object> byName = criteriaByType.get(4);
			Iterator<String> iter = byName.keySet().iterator();
			String name = null;
			Object value = null;
			while (iter.hasNext()) {
				name = iter.next();
				value = byName.get(name);
				if (value instanceof ArrayList<?>) {
					ArrayList<Object> values = (ArrayList<Object>) value;
					for (int i = 0; i < values.size(); i++) {
						result.add(Expression.eq(name, values.get(i)));
					}
				}
				else
					result.add(Expression.eq(name, value));
			}
		}
	  
		if (criteriaByType.containsKey(3))
		{
			HashMap<String,Object> byName = criteriaByType.get(3);
			Iterator<String> iter = byName.keySet().iterator();
			String name = null;
			Object value = null;
			while (iter.hasNext()) {
				name = iter.next();
				value = byName.get(name);
				if (value instanceof ArrayList<?>) {
					ArrayList<Object> values = (ArrayList<Object>) value;
					for (int i = 0; i < values.size(); i++) {
						// Every element is cast to String, so a non-String value throws
						// ClassCastException.
						result.add(new CustomLikeExpression(name, (String)values.get(i),MatchMode.EXACT,escape,true));
					}
				}
				else
					result.add(new CustomLikeExpression(name, (String) value,MatchMode.EXACT,escape,true));	
			}
		}
	 
		if (criteriaByType.containsKey(1))
		{
			HashMap<String,Object> byName = criteriaByType.get(1);
			Iterator<String> iter = byName.keySet().iterator();
			String name = null;
			Object value = null;
			while (iter.hasNext()) {
				name = iter.next();
				value = byName.get(name);
				if (value instanceof ArrayList<?>) {
					ArrayList<Object> values = (ArrayList<Object>) value;
					for (int i = 0; i < values.size(); i++) {
						result.add(Expression.ge(name, values.get(i)));
					}
				}
				else
					result.add(Expression.ge(name, value));
			}
		}
	 
		if (criteriaByType.containsKey(2))
		{
			HashMap<String,Object> byName = criteriaByType.get(2);
			Iterator<String> iter = byName.keySet().iterator();
			String name = null;
			Object value = null;
			while (iter.hasNext()) {
				name = iter.next();
				value = byName.get(name);
				if (value instanceof ArrayList<?>) {
					ArrayList<Object> values = (ArrayList<Object>) value;
					for (int i = 0; i < values.size(); i++) {
						result.add(Expression.le(name, values.get(i)));
					}
				}
				else
					result.add(Expression.le(name, value));
			}
		}
	 
		// For codes 5 to 8, only the property names are used and the mapped values are ignored.
		if (criteriaByType.containsKey(5))
		{
			HashMap<String,Object> byName = criteriaByType.get(5);
			Iterator<String> iter = byName.keySet().iterator();
			String name = null;
			while (iter.hasNext()) {
				name = iter.next();
				result.add(Expression.isNotNull(name));
			}
		}
	 
		if (criteriaByType.containsKey(6))
		{
			HashMap<String,Object> byName = criteriaByType.get(6);
			Iterator<String> iter = byName.keySet().iterator();
			String name = null;
			while (iter.hasNext()) {
				name = iter.next();
				result.add(Expression.isNull(name));
			}
		}
	 
		if (criteriaByType.containsKey(7))
		{
			HashMap<String,Object> byName = criteriaByType.get(7);
			Iterator<String> iter = byName.keySet().iterator();
			String name = null;
			while (iter.hasNext()) {
				name = iter.next();
				result.add(Expression.isEmpty(name));
			}
		}
	 
		if (criteriaByType.containsKey(8))
		{
			HashMap<String,Object> byName = criteriaByType.get(8);
			Iterator<String> iter = byName.keySet().iterator();
			String name = null;
			while (iter.hasNext()) {
				name = iter.next();
				result.add(Expression.isNotEmpty(name));
			}
		}
	 
		if (criteriaByType.containsKey(9))
		{
			HashMap<String,Object> byName = criteriaByType.get(9);
			Iterator<String> iter = byName.keySet().iterator();
			String name = null;
			Object value = null;
			while (iter.hasNext()) {
				name = iter.next();
				value = byName.get(name);
				if (value instanceof ArrayList<?>) {
					ArrayList<Object> values = (ArrayList<Object>) value;
					for (int i = 0; i < values.size(); i++) {
						result.add(Expression.ne(name, values.get(i)));
					}
				}
				else
					result.add(Expression.ne(name, value));
			}
		}
	 
		if (criteriaByType.containsKey(10))
		{
			HashMap<String,Object> byName = criteriaByType.get(10);
			Iterator<String> iter = byName.keySet().iterator();
			String name = null;
			Object value = null;
			while (iter.hasNext()) {
				name = iter.next();
				value = byName.get(name);
				if (value instanceof ArrayList<?>) {
					ArrayList<Object> values = (ArrayList<Object>) value;
					for (int i = 0; i < values.size(); i++) {
						// ilike is given the value with no MatchMode, so any wildcards must
						// already be in the value.
						result.add(Expression.not(Expression.ilike(name, values.get(i))));
					}
				}
				else
					result.add(Expression.not(Expression.ilike(name, value)));
			}
		}
	 
		if (criteriaByType.containsKey(11))
		{
			HashMap<String,Object> byName = criteriaByType.get(11);
			Iterator<String> iter = byName.keySet().iterator();
			String name = null;
			Object value = null;
			while (iter.hasNext()) {
				name = iter.next();
				value = byName.get(name);
				if (value instanceof ArrayList<?>) {
					ArrayList<Object> values = (ArrayList<Object>) value;
					for (int i = 0; i < values.size(); i++) {
						result.add(Expression.gt(name, values.get(i)));
					}
				}
				else
					result.add(Expression.gt(name, value));
			}
		}
	 
		if (criteriaByType.containsKey(12))
		{
			HashMap<String,Object> byName = criteriaByType.get(12);
			Iterator<String> iter = byName.keySet().iterator();
			String name = null;
			Object value = null;
			while (iter.hasNext()) {
				name = iter.next();
				value = byName.get(name);
				if (value instanceof ArrayList<?>) {
					ArrayList<Object> values = (ArrayList<Object>) value;
					for (int i = 0; i < values.size(); i++) {
						result.add(Expression.lt(name, values.get(i)));
					}
				}
				else
					result.add(Expression.lt(name, value));
			}
		}
	 
		if (criteriaByType.containsKey(13))
		{
			HashMap<String,Object> byName = criteriaByType.get(13);
			Iterator<String> iter = byName.keySet().iterator();
			String name = null;
			Object value = null;
			while (iter.hasNext()) {
				name = iter.next();
				value = byName.get(name);
				if (value instanceof ArrayList<?>) {
					ArrayList<Object> values = (ArrayList<Object>) value;
					for (int i = 0; i < values.size(); i++) {
						// The value names the other property being compared and must be a String.
						result.add(Expression.eqProperty(name, (String) values.get(i)));
					}
				}
				else
					result.add(Expression.eqProperty(name, (String) value));
			}
		}
	 
		if (criteriaByType.containsKey(14))
		{
			HashMap<String,Object> byName = criteriaByType.get(14);
			Iterator<String> iter = byName.keySet().iterator();
			String name = null;
			Object value = null;
			while (iter.hasNext()) {
				name = iter.next();
				value = byName.get(name);
				if (value instanceof ArrayList<?>) {
					ArrayList<Object> values = (ArrayList<Object>) value;
					for (int i = 0; i < values.size(); i++) {
						result.add(Expression.neProperty(name, (String) values.get(i)));
					}
				}
				else
					result.add(Expression.neProperty(name, (String) value));
			}
		}
	 
		return result;
	}
}
