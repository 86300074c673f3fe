/*
 * Exposes IITRole's operations unchanged as an EJB local business interface.
 */
package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IITRole;

import javax.ejb.Local;

@Local
public interface ITRoleLocal extends IITRole {

}
