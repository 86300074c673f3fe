/*
 * Exposes the IDashboard operations to remote EJB clients, adding no methods.
 */
package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IDashboard;

import javax.ejb.Remote;

@Remote
public interface DashboardRemote extends IDashboard {

}
