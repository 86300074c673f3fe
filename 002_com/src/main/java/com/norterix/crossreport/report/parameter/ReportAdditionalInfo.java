package com.norterix.crossreport.report.parameter;

import java.io.Serializable;

/**
 * Additional information of a report run about its filters or its visibility.
 */
public class ReportAdditionalInfo implements Serializable {

	/**
	 * Kept at 1 so instances serialized earlier still deserialize after the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;

}
