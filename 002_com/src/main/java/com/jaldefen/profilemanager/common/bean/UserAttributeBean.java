/*
 * Holds one user attribute: its definition (database column, label, localization key, rendering
 * and flag settings) together with a value and search operator that can be filled in and cleared
 * per use. UserAttributeMappings builds lists of these beans, routes each one by its external
 * flag, finds them by name or label, and writes values into them. Every field starts out null
 * except the boolean flag, which starts false, and the localization key and localized label, which
 * start as empty strings, so callers reading those two never get null unless a setter stores it.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.util.Date;

public class UserAttributeBean extends AbstractBean
{
	private static final long serialVersionUID = 4506928057795526544L;
/**
 * Stays null for every attribute that UserAttributeMappings registers in its constructor, so only
 * callers that set it explicitly give it a value.
 */
private String dbTableName = null;
  private String name = null;
  private String label = null;
  
  /**
   * Decides which list UserAttributeMappings.add(UserAttributeBean) puts the bean in: true means
   * the virtual list, false means the person list.
   */
  private boolean external = false;
  /**
   * Untyped holder for the current value; UserAttributeMappings.setUserBean fills it with whatever
   * the matching getter returns, and clearAllValues resets it to null.
   */
  private Object value = null;
  /**
   * Reset to null together with the value by UserAttributeMappings.clearAllValues.
   */
  private Integer searchOperator = null;
  private String localizationKey = "";
  private String labelLocalized = "";
  private Long uiRendering = null;
  private String description = null;
  /**
   * The numeric flags in this group are set to 1L or 0L by UserAttributeMappings (for example
   * visible is 0L for TYPE, UME and SEX), and a flag that is never set stays null rather than 0.
   */
  private Long required = null;
  private Long defaultoption = null; 
  private Date lastModTime = null;
  private String lastModUser = null;
  private Integer columnsize = null;
  private Integer columntype = null;
  private Long position = null;
  private Long visible = null;
  private String defaultValue = null;
  private Long editable = null;
  private String lookup = null;
  private Long lookupType = null;
  
  public UserAttributeBean()
  {
  }
  
  /**
   * Lists only a subset of the fields (table, name, label, external, value, operator, localization
   * key, required, default value), so rendering and audit fields never appear in log output.
   */
  public String toString()
  {
    return "UserAttributeBean [dbTableName=" + this.dbTableName + 
    ", name=" + this.name + ", label=" + this.label + ", external=" + 
    this.external + ", value=" + this.value + ", searchOperator=" + 
    this.searchOperator + ", localizationKey=" + this.localizationKey + 
    ", required=" + this.required + ", defaultValue=" + 
    this.defaultValue + "]";
  }
  
  public Object getValue()
  {
    return this.value;
  }
  
  /**
   * Converts through value.toString(), so a Date value comes back in Date's default text form and
   * not in any project format; a null value gives null instead of the text "null". The declared
   * return type is Object, although every non-null result is a String.
   */
  public Object getStringValue()
  {
      if (this.value == null)
          return null;
      else
          return this.value.toString();
  }

  public void setValue(Object value)
  {
    this.value = value;
  }
  
  public boolean isExternal()
  {
    return this.external;
  }
  
  public void setExternal(boolean external)
  {
    this.external = external;
  }
  
  public String getLocalizationKey()
  {
    return this.localizationKey;
  }
  
  public void setLocalizationKey(String localizationKey)
  {
    this.localizationKey = localizationKey;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public String getDescription()
  {
    return this.description;
  }
  
  public void setDescription(String description)
  {
    this.description = description;
  }

  public String getLabel()
  {
    return this.label;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  public String getLabelLocalized() {
    return this.labelLocalized;
  }

  public void setLabelLocalized(String labelLocalized)
  {
    this.labelLocalized = labelLocalized;
  }
  
  public Long getRequired()
  {
    return this.required;
  }
  
  public void setRequired(Long required)
  {
    this.required = required;
  }
  
  public Long getDefaultoption()
  {
    return this.defaultoption;
  }
  
  public void setDefaultoption(Long defaultoption)
  {
    this.defaultoption = defaultoption;
  }
  
  public Date getLastModTime()
  {
    return this.lastModTime;
  }
  
  public void setLastModTime(Date lastModTime)
  {
    this.lastModTime = lastModTime;
  }
  
  public String getLastModUser()
  {
    return this.lastModUser;
  }

  public void setLastModUser(String lastModUser)
  {
    this.lastModUser = lastModUser;
  }
  
  public Integer getColumnsize()
  {
    return this.columnsize;
  }

  public void setColumnsize(Integer columnsize)
  {
    this.columnsize = columnsize;
  }
  
  public Integer getColumntype()
  {
    return this.columntype;
  }
  
  public void setColumntype(Integer columntype)
  {
    this.columntype = columntype;
  }
  
  public Long getPosition()
  {
    return this.position;
  }
  
  public Long getVisible()
  {
    return this.visible;
  }
  
  public void setVisible(Long visible)
  {
    this.visible = visible;
  }
  
  public void setPosition(Long position)
  {
    this.position = position;
  }
  
  public String getDefaultValue()
  {
    return this.defaultValue;
  }

  public void setDefaultValue(String defaultValue)
  {
    this.defaultValue = defaultValue;
  }
  
  public Long getEditable() 
  {
    return this.editable;
  }

  public void setEditable(Long editable)
  {
    this.editable = editable;
  }
  
  public String getLookup() 
  {
    return this.lookup;
  }
  
  public void setLookup(String lookup)
  {
    this.lookup = lookup;
  }
  
  public Long getLookupType()
  {
    return this.lookupType;
  }
  
  public void setLookupType(Long lookupType)
  {
    this.lookupType = lookupType;
  }
  
  public Long getUiRendering()
  {
    return this.uiRendering;
  }
 
  public void setUiRendering(Long uiRendering)
  {
    this.uiRendering = uiRendering;
  }
  
  public String getDbTableName()
  {
	return dbTableName;
  }

  public void setDbTableName(String dbTableName)
  {
	this.dbTableName = dbTableName;
  }
  
  public Integer getSearchOperator()
  {
	return searchOperator;
  }

  public void setSearchOperator(Integer searchOperator)
  {
	this.searchOperator = searchOperator;
  }
}
