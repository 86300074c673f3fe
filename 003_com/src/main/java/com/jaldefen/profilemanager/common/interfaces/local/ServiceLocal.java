/*
 * Exposes IService's operations unchanged as an EJB local business interface.
 */
package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IService;

import javax.ejb.Local;

@Local
public interface ServiceLocal extends IService {

}
