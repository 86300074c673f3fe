/*
 * Maps report status codes, including -1 for BLOCKED, to constants; get throws BackendException
 * with code 0 when no constant matches, as for 1.
 */
package com.norterix.crossreport.common.enums;

import com.jaldefen.toolkit.common.BackendException;

/** Enum degli stati di un report
 */
public enum ReportStatus {
	
	NEW(0), ASSIGNED(2), BLOCKED(-1);

    private int code;
    private ReportStatus(int c) {code=c;}
    public int getCode() {return code;}

    public static ReportStatus get(int k) throws BackendException {
        ReportStatus[] list = ReportStatus.values();
        for (int i=0;i<list.length;i++) {
            if (k==list[i].getCode()) return list[i];
        }
        throw new BackendException(0);
    }

}
