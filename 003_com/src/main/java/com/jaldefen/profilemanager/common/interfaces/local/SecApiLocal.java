package com.jaldefen.profilemanager.common.interfaces.local;

import com.jaldefen.profilemanager.common.interfaces.ISecApi;

import javax.ejb.Local;

/**
 * SecurityAPI
 */
@Local
public interface SecApiLocal extends ISecApi {
	
}
