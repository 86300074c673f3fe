/*
 * Holds one organisational unit: its identity and parent links, counts and ratios, clustering
 * figures, an integer-keyed object map, a path list and two text fields for sorting. Every
 * accessor copies the reference in or out with no checks, so fields start null unless given a
 * value, and the bean does not keep related fields in step. The class inherits the lazily created
 * tracking maps from AAFrontendBean and replaces toString.
 */
package com.norterix.rolemining.common.bean;

import com.jaldefen.pm.entity.BeanList;

import java.util.HashMap;

public class RMOrgUnit extends AAFrontendBean {

  private static final long serialVersionUID = 1263575544677821064L;
  public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
      + "5725-T18\n"
      + "(C)Copyright Examplesoft 2014-2016.\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

  private String ID = null;
  private String CODE = null;
  /**
   * PARENT, parentId and PARENT_CODE are stored separately; setting one leaves the other two
   * unchanged, so a caller that changes the parent must set each field it relies on.
   */
  private String PARENT = null;
  private Long parentId = null;
  private String PARENT_CODE = null;
  private String NAME = null;

  private String ROLE_ID;
  private String REQUEST;
  private String IS_IN_ROLE;

  /**
   * PERSON_CNT is an Integer while the clustered counts below are Long; reading a null one into a
   * primitive throws NullPointerException on unboxing.
   */
  private Integer PERSON_CNT;
  private Double COVERAGE;
  private Double FARNESS;

  /**
   * This is a Long, unlike the String ID above, so the two identifiers are not interchangeable.
   */
  private Long ID_PREMINING;

  private String USERID;
  private Integer CLUSTERING_COEFF;
  private Integer SIMILARITY_COEFF;
  private Integer RISK_COEFF;
  
  
  
  
  /**
   * The clustering counts use Long, which gives them room beyond the Integer range that PERSON_CNT
   * allows.
   */
  private Long PERSON_CNT_CLUST;
  private Long PROFILE_CNT_CLUST;
  private Long ASSIGNMENT_CNT_CLUST;
  private String COD_CLUSTERING_STATE;
  private Long FLG_BOTTOM;
  /**
   * This is the only instance field given a non-null start value, so getFLG_PARENT_ELEMENTS
   * returns false until set; passing null to its setter still makes it null.
   */
  private Boolean FLG_PARENT_ELEMENTS = false;

  private HashMap<Integer, Object> BLOB_HASH;

  /**
   * Because of the wildcard type, callers get elements back with no specific type and must cast
   * them to whatever type the list was filled with.
   */
  private BeanList<?> PATH;
  private Integer FLAG;

  /* ------------------------------------- */
  /* - sorting attributes - */
  /* ------------------------------------- */
  private String ORDINAMENTO;
  private String CAMPO_ORDINAMENTO;

  /* ------------------------------------- */
  /* - primitive methods - */
  /* ------------------------------------- */

  public Long getParentId() {
    return parentId;
  }

  public void setParentId(Long parentId) {
    this.parentId = parentId;
  }

  public Integer getFLAG() {
    return FLAG;
  }

  public void setFLAG(Integer flag) {
    FLAG = flag;
  }

  public Double getCOVERAGE() {
    return COVERAGE;
  }

  public void setCOVERAGE(Double coverage) {
    COVERAGE = coverage;
  }

  public Double getFARNESS() {
    return FARNESS;
  }

  public void setFARNESS(Double farness) {
    FARNESS = farness;
  }

  public String getIS_IN_ROLE() {
    return IS_IN_ROLE;
  }

  public void setIS_IN_ROLE(String is_in_role) {
    IS_IN_ROLE = is_in_role;
  }

  public BeanList<?> getPATH() {
    return PATH;
  }

  public void setPATH(BeanList<?> path) {
    PATH = path;
  }

  public Integer getPERSON_CNT() {
    return PERSON_CNT;
  }

  public void setPERSON_CNT(Integer person_cnt) {
    PERSON_CNT = person_cnt;
  }

  public String getREQUEST() {
    return REQUEST;
  }

  public void setREQUEST(String request) {
    REQUEST = request;
  }

  public String getROLE_ID() {
    return ROLE_ID;
  }

  public void setROLE_ID(String role_id) {
    ROLE_ID = role_id;
  }

  public String getCODE() {
    return CODE;
  }

  public void setCODE(String code) {
    CODE = code;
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

  /**
   * Returns only the class name, with no field values, so logs and debug output show the same text
   * for every instance.
   */
  public String toString() {
    return this.getClass().getName();
  }

  public String getUSERID() {
    return USERID;
  }

  public void setUSERID(String userid) {
    USERID = userid;
  }

  public Integer getCLUSTERING_COEFF() {
    return CLUSTERING_COEFF;
  }

  public void setCLUSTERING_COEFF(Integer clustering_coeff) {
    CLUSTERING_COEFF = clustering_coeff;
  }

  public Integer getSIMILARITY_COEFF() {
    return SIMILARITY_COEFF;
  }

  public void setSIMILARITY_COEFF(Integer similarity_coeff) {
    SIMILARITY_COEFF = similarity_coeff;
  }

  public String getCOD_CLUSTERING_STATE() {
    return COD_CLUSTERING_STATE;
  }

  public void setCOD_CLUSTERING_STATE(String cod_clustering_state) {
    COD_CLUSTERING_STATE = cod_clustering_state;
  }

  public Long getPERSON_CNT_CLUST() {
    return PERSON_CNT_CLUST;
  }

  public void setPERSON_CNT_CLUST(Long person_cnt_clust) {
    PERSON_CNT_CLUST = person_cnt_clust;
  }

  public Long getPROFILE_CNT_CLUST() {
    return PROFILE_CNT_CLUST;
  }

  public void setPROFILE_CNT_CLUST(Long profile_cnt_clust) {
    PROFILE_CNT_CLUST = profile_cnt_clust;
  }

  public Long getASSIGNMENT_CNT_CLUST() {
    return ASSIGNMENT_CNT_CLUST;
  }

  public void setASSIGNMENT_CNT_CLUST(Long assignment_cnt_clust) {
    ASSIGNMENT_CNT_CLUST = assignment_cnt_clust;
  }

  public Long getFLG_BOTTOM() {
    return FLG_BOTTOM;
  }

  public void setFLG_BOTTOM(Long flg_bottom) {
    FLG_BOTTOM = flg_bottom;
  }

  /**
   * Returns the Boolean wrapper; test it with Boolean.TRUE.equals rather than by unboxing if the
   * value may have been set to null.
   */
  public Boolean getFLG_PARENT_ELEMENTS() {
    return FLG_PARENT_ELEMENTS;
  }

  public void setFLG_PARENT_ELEMENTS(Boolean flg_parent_elements) {
    FLG_PARENT_ELEMENTS = flg_parent_elements;
  }

  public String getORDINAMENTO() {
    return ORDINAMENTO;
  }

  public void setORDINAMENTO(String ordinamento) {
    ORDINAMENTO = ordinamento;
  }

  public String getCAMPO_ORDINAMENTO() {
    return CAMPO_ORDINAMENTO;
  }

  public void setCAMPO_ORDINAMENTO(String campo_ordinamento) {
    CAMPO_ORDINAMENTO = campo_ordinamento;
  }

  public String getPARENT_CODE() {
    return PARENT_CODE;
  }

  public void setPARENT_CODE(String parent_code) {
    PARENT_CODE = parent_code;
  }

  public String getPARENT() {
    return PARENT;
  }

  public void setPARENT(String parent) {
    PARENT = parent;
  }

  public Integer getRISK_COEFF() {
    return RISK_COEFF;
  }

  public void setRISK_COEFF(Integer risk_coeff) {
    RISK_COEFF = risk_coeff;
  }

  /**
   * The map is returned as held, not copied, so changes the caller makes to it alter this bean's
   * state.
   */
  public HashMap<Integer, Object> getBLOB_HASH() {
    return BLOB_HASH;
  }

  public void setBLOB_HASH(HashMap<Integer, Object> blob_hash) {
    BLOB_HASH = blob_hash;
  }

  public Long getID_PREMINING() {
    return ID_PREMINING;
  }

  public void setID_PREMINING(Long id_premining) {
    ID_PREMINING = id_premining;
  }

}
