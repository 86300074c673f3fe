/*
 * Makes ITask reachable as a remote EJB interface; it declares nothing extra.
 */
package com.jaldefen.rpd.common.interfaces.remote;

import com.jaldefen.rpd.common.interfaces.ITask;

import javax.ejb.Remote;

@Remote
public interface TaskRemote extends ITask{	
}
