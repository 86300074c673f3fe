/*
 * Maps the dashboard grouping codes 0 and 1 to OFF and ON.
 */
package com.norterix.crossreport.common.enums.dashboard;

/** Operazione di raggruppamento sulla colonna Dashboard
 */
public enum Grouping {
	
	OFF(0L), ON(1L);	

    private long code;
    private Grouping(long c) {code=c;}
    public long getCode() {return code;}

    /**
     * Null or any other code returns OFF, so grouping is on only for code 1.
     */
    public static Grouping get(Long k) {
        if (k==null) return OFF;
        Grouping[] list = Grouping.values();
        for(int i=0;i<list.length;i++) {
            if (k==list[i].getCode()) return list[i];
        }
        return OFF;
    }
}
