/*
 * Extends UserBean with five int constants, ALL through WORSE, numbered 0 to 4. It adds no
 * instance fields, and the constructor only calls the superclass constructor.
 */
package com.jaldefen.rpd.common.bean;

import com.jaldefen.profilemanager.common.bean.UserBean;

public class UserReportBean extends UserBean
{
    // STATIC
    private static final long  serialVersionUID = 931175312611786707L;
    public static final String COPYRIGHT        = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
    // ENUMERATIONS
    public static final int    ALL              = 0;
    /**
     * These are plain ints rather than an enum, so nothing limits a variable holding them to the
     * range 0 to 4.
     */
    public static final int    UNVARIED         = 1;
    public static final int    VARIED           = 2;
    public static final int    BETTER           = 3;
    public static final int    WORSE            = 4;
    
    // END ENUMERATIONS
    public UserReportBean()
    {
        super();
    }
}
