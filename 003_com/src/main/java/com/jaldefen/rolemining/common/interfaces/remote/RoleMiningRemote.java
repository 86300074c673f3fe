package com.jaldefen.rolemining.common.interfaces.remote;

import com.jaldefen.rolemining.common.interfaces.IRoleMining;

import javax.ejb.Remote;

/**
 * EJB remote interface.
 */

@Remote
public interface RoleMiningRemote extends IRoleMining {
}
