/*
 * Holds one row of application data: identifier and name strings, an in-role marker, a numeric
 * request with its name, and an integer flag. It inherits the lazily created tracking maps from
 * AAFrontendBean, and its own accessors only read or write fields.
 */
package com.norterix.rolemining.common.bean;

public class RMApplication extends AAFrontendBean {

  private static final long  serialVersionUID = 2549863689165108879L;
  public static final String COPYRIGHT        = "Licensed Materials - Property of Examplesoft\n"
                                                  + "5725-T18\n"
                                                  + "(C)Copyright Examplesoft 2014-2016.\n"
                                                  + "US Government Users Restricted Rights - Use, duplication or\n"
                                                  + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

  /**
   * The explicit nulls match Java's default for object fields, so ID and NAME behave the same as
   * the fields below that have no initializer.
   */
  private String             ID               = null;
  private String             NAME             = null;

  private String             IS_IN_ROLE;
  /**
   * REQUEST is an Integer here, while RMOrgUnit and RMPerson each keep a field of the same name as
   * a String.
   */
  private Integer            REQUEST;
  private String             REQUEST_NAME;

  private Integer            FLAG;

  public Integer getFLAG() {
    return FLAG;
  }

  public void setFLAG(Integer fLAG) {
    FLAG = fLAG;
  }

  public String getIS_IN_ROLE() {
    return IS_IN_ROLE;
  }

  public void setIS_IN_ROLE(String is_in_role) {
    IS_IN_ROLE = is_in_role;
  }

  public String getID() {
    return ID;
  }

  public void setID(String id) {
    ID = id;
  }

  public String getNAME() {
    return NAME;
  }

  public void setNAME(String name) {
    NAME = name;
  }

  public Integer getREQUEST() {
    return REQUEST;
  }

  public void setREQUEST(Integer request) {
    REQUEST = request;
  }

  public String getREQUEST_NAME() {
    return REQUEST_NAME;
  }

  public void setREQUEST_NAME(String request_name) {
    REQUEST_NAME = request_name;
  }

}
