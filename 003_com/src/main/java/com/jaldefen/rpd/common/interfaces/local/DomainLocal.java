/*
 * Exposes IDomain as an EJB local business interface, adding no methods.
 */
package com.jaldefen.rpd.common.interfaces.local;

import com.jaldefen.rpd.common.interfaces.IDomain;

import javax.ejb.Local;

@Local
public interface DomainLocal extends IDomain {
}
