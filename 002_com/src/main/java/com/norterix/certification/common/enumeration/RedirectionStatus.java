/*
 * Redirection states keyed by integer codes from two separate ranges: 10, 20 and 30, and the small
 * values -1 to 2.
 */
package com.norterix.certification.common.enumeration;

public enum RedirectionStatus {
    REDIRECTED_TO_ME(10), 
    REDIRECTED_BY_ME(20),
    RETURNED_TO_ME(30),
    NO(0),
    YES(1),
    RETURNED(2),
    UNDEFINED(-1);
    

    private int code;
    private RedirectionStatus(int code) {
        this.code = code;
    }
    public final int getCode() {
        return code;
    }
    
    /**
     * Returns the constant whose code equals the argument, including UNDEFINED for -1; any other
     * code returns null.
     */
    public static RedirectionStatus get(int code) {
    	
    	for(RedirectionStatus status : RedirectionStatus.values()) {
    		if(code == status.code) return status;
			
		}
    	
    	return null;
    }
  }
