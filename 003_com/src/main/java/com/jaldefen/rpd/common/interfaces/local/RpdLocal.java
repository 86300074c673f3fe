/*
 * Exposes IRpd as an EJB local business interface, adding no methods.
 */
package com.jaldefen.rpd.common.interfaces.local;

import com.jaldefen.rpd.common.interfaces.IRpd;

import javax.ejb.Local;

@Local
public interface RpdLocal extends IRpd {
}
