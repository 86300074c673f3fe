/*
 * Exposes IIncomp as an EJB local business interface, adding no methods.
 */
package com.jaldefen.rpd.common.interfaces.local;

import com.jaldefen.rpd.common.interfaces.IIncomp;

import javax.ejb.Local;

@Local
public interface IncompLocal extends IIncomp {
}
