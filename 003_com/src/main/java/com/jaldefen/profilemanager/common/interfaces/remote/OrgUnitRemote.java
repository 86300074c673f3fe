/*
 * Exposes the IOrgUnit operations to remote EJB clients, adding no methods.
 */
package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IOrgUnit;

import javax.ejb.Remote;

@Remote
public interface OrgUnitRemote extends IOrgUnit {

}
