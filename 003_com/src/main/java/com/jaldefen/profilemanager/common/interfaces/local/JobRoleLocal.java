/*
 * Exposes IJobRole's operations unchanged as an EJB local business interface.
 */
package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IJobRole;

import javax.ejb.Local;

@Local
public interface JobRoleLocal extends IJobRole {

}
