package com.jaldefen.event.common.interfaces.local;

import com.jaldefen.event.common.interfaces.IAutorization;

import javax.ejb.Local;

/**
 * EJB local view of IAutorization; arguments pass by reference within the same container.
 */
@Local
public interface AutorizationLocal extends IAutorization {

}
