/*
 * Maps integer localization codes 0 and 1 to DEFAULT and CUSTOM; get scans values() for a match
 * and throws BackendException with code 0 for any other value.
 */
package com.norterix.crossreport.common.enums;

import com.jaldefen.toolkit.common.BackendException;

/** Tipi di localizzazione degli oggetti
 */
public enum LocalizationType {

	DEFAULT(0), CUSTOM(1);

    private int code;
    private LocalizationType(int c) {code=c;}
    public int getCode() {return code;}

    public static LocalizationType get(int k) throws BackendException {
        LocalizationType[] list = LocalizationType.values();
        for (int i=0;i<list.length;i++) {
            if (k==list[i].getCode()) return list[i];
        }
        throw new BackendException(0);
    }
}
