/*
 * Exposes IOrgUnit's operations unchanged as an EJB local business interface.
 */
package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IOrgUnit;

import javax.ejb.Local;

@Local
public interface OrgUnitLocal extends IOrgUnit {

}
