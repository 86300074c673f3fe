package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.IHistory;

import javax.ejb.Local;

/**
 * EJB local view of IHistory; arguments pass by reference within the same container.
 */
@Local
public interface HistoryLocal extends IHistory {

}
