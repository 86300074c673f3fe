/*
 * Exposes IPwdCfg's operations unchanged as an EJB local business interface.
 */
package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IPwdCfg;

import javax.ejb.Local;

@Local
public interface PwdCfgLocal extends IPwdCfg {

}
