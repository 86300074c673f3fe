/*
 * Exposes IITRole as an EJB local business interface, adding no methods.
 */
package com.jaldefen.rpd.common.interfaces.local;

import com.jaldefen.rpd.common.interfaces.IITRole;

import javax.ejb.Local;

@Local
public interface ITRoleLocal extends IITRole {
}
