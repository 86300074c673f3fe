package com.jaldefen.rpd.common.external.bean;

/**
 * Plain holder for one entitlement's name, functionality type, application name and numeric type.
 * Every field starts null and no setter checks its argument, so callers must expect nulls.
 */
public class EntitlementDetail {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM" + "\n5725-T18" + "\n(C)Copyright IBM Corp. 2014-2016." + "\nUS Government Users Restricted Rights - Use, duplication or"
            + "\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp." + "\n\n";

    private String name;
    private String functionality_type;
    private String application_name;

    /**
     * Boxed so that an unset type stays null instead of reading as zero.
     */
    private Long type;

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the application_name
     */
    public String getApplication_name() {
        return application_name;
    }

    /**
     * @param application_name
     *            the application_name to set
     */
    public void setApplication_name(String application_name) {
        this.application_name = application_name;
    }

    /**
     * @return the type
     */
    public Long getType() {
        return type;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(Long type) {
        this.type = type;
    }

    /**
     * @return the functionality_type
     */
    public String getFunctionality_type() {
        return functionality_type;
    }

    /**
     * @param functionality_type
     *            the functionality_type to set
     */
    public void setFunctionality_type(String functionality_type) {
        this.functionality_type = functionality_type;
    }

}
