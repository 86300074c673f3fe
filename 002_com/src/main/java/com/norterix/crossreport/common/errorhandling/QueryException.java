/*
 * Carries an integer error code and a database exception message for failures while running a
 * query; toString and getMessage both join the inherited errorCode and that message with a
 * newline.
 */
package com.norterix.crossreport.common.errorhandling;

import com.jaldefen.toolkit.common.BackendException;

/** Exception lanciata durante l'esecuzione di una query
 *
 */
public class QueryException extends BackendException{
	
	/** @serial
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Codes 3000 to 3002 sit just below the 3100 block used by ReportException.
	 */
	public final static int QUERY_EXECUTION_ERROR = 3000;
	public final static int REPORT_DB_CONNECTION = 3001;
	public final static int QUERY_NOT_VALID = 3002;
	
	/** Messaggio di errore
     * 
     */
	private String dbExMessage; //DB EXCEPTION 
	
    public static final String COPYRIGHT =
         "Licensed Materials - Property of Sample Vendor\n" +
         "5725-T18\n" +
         "(C)Copyright Sample Vendor 2014-2016.\n" +
         "US Government Users Restricted Rights - Use, duplication or\n" +
         "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	
	public QueryException () {}
	
	public QueryException  (int errorCode, String databaseExceptionMessage) 
	{ 
		super(errorCode);
		dbExMessage= databaseExceptionMessage;
	}
	
	public String toString () {
		return "[QueryException] ErrorCode: "+this.errorCode+" \n"+this.dbExMessage;
	}
	
	/**
	 * With code 3001 and message M the result is "3001 ", a newline, then M.
	 */
	public String getMessage() {
		return ""+errorCode+" \n"+dbExMessage;
	}
		
	
}
