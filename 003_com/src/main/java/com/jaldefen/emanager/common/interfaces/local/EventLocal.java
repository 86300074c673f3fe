/*
 * Makes the IEvent operations available to in-process EJB local calls.
 */
package com.jaldefen.emanager.common.interfaces.local;

import com.jaldefen.emanager.common.interfaces.IEvent;

import javax.ejb.Local;

@Local
public interface EventLocal extends IEvent{}
