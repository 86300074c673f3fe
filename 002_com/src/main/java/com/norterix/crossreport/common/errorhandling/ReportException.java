/*
 * Carries an integer error code and a message for failures while running a report or dashboard.
 * The message is set only through the two-argument constructor, and the no-argument one leaves it
 * null.
 */
package com.norterix.crossreport.common.errorhandling;

import com.jaldefen.toolkit.common.BackendException;

/** Exception lanciata durante l'esecuzione di un report o grafico
 *
 */
public class ReportException  extends BackendException{
	
	/** @serial
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Report codes use 3100 and 3101, dashboard codes 3110 and 3111.
	 */
	public final static int REPORT_EXECUTION_ERROR = 3100;
	public final static int REPORT_STATUS_NOT_VALID = 3101;
	
	public final static int DASHBOARD_EXECUTION_ERROR = 3110;
	public final static int DASHBOARD_EXECUTION_TIMEOUT = 3111;
	
	/** Messaggio di errore
     * 
     */
	private String message;
	
    public static final String COPYRIGHT =
         "Licensed Materials - Property of Sample Vendor\n" +
         "5725-T18\n" +
         "(C)Copyright Sample Vendor 2014-2016.\n" +
         "US Government Users Restricted Rights - Use, duplication or\n" +
         "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	
	public ReportException () {}
	
	public ReportException  (int errorCode, String message) 
	{ 
		super(errorCode);
		this.message= message;
	}
	
	public String toString () {
		return "[ReportException] ErrorCode: "+this.errorCode+" \n"+this.message;
	}
	
	/**
	 * Joins the code, a space, a newline and the message, so 3111 with M gives "3111 ", a newline,
	 * then M.
	 */
	public String getMessage() {
		return ""+errorCode+" \n"+message;
	}

}
