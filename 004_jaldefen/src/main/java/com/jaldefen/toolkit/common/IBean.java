/*
 * Serializable object whose attributes are read and written by string key.
 */
package com.jaldefen.toolkit.common;

import java.io.Serializable;

public interface IBean extends Serializable 
{
   public Object getAttribute(String key);
   public void setAttribute(String key, Object value);
}
