/*
 * Associates each chart type with a numeric code, a flag for whether it is shown in reports, and
 * an inclusive column range; get resolves codes by a linear scan over values().
 */
package com.norterix.crossreport.common.enums;

/** Enum dei tipi di grafici possibili associabili a un report
 */
public enum ReportChartType {
	
	TABLE(0L, true, 1 , 1000), 
	SINGLE_VALUE(3L, 1 , 1),	
		
	PIE(2L, true, 2 , 2),
	LINE(4L, 2 , 1000),
	BAR(1L, true, 2 , 1000),
	AREA(5L, 2 , 1000),
	
	HEAT_MAP(11L, 3 , 3);
	
	
    private long code;
    private boolean showInReport = false;
    private int minColumns = 1;
    private int maxColumns = 1000;
    
    private ReportChartType(Long c, boolean b, int min, int max) {code=c; showInReport=b; minColumns = min; maxColumns=max;}
    /**
     * Types built with this constructor are never shown in reports, for example LINE and HEAT_MAP.
     */
    private ReportChartType(Long c, int min, int max) {code=c; showInReport=false; minColumns = min; maxColumns=max;}
    
    public Long getCode() {return code;}
    
    /**
     * Null or unmatched codes fall back to BAR, so get(6L) returns BAR.
     */
    public static ReportChartType get(Long k) {
        if (k==null) return BAR;
        ReportChartType[] list = ReportChartType.values();
        for(int i=0;i<list.length;i++) {
            if (k.longValue()==list[i].getCode()) return list[i];
        }
        return BAR;
    }
	
	public boolean isShowInReport() {
		return showInReport;
	}


	public int getMinColumns() {
		return minColumns;
	}


	public int getMaxColumns() {
		return maxColumns;
	}

}
