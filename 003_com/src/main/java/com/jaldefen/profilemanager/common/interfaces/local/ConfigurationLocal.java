/*
 * Exposes IConfiguration's operations unchanged as an EJB local business interface.
 */
package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IConfiguration;

import javax.ejb.Local;

@Local
public interface ConfigurationLocal extends IConfiguration {

}
