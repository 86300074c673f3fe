package com.norterix.rolemining.common.interfaces.local;

import com.norterix.rolemining.common.interfaces.IAnalyticsEJB;

import javax.ejb.Local;

/**
 * EJB local view of IAnalyticsEJB; arguments pass by reference within the same container.
 */
@Local
public interface AnalyticsLocal extends IAnalyticsEJB {

}
