/*
 * Exposes IAnalysis as an EJB remote business interface, adding no methods.
 */
package com.jaldefen.rpd.common.interfaces.remote;

import com.jaldefen.rpd.common.interfaces.IAnalysis;

import javax.ejb.Remote;

@Remote
public interface AnalysisRemote extends IAnalysis{}
