/*
 * Exposes IJobRole as an EJB remote business interface with no added methods.
 */
package com.jaldefen.rpd.common.interfaces.remote;

import com.jaldefen.rpd.common.interfaces.IJobRole;

import javax.ejb.Remote;

@Remote
public interface JobRoleRemote extends IJobRole {

}
