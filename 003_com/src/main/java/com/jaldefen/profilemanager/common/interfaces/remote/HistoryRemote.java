package com.jaldefen.profilemanager.common.interfaces.remote;

import com.jaldefen.profilemanager.common.interfaces.IHistory;

import javax.ejb.Remote;

/**
 * Exposes the IHistory operations to remote EJB clients; it adds no methods of its own.
 */
@Remote
public interface HistoryRemote extends IHistory {

}
