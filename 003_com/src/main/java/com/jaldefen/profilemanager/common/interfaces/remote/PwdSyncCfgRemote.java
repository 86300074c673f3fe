package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IPwdSyncCfg;

import javax.ejb.Remote;

/**
 * Exposes the IPwdSyncCfg operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface PwdSyncCfgRemote extends IPwdSyncCfg {

}
