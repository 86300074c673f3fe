/*
 * Exposes IDashboard's operations unchanged as an EJB local business interface.
 */
package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IDashboard;

import javax.ejb.Local;

@Local
public interface DashboardLocal extends IDashboard {

}
