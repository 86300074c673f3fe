/*
 * Action contract: init receives a config string; execute receives named parameters and may throw.
 */
package com.jaldefen.review.common.interfaces;

import java.util.HashMap;

public abstract interface IGenericAction
{
  public abstract void init(String config);

  public abstract void execute(HashMap<String, Object> params)
    throws Exception;
}
