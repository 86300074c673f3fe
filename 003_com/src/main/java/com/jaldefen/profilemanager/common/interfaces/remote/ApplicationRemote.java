/*
 * Exposes the IApplication operations to remote EJB clients without adding methods.
 */
package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IApplication;

import javax.ejb.Remote;

@Remote
public interface ApplicationRemote extends IApplication {

}
