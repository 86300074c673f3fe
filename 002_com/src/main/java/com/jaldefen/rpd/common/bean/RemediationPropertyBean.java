/*
 * Extends PropertyBean with a remediation id and name, so a property record also carries those two
 * values. Both fields start as null, and the accessors store and return them without checks.
 */
package com.jaldefen.rpd.common.bean;

import com.jaldefen.profilemanager.common.bean.PropertyBean;

public class RemediationPropertyBean extends PropertyBean
{
    private static final long serialVersionUID = -7102412783894283628L;
    
    public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
    private Long remediation_id = null;
    private String remediation_name = null;

    public Long getRemediation_id()
    {
        return remediation_id;
    }

    public void setRemediation_id(Long remediation_id)
    {
        this.remediation_id = remediation_id;
    }

    public String getRemediation_name()
    {
        return remediation_name;
    }

    public void setRemediation_name(String remediation_name)
    {
        this.remediation_name = remediation_name;
    }
}
