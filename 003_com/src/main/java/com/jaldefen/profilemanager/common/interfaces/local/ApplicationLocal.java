/*
 * Exposes IApplication's operations unchanged as an EJB local business interface.
 */
package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IApplication;

import javax.ejb.Local;

@Local
public interface ApplicationLocal extends IApplication {

}
