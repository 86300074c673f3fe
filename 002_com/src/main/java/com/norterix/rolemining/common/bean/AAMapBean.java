/*
 * Carries the data sets behind a mining run as one bean: the raw InputData, a user-by-permission
 * Matrix, a second InputData and a pair set for the campaign, plus an integer-keyed object map.
 * Every accessor stores or returns the reference as given, with no copying or checks, so callers
 * share the same objects and any field may be null until it is set.
 */
package com.norterix.rolemining.common.bean;

import com.norterix.set.extras.PairExtraSet;
import com.jaldefen.rm.algorithms.dataset.InputData;
import com.jaldefen.rm.algorithms.dataset.Permission;
import com.jaldefen.rm.algorithms.dataset.User;
import com.jaldefen.rm.algorithms.visualmining.Matrix;

import java.util.HashMap;

public class AAMapBean extends AAFrontendBean {

  /**
   * Fixed serialization version; changing it stops instances serialized earlier from reading back.
   */
  private static final long                      serialVersionUID = -1414862920949868425L;
  public static final String                     COPYRIGHT        = "Licensed Materials - Property of Examplesoft\n"
                                                                      + "5725-T18\n"
                                                                      + "(C)Copyright Examplesoft 2014-2016.\n"
                                                                      + "US Government Users Restricted Rights - Use, duplication or\n"
                                                                      + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

  // Input Data
  private HashMap<Integer, Object> BLOB_HASH;
  private InputData                inputData;
  private Matrix<User, Permission> matrix;
  private InputData                dataCampaign;
  /**
   * Typed on the same User and Permission pair as matrix.
   */
  private PairExtraSet<User, Permission>    psCampaign;

  public HashMap<Integer, Object> getBLOB_HASH() {
    return BLOB_HASH;
  }

  /**
   * The parameter differs from the field only in the case of its first letter, so the assignment
   * needs no this qualifier.
   */
  public void setBLOB_HASH(HashMap<Integer, Object> bLOB_HASH) {
    BLOB_HASH = bLOB_HASH;
  }

  public InputData getInputData() {
    return inputData;
  }

  public void setInputData(InputData inputData) {
    this.inputData = inputData;
  }

  public Matrix<User, Permission> getMatrix() {
    return matrix;
  }

  public void setMatrix(Matrix<User, Permission> matrix) {
    this.matrix = matrix;
  }

  public InputData getDataCampaign() {
    return dataCampaign;
  }

  public void setDataCampaign(InputData dataCampaign) {
    this.dataCampaign = dataCampaign;
  }

  public PairExtraSet<User, Permission> getPsCampaign() {
    return psCampaign;
  }

  public void setPsCampaign(PairExtraSet<User, Permission> psCampaign) {
    this.psCampaign = psCampaign;
  }

}
