/*
 * Holds one named configuration entry: a value, a description, five generic attribute strings, a
 * sync number, a linked PwdPolicy, and four raw sets (pwdcfgcnts, pwdmanagements, pwddictionaries,
 * targets). Every constructor and setName recompute the inherited needTurkishToLower flag from the
 * name. A name equal to "Ideas", ignoring case, turns the flag off, and any other or null name
 * copies Config.IS_TURKISH. getKey maps the inherited id to a Long and treats ids below 1 as
 * having no key.
 */
package com.jaldefen.profilemanager.backend.hbean;

import com.jaldefen.pm.Config;
import com.jaldefen.pm.entity.Bean;
import com.ibm.passwordservice.backend.hbean.PwdPolicy;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Pwdcfg extends Bean implements Serializable {
  public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n(C)Copyright Examplesoft Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";
  private static final long serialVersionUID = 6733815958665402005L;
  private String name;
  private String description;
  private String value;
  private String attr1;
  private String attr2;
  private String attr3;
  private String attr4;
  private String attr5;
  private Long sync;
  /**
   * Raw untyped sets. Each constructor starts all four as empty HashSets, so the getters return an
   * empty set rather than null unless a setter or the full constructor supplies null.
   */
  private Set pwdcfgcnts;
  private Set pwdmanagements;
  private Set pwddictionaries;
  private Set targets;
  private PwdPolicy pwdPolicy;

  public Pwdcfg() {
    this.pwdcfgcnts = new HashSet(0);
    this.pwdmanagements = new HashSet(0);
    this.pwddictionaries = new HashSet(0);
    this.targets = new HashSet(0);

    // name is still null at this point, so this always yields Config.IS_TURKISH. The "Ideas"
    // branch can only take effect later, through setName.
    this.needTurkishToLower = 
      (this.name != null) && (this.name.equalsIgnoreCase("Ideas")) ? false : Config.IS_TURKISH;
  }

  public Pwdcfg(long id) {
    this.pwdcfgcnts = new HashSet(0);
    this.pwdmanagements = new HashSet(0);
    this.pwddictionaries = new HashSet(0);
    this.targets = new HashSet(0);

    this.id = id;

    // As in the no-argument constructor, name is unset here, so the flag takes Config.IS_TURKISH.
    this.needTurkishToLower = 
      (this.name != null) && (this.name.equalsIgnoreCase("Ideas")) ? false : Config.IS_TURKISH;
  }

  /**
   * Fills every parameter, including the inherited id, state, lastModUser and lastModTime. sync
   * and pwdPolicy stay unset.
   */
  public Pwdcfg(long id, String name, String description, String value, Long state, String attr1, String attr2, String attr3, String attr4, String attr5, String lastModUser, Date lastModTime, Set pwdcfgcnts, Set pwdmanagements, Set pwddictionaries)
  {
    this.pwdcfgcnts = new HashSet(0);
    this.pwdmanagements = new HashSet(0);
    this.pwddictionaries = new HashSet(0);
    this.targets = new HashSet(0);

    this.id = id;
    this.name = name;
    this.description = description;
    this.value = value;
    this.state = state;
    this.attr1 = attr1;
    this.attr2 = attr2;
    this.attr3 = attr3;
    this.attr4 = attr4;
    this.attr5 = attr5;
    this.lastModUser = lastModUser;
    this.lastModTime = lastModTime;
    // The caller's sets replace the empty ones created above, so a null argument leaves that
    // collection null. targets has no parameter and keeps its empty set.
    this.pwdcfgcnts = pwdcfgcnts;
    this.pwdmanagements = pwdmanagements;
    this.pwddictionaries = pwddictionaries;

    // Runs after name is assigned, so a name of "IDEAS" gives false while a name such as "abc"
    // gives Config.IS_TURKISH.
    this.needTurkishToLower = 
      (this.name != null) && (this.name.equalsIgnoreCase("Ideas")) ? false : Config.IS_TURKISH;
  }

  public PwdPolicy getPwdPolicy() {
    return this.pwdPolicy;
  }
  public void setPwdPolicy(PwdPolicy pwdPolicy) {
    this.pwdPolicy = pwdPolicy;
  }
  public String getName() {
    return this.name;
  }
  public void setName(String name) {
    // The flag is derived from the incoming name before the field is updated, so it always tracks
    // the newest name. A null name falls through to Config.IS_TURKISH.
    this.needTurkishToLower = 
      (name != null) && (name.equalsIgnoreCase("Ideas")) ? false : Config.IS_TURKISH;
    this.name = name;
  }
  public String getDescription() {
    return this.description;
  }
  public void setDescription(String description) {
    this.description = description;
  }
  public String getValue() {
    return this.value;
  }
  public void setValue(String value) {
    this.value = value;
  }
  public String getAttr1() {
    return this.attr1;
  }
  public void setAttr1(String attr1) {
    this.attr1 = attr1;
  }
  public String getAttr2() {
    return this.attr2;
  }
  public void setAttr2(String attr2) {
    this.attr2 = attr2;
  }
  public String getAttr3() {
    return this.attr3;
  }
  public void setAttr3(String attr3) {
    this.attr3 = attr3;
  }
  public String getAttr4() {
    return this.attr4;
  }
  public void setAttr4(String attr4) {
    this.attr4 = attr4;
  }
  public String getAttr5() {
    return this.attr5;
  }
  public void setAttr5(String attr5) {
    this.attr5 = attr5;
  }
  public Set getPwdcfgcnts() {
    return this.pwdcfgcnts;
  }
  public void setPwdcfgcnts(Set pwdcfgcnts) {
    this.pwdcfgcnts = pwdcfgcnts;
  }
  public Set getTargets() {
    return this.targets;
  }
  public void setTargets(Set targets) {
    this.targets = targets;
  }
  public Set getPwdmanagements() {
    return this.pwdmanagements;
  }
  public void setPwdmanagements(Set pwdmanagements) {
    this.pwdmanagements = pwdmanagements;
  }
  public Set getPwddictionaries() {
    return this.pwddictionaries;
  }
  public void setPwddictionaries(Set pwddictionaries) {
    this.pwddictionaries = pwddictionaries;
  }
  public Long getSync() {
    return this.sync;
  }

  public void setSync(Long sync) {
    this.sync = sync;
  }

  /**
   * Ids below 1 map to null: an id of 0 returns null, while an id of 42 returns Long 42.
   */
  public Serializable getKey()
  {
    if (this.id < 1L) {
      return null;
    }
    return Long.valueOf(this.id);
  }
}
