/*
 * Exposes IAnalysis as an EJB local business interface, adding no methods.
 */
package com.jaldefen.rpd.common.interfaces.local;

import com.jaldefen.rpd.common.interfaces.IAnalysis;

import javax.ejb.Local;

@Local
public interface AnalysisLocal extends IAnalysis {
}
