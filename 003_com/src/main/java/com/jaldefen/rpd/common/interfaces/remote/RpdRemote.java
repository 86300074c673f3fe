/*
 * Makes IRpd reachable as a remote EJB interface; it declares nothing extra.
 */
package com.jaldefen.rpd.common.interfaces.remote;

import com.jaldefen.rpd.common.interfaces.IRpd;

import javax.ejb.Remote;

@Remote
public interface RpdRemote extends IRpd {

}
