package com.jaldefen.rpd.common.interfaces.local;

import com.jaldefen.rpd.common.interfaces.IProfileGroup;

import javax.ejb.Local;

/**
 * EJB local view of IProfileGroup; arguments pass by reference within the same container.
 */
@Local
public interface ProfileGroupLocal extends IProfileGroup {

}
