/*
 * Maps filter type codes to constants; codes do not follow declaration order, so NUMBER is 3 while
 * DATE_DDMMYYYY is 1.
 */
package com.norterix.crossreport.common.enums;

/** Enum dei tipi di filtro sul report
 */
public enum ReportFilterType {
	TEXT(0), NUMBER(3), DATE_DDMMYYYY(1), DATE_DDMMYYYY_HHMMSS(2), CUSTOM(4);

    private int code;
    private ReportFilterType(int c) {code=c;}
    public int getCode() {return code;}

    /**
     * Unmatched codes yield null, so get(5) returns null.
     */
    public static ReportFilterType get(int k) {
        ReportFilterType[] list = ReportFilterType.values();
        for(int i=0;i<list.length;i++) {
            if (k==list[i].getCode()) return list[i];
        }
        return null;
    };
}
