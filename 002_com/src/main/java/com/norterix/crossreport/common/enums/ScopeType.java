/*
 * Maps report scope codes 1 to 6 to constants.
 */
package com.norterix.crossreport.common.enums;

/** Enum dei tipi di scope di un report
 */
public enum ScopeType {
		ALL(1), SELECT_FROM_ALL(2), VISIBILITY(3), SELECT_FROM_VISIBILITY(4), FIXED(5), SELECT_FROM_FIXED(6);

    private int code;
    private ScopeType(int c) {code=c;}
    public int getCode() {return code;}

    /**
     * Any code outside 1 to 6, including 0, falls back to SELECT_FROM_ALL instead of failing.
     */
    public static ScopeType get(int k) {
        ScopeType[] list = ScopeType.values();
        for(int i=0;i<list.length;i++) {
            if (k==list[i].getCode()) return list[i];
        }
        return SELECT_FROM_ALL;
    };
}
