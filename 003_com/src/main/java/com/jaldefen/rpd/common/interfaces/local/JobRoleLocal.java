/*
 * Exposes IJobRole as an EJB local business interface, adding no methods.
 */
package com.jaldefen.rpd.common.interfaces.local;

import com.jaldefen.rpd.common.interfaces.IJobRole;

import javax.ejb.Local;

@Local
public interface JobRoleLocal extends IJobRole {
}
