/*
 * Makes IIncomp reachable as a remote EJB interface; it declares nothing extra.
 */
package com.jaldefen.rpd.common.interfaces.remote;

import com.jaldefen.rpd.common.interfaces.IIncomp;

import javax.ejb.Remote;

@Remote
public interface IncompRemote extends IIncomp{}
