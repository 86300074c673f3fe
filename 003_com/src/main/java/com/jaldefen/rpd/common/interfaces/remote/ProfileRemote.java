/*
 * Makes IProfile reachable as a remote EJB interface; it declares nothing extra.
 */
package com.jaldefen.rpd.common.interfaces.remote;

import com.jaldefen.rpd.common.interfaces.IProfile;

import javax.ejb.Remote;

@Remote
public interface ProfileRemote extends IProfile {

}
