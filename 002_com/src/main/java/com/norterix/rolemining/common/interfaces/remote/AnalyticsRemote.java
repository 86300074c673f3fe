package com.norterix.rolemining.common.interfaces.remote;

import com.norterix.rolemining.common.interfaces.IAnalyticsEJB;

import javax.ejb.Remote;

/**
 * Exposes the IAnalyticsEJB operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface AnalyticsRemote extends IAnalyticsEJB {

}
