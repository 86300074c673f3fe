package com.jaldefen.rpd.common.interfaces.local;

import com.jaldefen.rpd.common.interfaces.ICheckRisk;

import javax.ejb.Local;

/**
 * EJB local view of ICheckRisk; arguments pass by reference within the same container.
 */
@Local
public interface CheckRiskLocal extends ICheckRisk {

}
