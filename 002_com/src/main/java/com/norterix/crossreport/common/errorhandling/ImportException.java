/*
 * Carries an integer error code and an optional text message for failures during object import.
 * The code passes to the BackendException constructor while the message is kept here. The code
 * constants come in blocks: 100xx for reports, 101xx for queries and 102xx for dashboards.
 */
package com.norterix.crossreport.common.errorhandling;

import com.jaldefen.toolkit.common.BackendException;

/** Exception lanciata in fase di import degli oggetti
 *
 */
public class ImportException extends BackendException{

	/** @serial
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Report codes run from 10000 to 10007; the dashboard block reuses the same last two digits
	 * for the same names, so a missing scope is 10004 for reports and 10204 for dashboards.
	 */
	public final static int REPORT_IMPORT_ERROR = 10000;
	public final static int REPORT_VALIDATION_ERROR = 10001;
	public final static int REPORT_ERROR_ALREADYEXIST = 10002;
	public final static int REPORT_IMPORT_ENTITY_ERROR = 10003;
	public final static int REPORT_ERROR_SCOPE_NOTFOUND = 10004;
	public final static int REPORT_ERROR_QUERY_NOTFOUND = 10005;
	public final static int REPORT_ERROR_QUERYCOLUMN_NOTFOUND = 10006;
	public final static int REPORT_ERROR_QUERYFILTER_NOTFOUND = 10007;		
	
	public final static int QUERY_IMPORT_ERROR = 10100;
	public final static int QUERY_VALIDATION_ERROR = 10101;
	public final static int QUERY_ERROR_ALREADYEXIST = 10102;
	public final static int QUERY_IMPORT_ENTITY_ERROR = 10103;
						
	public final static int DASHBOARD_IMPORT_ERROR = 10200;
	public final static int DASHBOARD_VALIDATION_ERROR = 10201;
	public final static int DASHBOARD_ERROR_ALREADYEXIST = 10202;
	public final static int DASHBOARD_IMPORT_ENTITY_ERROR = 10203;
	public final static int DASHBOARD_ERROR_SCOPE_NOTFOUND = 10204;
	public final static int DASHBOARD_ERROR_QUERY_NOTFOUND = 10205;
	public final static int DASHBOARD_ERROR_QUERYCOLUMN_NOTFOUND = 10206;	
	public final static int DASHBOARD_ERROR_QUERYFILTER_NOTFOUND = 10207;
	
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
	
	/**
	 * Leaves the message null, so getMessage returns an empty string.
	 */
	public ImportException () {}
	
	public ImportException  (int errorCode) { super(errorCode);	}
	public ImportException (int errorCode, String message ) { 			
		super(errorCode);
		this.message = message;
	}
	
	public String toString () {
		return "[ImportException] ErrorCode: "+this.errorCode+" \n"+message;
	}
	
	/**
	 * Returns an empty string when no message was set; otherwise it puts the code between dashes,
	 * so code 10005 with text X gives "-10005- ", a newline, then X.
	 */
	public String getMessage() {
		if (message==null) return "";
		return "-"+errorCode+"-"+" \n"+message;
	}

}
