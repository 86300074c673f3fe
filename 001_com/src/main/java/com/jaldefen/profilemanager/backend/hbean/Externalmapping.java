/*
 * Describes one attribute of a Repository: name, description, label, a string value and an
 * objValue slot, column type and size, default value and option, position, and Long settings for
 * required, visible, editable, lookup type, localization and UI rendering, plus a lookup string.
 * equals and getKey both treat only an id of 1 or more as an identity. clone builds a fresh
 * instance field by field through the setters instead of relying on Object.clone.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;
import java.util.Date;

public class Externalmapping extends Bean implements Cloneable, Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Soft\n0000-A00\n(C)Copyright Acme Soft 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Soft.\n\n";

	private static final long serialVersionUID = -1242178662213610445L;

	private Repository repository;					//repository a cui appartiene l'attributo
	private String name;
	private String description;
	private String value;
	private Object objValue;						//value trasformato in oggetto
	private String label;							//etichetta attributo
	private Integer columnType;
	private Long required;
	private Long defaultOption;						//opzione di default
	private Integer columnSize;
	private Long position;
	private Long visible;
	private String defaultValue; 					//valore di default
	private Long editable;
	private String lookup;
	private Long lookupType;
	private Long localization;
	
	private Long uiRendering;
	
	
    /**
     * Getter
     * @return Returns the visible.
     */
    public Long getVisible() {
        return visible;
    }
    /**
     * @param visible The visible to set.
     */
    public void setVisible(Long visible) {
        this.visible = visible;
    }

	public Externalmapping() {
	}

	public Externalmapping(long id, String name) {
		// Sets only id and name; every other field stays null.
		this.id = id;
		this.name = name;
	}

	public Externalmapping(long id, String name, String description, Repository repository, String value, String label, Integer columnType, Long required,
			Long defaultOption, String lastModUser, Date lastModTime, Long state, Integer columnSize) {

		// Fills the inherited lastModUser, lastModTime and state as well; position, visible,
		// defaultValue, editable, lookup, lookupType, localization, uiRendering and objValue stay
		// null.
		this.id = id;
		this.repository = repository;
		this.name = name;
		this.description = description;
		this.value = value;
		this.label = label;
		this.columnType = columnType;
		this.required = required;
		this.defaultOption = defaultOption;
		this.lastModUser = lastModUser;
		this.lastModTime = lastModTime;
		this.state = state;
		this.columnSize = columnSize;
	}

	public Repository getRepository() {
		return repository;
	}

	public void setRepository(Repository repository) {
		this.repository = repository;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Integer getColumnType() {
		return columnType;
	}

	public void setColumnType(Integer columnType) {
		this.columnType = columnType;
	}

	public Long getRequired() {
		return required;
	}

	public void setRequired(Long required) {
		this.required = required;
	}

	public Long getDefaultOption() {
		return defaultOption;
	}

	public void setDefaultOption(Long defaultOption) {
		this.defaultOption = defaultOption;
	}
	
	public Integer getColumnSize() {
		return columnSize;
	}

	public void setColumnSize(Integer columnSize) {
		this.columnSize = columnSize;
	}

	/**
	 * Returns whatever setObjValue last stored; neither setValue nor setObjValue touches the other
	 * field, so value and objValue can disagree.
	 */
	public Object getObjValue() {
		return objValue;
	}

	public void setObjValue(Object objValue) {
		this.objValue = objValue;
	}
	
	/**
	 * Getter
	 * @return Returns the defaultValue.
	 */
	public String getDefaultValue() {
		return defaultValue;
	}
	/**
	 * @param defaultValue The defaultValue to set.
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	/**
	 * Getter
	 * @return Returns the editable.
	 */
	public Long getEditable() {
		return editable;
	}
	/**
	 * @param editable The editable to set.
	 */
	public void setEditable(Long editable) {
		this.editable = editable;
	}

    public String getLookup() {
        return lookup;
    }

    public void setLookup(String values) {
        this.lookup = values;
    }
    
	/**
	 * Getter
	 * @return Returns the lookupType.
	 */
	public Long getLookupType() {
		return lookupType;
	}
	/**
	 * @param lookupType The lookupType to set.
	 */
	public void setLookupType(Long lookupType) {
		this.lookupType = lookupType;
	}    
	
    /**
     * Getter
     * @return Returns the localization.
     */
    public Long getLocalization() {
        return localization;
    }
    /**
     * @param localization The localization to set.
     */
    public void setLocalization(Long localization) {
        this.localization = localization;
    }    
	
	/**
     * Getter
     * @return Returns the uiRendering.
     */
    public Long getUiRendering() {
        return uiRendering;
    }

    /**
     * @param uiRendering The uiRendering to set.
     */
    public void setUiRendering(Long uiRendering) {
        this.uiRendering = uiRendering;
    }


	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses instanceof, so an instance of a subclass can equal an Externalmapping with the same
		// id.
		if (!(obj instanceof Externalmapping))
			return false;
		final Externalmapping other = (Externalmapping) obj;
		// An id below 1 on this side makes the result false, so an unsaved definition matches
		// nothing but itself; otherwise the answer rests on comparing the two getId() values.
		if (this.getId()<1)
			return false;
		else if (this.getId() != other.getId())
			return false;
		return true;
	}
	
	public String toString() {
		// Shows only five fields, with null printed as null: a definition named code, labelled
		// Code, with no value, columnType 12 and defaultOption 0 prints [name: code, label:Code,
		// value:null, columnType:12, defaultOption:0].
		return "[name: " + name + ", label:" + label + ", value:" + value + ", columnType:" + columnType + ", defaultOption:" + defaultOption + "]";
	}

	// pk ritorna chiave primaria se valorizzata
	public Serializable getKey() {
		// Same id rule as equals: ids of 0 or below give null.
		if (this.id < 1)
			return null;
		return this.id;
	}

	/**
     * Getter
     * @return Returns the position.
     */
    public Long getPosition() {
        return position;
    }

    /**
     * @param position The position to set.
     */
    public void setPosition(Long position) {
        this.position = position;
    }

    // copies the attribute definition; id, state, value, required and objValue are not copied
    public Object clone() throws CloneNotSupportedException {
        // Starts from the no-arg constructor, so lastModUser and lastModTime are also left unset;
        // the declared CloneNotSupportedException is never thrown by this body.
        Externalmapping newObj = new Externalmapping();
        // Copied by reference, so the clone and the original point at the same Repository object;
        // the rest of the copy is shallow as well.
        newObj.setRepository(this.repository);
        newObj.setName(this.name);
        newObj.setDescription(this.description);
        newObj.setLabel(this.label);
        newObj.setColumnType(this.columnType);
        newObj.setDefaultOption(this.defaultOption);
        newObj.setColumnSize(this.columnSize);
        newObj.setPosition(this.position);
        newObj.setVisible(this.visible);
        newObj.setDefaultValue(this.defaultValue);
        newObj.setEditable(this.editable);
        newObj.setLookup(this.lookup);
        newObj.setLookupType(this.lookupType);
        newObj.setLocalization(this.localization);
        // uiRendering is read through its getter, which returns the field unchanged, so it is
        // copied like the other fields.
        newObj.setUiRendering(this.getUiRendering());
        return newObj;
    }
}
