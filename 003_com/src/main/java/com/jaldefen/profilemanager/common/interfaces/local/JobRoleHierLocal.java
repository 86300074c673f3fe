/*
 * Exposes IJobRoleHier's operations unchanged as an EJB local business interface.
 */
package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IJobRoleHier;

import javax.ejb.Local;

@Local
public interface JobRoleHierLocal extends IJobRoleHier {

}
