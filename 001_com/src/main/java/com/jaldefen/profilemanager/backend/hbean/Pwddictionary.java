/*
 * Holds one named dictionary entry with a value and description, pointing back to its owning
 * Pwdcfg. The constructors mirror Pwdcfgcnt's, but the full constructor orders its arguments
 * differently. getKey boxes the inherited id and returns null for ids below 1.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;
import java.util.Date;

public class Pwddictionary extends Bean implements Serializable {
  public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n(C)Copyright Examplesoft Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";
  private static final long serialVersionUID = -1361613191903891959L;
  private Pwdcfg pwdcfg;
  private String name;
  private String value;
  private String description;

  public Pwddictionary()
  {
  }

  /**
   * Minimal form: value, description, state and the modification fields stay null.
   */
  public Pwddictionary(long id, Pwdcfg pwdcfg, String name)
  {
    this.id = id;
    this.pwdcfg = pwdcfg;
    this.name = name;
  }

  /**
   * Here state is the last argument, after lastModTime, unlike Pwdcfgcnt where it follows value.
   * Callers reusing code for one class with the other must reorder the arguments.
   */
  public Pwddictionary(long id, Pwdcfg pwdcfg, String name, String value, String description, String lastModUser, Date lastModTime, Long state) {
    this.id = id;
    this.pwdcfg = pwdcfg;
    this.name = name;
    this.value = value;
    this.description = description;
    this.lastModUser = lastModUser;
    this.lastModTime = lastModTime;
    this.state = state;
  }

  public Pwdcfg getPwdcfg() {
    return this.pwdcfg;
  }
  public void setPwdcfg(Pwdcfg pwdcfg) {
    this.pwdcfg = pwdcfg;
  }
  public String getName() {
    return this.name;
  }
  public void setName(String name) {
    this.name = name;
  }
  public String getValue() {
    return this.value;
  }
  public void setValue(String value) {
    this.value = value;
  }
  public String getDescription() {
    return this.description;
  }
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Returns null for ids of 0 or below, otherwise the id boxed as a Long.
   */
  public Serializable getKey()
  {
    if (this.id < 1L) {
      return null;
    }
    return Long.valueOf(this.id);
  }
}
