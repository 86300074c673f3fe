/*
 * Declares one method that records an audit event from string fields plus a SQL date and a realm
 * name.
 */
package com.jaldefen.profilemanager.backend.connector.account;

public interface IAccount {

    /**
     * TempAccountImpl parses evento as an int and returns true after logging.
     */
    public boolean write(
        String evento,
        String cosa,
        String chi,
        String achi,
        String cod_operation,
        java.sql.Date quando,
        String realmName
    )
    ;

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" 
		    + "5725-T18\n"
		    + "(C)Copyright Example Vendor 2014-2016.\n"
		    + "US Government Users Restricted Rights - Use, duplication or\n"
		    + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
}
