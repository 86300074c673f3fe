/*
 * Exposes the IJobRole operations to remote EJB clients, declaring nothing further.
 */
package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IJobRole;

import javax.ejb.Remote;

@Remote
public interface JobRoleRemote extends IJobRole {

}
