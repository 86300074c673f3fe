/*
 * Holds a hierarchy's settings and run state as a plain bean: name, description, free-form
 * attributes, numeric type, behaviour and configuration codes, a column name and separator, links
 * to an entitlement and to a rule-engine Flow, a trace string and the date it last ran. Each field
 * is read or replaced through its getter and setter with no checks or derived values. Group and
 * GroupPerson both point to a Hierarchy, and like them it counts as equal to another instance, or
 * to a Hibernate proxy, only by exact class and stored id.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.ruleengine.backend.hbean.Flow;
import java.io.Serializable;
import java.util.Date;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Hierarchy of groups (the organizational one and the others), with its build settings and state.
 */
public class Hierarchy extends Bean implements Serializable {

	/**
	 * Fixes the version of the serialized form; changing it makes instances serialized earlier
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 475260568987768204L;

	private String attr1;
	private String attr4;
	/**
	 * A boxed Integer, like confType, so an unset value stays null and unboxing it into an int
	 * throws NullPointerException.
	 */
	private Integer behaviour;
	private String columnName;
	private Integer confType;
	private String description;
	private Long dispatcherId;
	private Long enableUserID;
	private Entitlement entitlement;
	private Flow flow;
	/**
	 * The getter hands out this same Date object, so a caller that mutates it changes the value
	 * held by the bean.
	 */
	private Date lastExecutionDate;
	private String name;
	private String separator;
	private String trace;
	private Long type;
	private Long useridHierarchy;
	private String value;

	public Hierarchy() {
	}

	/**
	 * Builds a reference from an id alone; every other field is null, yet with id 3 it equals any
	 * stored Hierarchy of id 3.
	 */
	public Hierarchy(Long id) {
		this.id = id;
	}

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public Integer getBehaviour() {
		return behaviour;
	}

	public void setBehaviour(Integer behaviour) {
		this.behaviour = behaviour;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public Integer getConfType() {
		return confType;
	}

	public void setConfType(Integer confType) {
		this.confType = confType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getDispatcherId() {
		return dispatcherId;
	}

	public void setDispatcherId(Long dispatcherId) {
		this.dispatcherId = dispatcherId;
	}

	public Long getEnableUserID() {
		return enableUserID;
	}

	public void setEnableUserID(Long enableUserID) {
		this.enableUserID = enableUserID;
	}

	public Entitlement getEntitlement() {
		return entitlement;
	}

	public void setEntitlement(Entitlement entitlement) {
		this.entitlement = entitlement;
	}

	public Flow getFlow() {
		return flow;
	}

	public void setFlow(Flow flow) {
		this.flow = flow;
	}

	public Date getLastExecutionDate() {
		return lastExecutionDate;
	}

	public void setLastExecutionDate(Date lastExecutionDate) {
		this.lastExecutionDate = lastExecutionDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public String getTrace() {
		return trace;
	}

	public void setTrace(String trace) {
		this.trace = trace;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public Long getUseridHierarchy() {
		return useridHierarchy;
	}

	public void setUseridHierarchy(Long useridHierarchy) {
		this.useridHierarchy = useridHierarchy;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The database id; null while the bean is not stored (id below 1).
	 */
	public Serializable getKey() {
		if (this.id < 1)
			return null;
		return this.id;
	}

	public int hashCode() {
		// Two stored instances of id 3 both hash to 3; an instance with id 0 falls back to its
		// identity hash, so two unstored copies usually land in different buckets.
		return (getKey() == null) ? System.identityHashCode(this) : getKey().hashCode();
	}

	/**
	 * Same class and same id; a bean not stored equals only itself. A lazy proxy is compared by
	 * the class and id of its initializer.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getKey() == null)
			return false;
		// The class and identifier come from the LazyInitializer, which Hibernate answers without
		// loading the proxied row; calling getClass on the proxy would return a generated subclass
		// and fail the exact-class test below.
		if (obj instanceof HibernateProxy) {
			LazyInitializer li = ((HibernateProxy) obj).getHibernateLazyInitializer();
			return this.getClass() == li.getPersistentClass() && getKey().equals(li.getIdentifier());
		}
		// The exact-class test runs before the cast, so the cast to Bean only ever sees an
		// instance of this same class.
		return this.getClass() == obj.getClass() && getKey().equals(((Bean) obj).getKey());
	}
}
