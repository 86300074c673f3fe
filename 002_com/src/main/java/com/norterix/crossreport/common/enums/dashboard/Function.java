/*
 * Maps dashboard column function codes to constants, with NONE as -1.
 */
package com.norterix.crossreport.common.enums.dashboard;

/** Funzione operativa sulla colonna Dashboard
 */
public enum Function {
	
		NONE(-1L), GROUP(0L), AVG(1L), MIN(2L), MAX(3L);	

    private long code;
    private Function(long c) {code=c;}
    public long getCode() {return code;}

    /**
     * Null and unmatched codes both return NONE, so get(3L) gives MAX but get(9L) gives NONE.
     */
    public static Function get(Long k) {
        if (k==null) return NONE;
        Function[] list = Function.values();
        for(int i=0;i<list.length;i++) {
            if (k==list[i].getCode()) return list[i];
        }
        return NONE;
    }
}
