package com.norterix.crossreport.common.enums;

/** Enum delle tipo di display (fuza)cui puo' corrispondere un contesto degli oggetti (scope)
 */
public enum DisplayType {

	/**
	 * Codes are read back through get; changing them changes stored rows.
	 */
	REPORT(0L), DASHBOARD(1L);	

    private long code;
    private DisplayType(long c) {code=c;}
    public long getCode() {return code;}

    /**
     * A null or unmatched code falls back to REPORT, so callers never get null.
     */
    public static DisplayType get(Long k) {
        if (k==null) return REPORT;
        DisplayType[] list = DisplayType.values();
        for(int i=0;i<list.length;i++) {
            if (k==list[i].getCode()) return list[i];
        }
        return REPORT;
    }
}
