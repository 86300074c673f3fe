package com.jaldefen.rpd.common.interfaces.local;

import com.jaldefen.rpd.common.interfaces.IRisk;

import javax.ejb.Local;

/**
 * EJB local view of IRisk; arguments pass by reference within the same container.
 */
@Local
public interface RiskLocal extends IRisk {

}
