/*
 * Exposes IJob's operations unchanged as an EJB local business interface.
 */
package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IJob;

import javax.ejb.Local;

@Local
public interface IJobLocal extends IJob {

}
