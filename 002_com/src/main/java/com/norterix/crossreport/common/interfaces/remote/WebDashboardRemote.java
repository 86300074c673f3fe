package com.norterix.crossreport.common.interfaces.remote;

import com.norterix.crossreport.common.interfaces.IWebDashBoard;

import javax.ejb.Remote;

/**
 * Exposes the IWebDashBoard operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface WebDashboardRemote extends IWebDashBoard {

}
