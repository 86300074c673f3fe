package com.norterix.crossreport.common.interfaces.local;

import com.norterix.crossreport.common.interfaces.IWebDashBoard;

import javax.ejb.Local;

/**
 * EJB local view of IWebDashBoard; arguments pass by reference within the same container.
 */
@Local
public interface WebDashboardLocal extends IWebDashBoard {

}
