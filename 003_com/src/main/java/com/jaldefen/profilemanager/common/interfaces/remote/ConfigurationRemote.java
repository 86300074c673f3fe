/*
 * Exposes the IConfiguration operations to remote EJB clients, declaring nothing further.
 */
package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IConfiguration;

import javax.ejb.Remote;

@Remote
public interface ConfigurationRemote extends IConfiguration {

}
