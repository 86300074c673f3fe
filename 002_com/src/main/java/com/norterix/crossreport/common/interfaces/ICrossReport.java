package com.norterix.crossreport.common.interfaces;

/**
 * Common base of the cross report contracts (queries, reports, dashboards).
 */
public interface ICrossReport {

}
