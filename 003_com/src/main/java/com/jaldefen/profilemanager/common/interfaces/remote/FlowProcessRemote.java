/*
 * Exposes the IFlowProcess operations to remote EJB clients without adding methods.
 */
package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IFlowProcess;

import javax.ejb.Remote;

@Remote
public interface FlowProcessRemote extends IFlowProcess {

}
