/*
 * Exposes ITask as an EJB local business interface, adding no methods.
 */
package com.jaldefen.rpd.common.interfaces.local;

import com.jaldefen.rpd.common.interfaces.ITask;

import javax.ejb.Local;

@Local
public interface TaskLocal extends ITask {
}
