/*
 * Holds the per-role statistics that roleStatistics in the analytics interfaces returns. Counts
 * are stored as Long and averages as Double, and each is set and read through plain accessors.
 * Three totals are not stored but summed from their count fields on every read, so they follow the
 * latest setter calls. Every field starts as null and nothing here fills in defaults, so the
 * caller must set each count a total depends on before reading that total.
 */
package com.norterix.rolemining.common.bean;

/**
 * Statistics computed for a role
 */
public class RMRoleStatistics extends AAFrontendBean
{
    /**
     * Copyright Notice
     */
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Inc.\n5725-T18\n(C)Copyright Example Vendor Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";
    
    /**
     * Default serial version UID
     */
    private static final long serialVersionUID = 618748461515463333L;
    
    /**
     * Entitlements
     */
    Long permissions;
    Long itroles;
    Long businessroles;
    /**
     * Kept apart from the three counts above: getEntitlements does not add it.
     */
    Long inherited;
    
    /**
     * Averages are only stored; no method in this class derives them from the counts.
     */
    Double permissionsAVG;
    Double itrolesAVG;
    Double businessrolesAVG;
    Double inheritedAVG;
    
    Double entitlementsAVG;
    
    /**
     * Entitlement OUs
     */
    Long vvUsed;
    /**
     * With vvUsed and the two notVV fields below, this is one of the four counts summed by
     * getEntitlementOUs.
     */
    Long vvNotUsed; 
    
    Long notVVUsed;
    Long notVVNotUsed;
    /**
     * Not part of the sum returned by getEntitlementOUs.
     */
    Long inheritedOUsAssigns;
    
    Double entitlementOUsAVG;
    
    /**
     * Entitlement Users
     */
    Long vvDefault;
    /**
     * With vvDefault and the two notVV fields below, this is one of the four counts summed by
     * getEntitlementUsers.
     */
    Long vvNotDefault;
    
    Long notVVDefault;
    Long notVVNotDefault;
    /**
     * Not part of the sum returned by getEntitlementUsers.
     */
    Long inheritedUsersAssigns;
    
    Double entitlementUsersAVG;
    
    /**
     * Other
     */
    Long activities;
    /**
     * These counts and roleRisk are only stored; no derived getter reads them.
     */
    Long risksDirect;
    Long risksHier;
    Long sodHigh;
    Long sodMedium;
    Long sodLow;
    
    /**
     * Stored as given, not computed here from the risk or SoD counts.
     */
    Double roleRisk;
    
    /**
     * Access permissions
     */
    public Long getPermissions() 
    {
        return permissions;
    }
    
    public void setPermissions(Long permissions) 
    {
        this.permissions = permissions;
    }
    
    public Long getItroles() 
    {
        return itroles;
    }
    
    public void setItroles(Long itroles) 
    {
        this.itroles = itroles;
    }
    
    public Long getBusinessroles() 
    {
        return businessroles;
    }
    
    public void setBusinessroles(Long businessroles) 
    {
        this.businessroles = businessroles;
    }
    
    public Long getInherited() 
    {
        return inherited;
    }
    
    public void setInherited(Long inherited) 
    {
        this.inherited = inherited;
    }
    
    public Long getEntitlements() 
    {
        // Each Long is auto-unboxed, so a null in any of the three throws NullPointerException;
        // inherited is not added. For example, 4 permissions, 2 IT roles and 1 business role give
        // 7. Long addition wraps silently if the sum overflows.
        return permissions + itroles + businessroles;
    }
    
    public Double getPermissionsAVG() 
    {
        return permissionsAVG;
    }
    
    public void setPermissionsAVG(Double permissionsAVG) 
    {
        this.permissionsAVG = permissionsAVG;
    }
    
    public Double getItrolesAVG() 
    {
        return itrolesAVG;
    }
    
    public void setItrolesAVG(Double itrolesAVG) 
    {
        this.itrolesAVG = itrolesAVG;
    }
    
    public Double getBusinessrolesAVG() 
    {
        return businessrolesAVG;
    }
    
    public void setBusinessrolesAVG(Double businessrolesAVG) 
    {
        this.businessrolesAVG = businessrolesAVG;
    }
    
    public Double getInheritedAVG() 
    {
        return inheritedAVG;
    }
    
    public void setInheritedAVG(Double inheritedAVG) 
    {
        this.inheritedAVG = inheritedAVG;
    }
    
    public Double getEntitlementsAVG() 
    {
        return entitlementsAVG;
    }
    
    public void setEntitlementsAVG(Double entitlementsAVG) 
    {
        this.entitlementsAVG = entitlementsAVG;
    }
    
    /**
     * Org Units permissions
     */
    public Long getVvUsed() 
    {
        return vvUsed;
    }
    
    public void setVvUsed(Long vvUsed) 
    {
        this.vvUsed = vvUsed;
    }
    
    public Long getVvNotUsed() 
    {
        return vvNotUsed;
    }
    
    public void setVvNotUsed(Long vvNotUsed) 
    {
        this.vvNotUsed = vvNotUsed;
    }
    
    public Long getNotVVUsed() 
    {
        return notVVUsed;
    }
    
    public void setNotVVUsed(Long notVVUsed) 
    {
        this.notVVUsed = notVVUsed;
    }
    
    public Long getNotVVNotUsed() 
    {
        return notVVNotUsed;
    }
    
    public void setNotVVNotUsed(Long notVVNotUsed) 
    {
        this.notVVNotUsed = notVVNotUsed;
    }
    
    public Long getInheritedOUsAssigns() 
    {
        return inheritedOUsAssigns;
    }
    
    public void setInheritedOUsAssigns(Long inheritedOUsAssigns) 
    {
        this.inheritedOUsAssigns = inheritedOUsAssigns;
    }
    
    public Long getEntitlementOUs() 
    {
        // Adds the four combinations of the two flags, for example 3 + 1 + 2 + 0 = 6. Any null
        // among the four throws NullPointerException on unboxing, and inheritedOUsAssigns is not
        // included.
        return vvUsed + vvNotUsed + notVVUsed + notVVNotUsed;
    }
    
    public Double getEntitlementOUsAVG() 
    {
        return entitlementOUsAVG;
    }
    
    public void setEntitlementOUsAVG(Double entitlementOUsAVG) 
    {
        this.entitlementOUsAVG = entitlementOUsAVG;
    }
    
    /**
     * Users permissions
     */
    public Long getVvDefault() 
    {
        return vvDefault;
    }
    
    public void setVvDefault(Long vvDefault) 
    {
        this.vvDefault = vvDefault;
    }
    
    public Long getVvNotDefault() 
    {
        return vvNotDefault;
    }
    
    public void setVvNotDefault(Long vvNotDefault) 
    {
        this.vvNotDefault = vvNotDefault;
    }
    
    public Long getNotVVDefault() 
    {
        return notVVDefault;
    }
    
    public void setNotVVDefault(Long notVVDefault) 
    {
        this.notVVDefault = notVVDefault;
    }
    
    public Long getNotVVNotDefault() 
    {
        return notVVNotDefault;
    }
    
    public void setNotVVNotDefault(Long notVVNotDefault) 
    {
        this.notVVNotDefault = notVVNotDefault;
    }
    
    public Long getInheritedUsersAssigns() 
    {
        return inheritedUsersAssigns;
    }
    
    public void setInheritedUsersAssigns(Long inheritedUsersAssigns) 
    {
        this.inheritedUsersAssigns = inheritedUsersAssigns;
    }
    
    public Long getEntitlementUsers() 
    {
        // Same pattern as getEntitlementOUs: the four default and not-default counts, for example
        // 5 + 0 + 1 + 2 = 8. A null in any of them throws NullPointerException, and
        // inheritedUsersAssigns is left out.
        return vvDefault + vvNotDefault + notVVDefault + notVVNotDefault;
    }
    
    public Double getEntitlementUsersAVG() 
    {
        return entitlementUsersAVG;
    }
    
    public void setEntitlementUsersAVG(Double entitlementUsersAVG) 
    {
        this.entitlementUsersAVG = entitlementUsersAVG;
    }
    
    /**
     * Other
     */
    public Long getActivities() 
    {
        return activities;
    }
    
    public void setActivities(Long activities) 
    {
        this.activities = activities;
    }
    
    public Long getRisksDirect() 
    {
        return risksDirect;
    }
    
    public void setRisksDirect(Long risksDirect) 
    {
        this.risksDirect = risksDirect;
    }
    
    public Long getRisksHier() 
    {
        return risksHier;
    }
    
    public void setRisksHier(Long risksHier) 
    {
        this.risksHier = risksHier;
    }
    
    /**
     * The three SoD counts are kept separately and never combined in this class.
     */
    public Long getSodHigh() 
    {
        return sodHigh;
    }
    
    public void setSodHigh(Long sodHigh) 
    {
        this.sodHigh = sodHigh;
    }
    
    public Long getSodMedium() 
    {
        return sodMedium;
    }
    
    public void setSodMedium(Long sodMedium) 
    {
        this.sodMedium = sodMedium;
    }
    
    public Long getSodLow() 
    {
        return sodLow;
    }
    
    public void setSodLow(Long sodLow) 
    {
        this.sodLow = sodLow;
    }
    
    public Double getRoleRisk() 
    {
        return roleRisk;
    }
    
    public void setRoleRisk(Double roleRisk) 
    {
        this.roleRisk = roleRisk;
    }
}
