/*
 * Makes the same IEvent operations available to clients through the EJB remote view.
 */
package com.jaldefen.emanager.common.interfaces.remote;

import com.jaldefen.emanager.common.interfaces.IEvent;

import javax.ejb.Remote;

@Remote
public interface EventRemote extends IEvent{
	
}
