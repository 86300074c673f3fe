package com.jaldefen.rpd.common.interfaces.local;

import com.jaldefen.rpd.common.interfaces.IRiskType;

import javax.ejb.Local;

/**
 * EJB local view of IRiskType; arguments pass by reference within the same container.
 */
@Local
public interface RiskTypeLocale extends IRiskType {

}
