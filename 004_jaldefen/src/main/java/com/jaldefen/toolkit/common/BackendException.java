/*
 * Checked exception for backend errors that carries an integer code; as an EJB application
 * exception it reaches the client unwrapped and rolls back the transaction.
 */
package com.jaldefen.toolkit.common;

import javax.ejb.ApplicationException;

@ApplicationException(rollback=true)
public class BackendException extends Exception 
{
    protected int errorCode = 0;
    protected String errorMsg = null;
    public BackendException() { }
    /**
     * The second argument is not stored: the code is always set to -1, so getMessage returns pMsg.
     */
    public BackendException(String pMsg, int nn) { 
    	errorMsg=pMsg;
    	errorCode=-1;
    }
    public BackendException(String msg) { super(msg);}	
    public BackendException(int code) {errorCode = code; }	
    public BackendException(int code, String msg) { super(msg); errorCode = code; errorMsg = msg; }
    public int getErrorCode() { return errorCode; }
    public void setCausedBy(Exception causedBy) { initCause(causedBy); }
	public String toString() {
		return "[BackendException] Codice Errore: " +errorCode;
	}
	/**
	 * A negative code returns the stored text, otherwise only the code; with new
	 * BackendException("x") the code stays 0, giving "BackendException: 0".
	 */
	public String getMessage(){
		if(errorCode<0) {
			return errorMsg;
		}
		else {
			return "BackendException: " + errorCode;
		}
	}
   
}
