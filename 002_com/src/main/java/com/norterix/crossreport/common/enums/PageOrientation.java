/*
 * Maps page orientation codes to constants, with VERTICAL as 1 and HORIZONTAL as 0.
 */
package com.norterix.crossreport.common.enums;

/** Tipo relativo all'oriantamento con cui salvare l'esporutazione dati
 */
public enum PageOrientation {
		VERTICAL(1L), HORIZONTAL(0L);

    private long code;
    private PageOrientation(long c) {code=c;}
    public long getCode() {return code;}

    /**
     * Unknown codes fall back to VERTICAL rather than failing, so get(7) returns VERTICAL.
     */
    public static PageOrientation get(long k) {
        PageOrientation[] list = PageOrientation.values();
        for(int i=0;i<list.length;i++) {
            if (k==list[i].getCode()) return list[i];
        }
        return VERTICAL;
    };
}
