/*
 * Makes ICompareEnvironment reachable as a remote EJB interface; it declares nothing itself.
 */
package com.jaldefen.rpd.common.interfaces.remote;

import com.jaldefen.rpd.common.interfaces.ICompareEnvironment;

import javax.ejb.Remote;

@Remote
public interface CompareEnvironmentRemote extends ICompareEnvironment{}
