/*
 * Maps numeric language status codes to constants; get scans values() for a matching code and
 * throws BackendException with code 0 when none matches, so 2 gives DEFAULT.
 */
package com.norterix.crossreport.common.enums;

import com.jaldefen.toolkit.common.BackendException;

/** Enum degli stati di un linguaggio
 */
public enum LanguageStatus {

	NOT_ACTIVE(0), ACTIVE(1), DEFAULT(2);	

    private long code;
    private LanguageStatus(long c) {code=c;}
    public long getCode() {return code;}

    public static LanguageStatus get(long k) throws BackendException {
        LanguageStatus[] list = LanguageStatus.values();
        for(int i=0;i<list.length;i++) {
            if (k==list[i].getCode()) return list[i];
        }
        throw new BackendException(0);
    }

}
