package com.jaldefen.rolemining.common.interfaces.local;

import com.jaldefen.rolemining.common.interfaces.IRoleMining;

import javax.ejb.Local;

/**
 * EJB local interface.
 */

@Local
public interface RoleMiningLocal  extends IRoleMining {
}
