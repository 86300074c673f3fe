/*
 * Exposes the IJobRoleHier operations to remote EJB clients without adding methods.
 */
package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IJobRoleHier;

import javax.ejb.Remote;

@Remote
public interface JobRoleHierRemote extends IJobRoleHier {

}
