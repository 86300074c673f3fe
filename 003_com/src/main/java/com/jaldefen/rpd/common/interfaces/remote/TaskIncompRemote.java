/*
 * Exposes ITaskIncomp as an EJB remote business interface with no added methods.
 */
package com.jaldefen.rpd.common.interfaces.remote;

import com.jaldefen.rpd.common.interfaces.ITaskIncomp;

import javax.ejb.Remote;

@Remote
public interface TaskIncompRemote extends ITaskIncomp {

}
