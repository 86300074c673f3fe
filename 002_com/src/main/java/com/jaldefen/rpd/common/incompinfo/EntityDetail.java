/*
 * Names one entity by id and type, with a name and description, as a serializable bean. Equality
 * and hashing use only id and type.
 */
package com.jaldefen.rpd.common.incompinfo;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.io.Serializable;

public class EntityDetail extends AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	private Long id;
	private Integer type;

	/**
	 * Two details are the same entity when their ids and types are equal.
	 */
	public int hashCode() {
		// For id 7 and type 1 this gives 31 * 7 + 1 = 218; a null id or type adds 0.
		return 31 * (id == null ? 0 : id.hashCode()) + (type == null ? 0 : type.hashCode());
	}

	/**
	 * Ignores name and description, and treats null as equal to null. Changing the id or type of a
	 * detail already in a HashSet, such as ActivityInfo's, makes contains miss it.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		EntityDetail other = (EntityDetail) obj;
		return (id == null ? other.id == null : id.equals(other.id))
				&& (type == null ? other.type == null : type.equals(other.type));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
