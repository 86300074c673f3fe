/*
 * Exposes IAccount's operations unchanged as an EJB local business interface.
 */
package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IAccount;

import javax.ejb.Local;

@Local
public interface AccountLocal extends IAccount {

}
