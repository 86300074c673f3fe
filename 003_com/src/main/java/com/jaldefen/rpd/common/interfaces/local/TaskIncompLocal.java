/*
 * Exposes ITaskIncomp as an EJB local business interface, adding no methods.
 */
package com.jaldefen.rpd.common.interfaces.local;

import com.jaldefen.rpd.common.interfaces.ITaskIncomp;

import javax.ejb.Local;

@Local
public interface TaskIncompLocal extends ITaskIncomp {
}
