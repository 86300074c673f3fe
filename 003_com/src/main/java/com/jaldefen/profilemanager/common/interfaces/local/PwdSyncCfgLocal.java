package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IPwdSyncCfg;

import javax.ejb.Local;

/**
 * EJB local view of IPwdSyncCfg; arguments pass by reference within the same container.
 */
@Local
public interface PwdSyncCfgLocal extends IPwdSyncCfg {

}
