/*
 * Exposes the IJob operations to remote EJB clients, declaring nothing further.
 */
package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IJob;

import javax.ejb.Remote;

@Remote
public interface IJobRemote extends IJob {

}
