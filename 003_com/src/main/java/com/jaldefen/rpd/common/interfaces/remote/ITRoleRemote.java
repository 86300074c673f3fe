/*
 * Exposes IITRole as an EJB remote business interface, adding no methods.
 */
package com.jaldefen.rpd.common.interfaces.remote;

import com.jaldefen.rpd.common.interfaces.IITRole;

import javax.ejb.Remote;

@Remote
public interface ITRoleRemote extends IITRole{}
