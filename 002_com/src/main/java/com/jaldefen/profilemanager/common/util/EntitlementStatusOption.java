/*
 * Holds three optional Boolean flags for an entitlement status option. Each flag can be true,
 * false or left unset as null. The setters return the same instance so they can be chained, for
 * example new EntitlementStatusOption().setEnabled(true).setDefaultOption(false). isEmpty then
 * reports whether any flag was given a value.
 */
package com.jaldefen.profilemanager.common.util;

import java.io.Serializable;

public class EntitlementStatusOption implements Serializable
{

    private static final long   serialVersionUID = -4491849701750700572L;
    public static final String  COPYRIGHT        = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
    /**
     * Null means the flag was not specified, which is different from Boolean.FALSE.
     */
    private Boolean             visibilityViolation;
    private Boolean             defaultOption;
    private Boolean             enabled;

    public Boolean getVisibilityViolation()
    {
        return visibilityViolation;
    }
    
    public EntitlementStatusOption setVisibilityViolation(Boolean visibilityViolation)
    {
        this.visibilityViolation = visibilityViolation;
        return this;
    }

    public Boolean getDefaultOption()
    {
        return defaultOption;
    }

    public EntitlementStatusOption setDefaultOption(Boolean defaultOption)
    {
        this.defaultOption = defaultOption;
        return this;
    }

    public Boolean getEnabled()
    {
        return enabled;
    }

    public EntitlementStatusOption setEnabled(Boolean enabled)
    {
        this.enabled = enabled;
        return this;
    }
    
    /**
     * Check if all options are null, in this case return true
     */
    public boolean isEmpty(){
    	// A flag set to false still counts as present, so an option with only enabled set to false
    	// is not empty.
    	if(defaultOption == null && enabled == null && visibilityViolation == null){
    		return true;
    	}
    		return false;
    }

}
