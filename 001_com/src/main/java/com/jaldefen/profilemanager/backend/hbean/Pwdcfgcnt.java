/*
 * Holds one name/value entry with a description and a reference to its owning Pwdcfg. The
 * constructors leave everything unset, set only id, owner and name, or also fill value and the
 * inherited state, lastModUser and lastModTime. getKey turns the inherited id into a Long and
 * returns null for ids below 1.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.entity.Bean;

import java.io.Serializable;
import java.util.Date;

public class Pwdcfgcnt extends Bean implements Serializable
{
  public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n(C)Copyright Examplesoft Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";
  private static final long serialVersionUID = 8174130001309131491L;
  private Pwdcfg pwdcfg;
  private String name;
  private String value;
  private String description;

  public Pwdcfgcnt()
  {
  }

  /**
   * Minimal form: value, description, state and the modification fields stay null.
   */
  public Pwdcfgcnt(long id, Pwdcfg pwdcfg, String name)
  {
    this.id = id;
    this.pwdcfg = pwdcfg;
    this.name = name;
  }

  /**
   * Note the argument order: state comes before description here, whereas in Pwddictionary's full
   * constructor state is the last argument.
   */
  public Pwdcfgcnt(long id, Pwdcfg pwdcfg, String name, String value, Long state, String description, String lastModUser, Date lastModTime) {
    this.id = id;
    this.pwdcfg = pwdcfg;
    this.name = name;
    this.value = value;
    this.state = state;
    this.description = description;
    this.lastModUser = lastModUser;
    this.lastModTime = lastModTime;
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
   * Returns null for an id of 0 or any negative id, otherwise the id boxed as a Long.
   */
  public Serializable getKey()
  {
    if (this.id < 1L) {
      return null;
    }
    return Long.valueOf(this.id);
  }
}
