/*
 * Exposes IFlowProcess's operations unchanged as an EJB local business interface.
 */
package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IFlowProcess;

import javax.ejb.Local;

@Local
public interface FlowProcessLocal extends IFlowProcess {

}
