/*
 * Carries two lists of EntitlementDetail, one named for entitlements to add and one for
 * entitlements to remove, read and written through plain accessors with no logic between them.
 */
package com.jaldefen.rpd.common.external.bean.rest;

import com.jaldefen.rpd.common.external.bean.EntitlementDetail;

import java.util.List;

public class EntitlementRisk {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM" + "\n5725-T18" + "\n(C)Copyright IBM Corp. 2014-2016." + "\nUS Government Users Restricted Rights - Use, duplication or"
            + "\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n";

    /**
     * Neither list has an initializer, so both stay null until their setter runs and callers
     * reading first must handle null.
     */
    private List<EntitlementDetail> listEntitlements2Add;
    private List<EntitlementDetail> listEntitlements2Rem;

    /**
     * @return the listEntitlements2Add
     */
    public List<EntitlementDetail> getListEntitlements2Add() {
        // Returns the stored list itself, so changes made through it are seen by this object.
        return listEntitlements2Add;
    }

    /**
     * @param listEntitlements2Add
     *            the listEntitlements2Add to set
     */
    public void setListEntitlements2Add(List<EntitlementDetail> listEntitlements2Add) {
        this.listEntitlements2Add = listEntitlements2Add;
    }

    /**
     * @return the listEntitlements2Rem
     */
    public List<EntitlementDetail> getListEntitlements2Rem() {
        return listEntitlements2Rem;
    }

    /**
     * @param listEntitlements2Rem
     *            the listEntitlements2Rem to set
     */
    public void setListEntitlements2Rem(List<EntitlementDetail> listEntitlements2Rem) {
        this.listEntitlements2Rem = listEntitlements2Rem;
    }

}
