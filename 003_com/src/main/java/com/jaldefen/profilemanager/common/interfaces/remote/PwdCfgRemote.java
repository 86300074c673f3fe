/*
 * Exposes the IPwdCfg operations to remote EJB clients without adding methods.
 */
package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IPwdCfg;

import javax.ejb.Remote;

@Remote
public interface PwdCfgRemote extends IPwdCfg {

}
