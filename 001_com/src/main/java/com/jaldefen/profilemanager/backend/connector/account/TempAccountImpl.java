/*
 * Turns one write call into an audit record. evento is parsed to an int and described through
 * AccountTable.getStringCode; the result and the other arguments are copied into a new
 * AuditLogBean that the core application's audit logger receives. detectSubModule sets the
 * submodule from the operation code's prefix, and nothing is kept between calls.
 */
package com.jaldefen.profilemanager.backend.connector.account;

import com.norterix.audit.AuditLogger;
import com.norterix.audit.common.beans.AuditLogBean;
import com.norterix.audit.common.enums.SeverityKeys;
import com.norterix.audit.loggingutils.IdeasLogger;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.sql.Date;

public class TempAccountImpl implements IAccount {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" 
		    + "5725-T18\n"
		    + "(C)Copyright Example Vendor 2014-2016.\n"
		    + "US Government Users Restricted Rights - Use, duplication or\n"
		    + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    @Override
    public boolean write(String evento, String cosa, String chi, String achi, String cod_operation, Date quando, String realmName) {

        // A non-numeric evento throws NumberFormatException here, before anything is logged.
        int codice_evento=Integer.parseInt(evento);

        String desc_evento = AccountTable.getStringCode(codice_evento);
        // Unmapped codes such as 9 come back null from AccountTable.
        if (desc_evento==null) desc_evento="N/A";


        AuditLogBean auditLogBean = new AuditLogBean();

        auditLogBean.setModule(IdeasApplications.ACCESSGOVERNANCECORE.getAcronym().toUpperCase());
        auditLogBean.setSubmodule(detectSubModule(cod_operation));
        auditLogBean.setAuditDate(new java.util.Date());
        auditLogBean.setEventId((long) codice_evento);
        auditLogBean.setEventDate(quando);
        auditLogBean.setEventDesc(desc_evento);
        // quando and realmName must be non-null, or the call throws.
        auditLogBean.setEventMillis(quando.getTime());
        auditLogBean.setSeverity(SeverityKeys.INFO.getCode());
        auditLogBean.setEventDescLong(null);
        auditLogBean.setOperatorCode(chi);
        auditLogBean.setOperatorKey(null);
        auditLogBean.setCodOperation(cod_operation);
        auditLogBean.setObj1KeyName(cosa);
        auditLogBean.setTargetKeyName(achi);
        auditLogBean.setTargetAttr5(realmName.toUpperCase());
        
        //Get instance
        IdeasLogger ideasLogger = AuditLogger.getAuditInstance(IdeasApplications.ACCESSGOVERNANCECORE.getName());
        
        //Call to log the audit log
        ideasLogger.log(auditLogBean);
        
        // Failures surface as exceptions, so false is never returned.
        return true;
    }

	/**
	 * Returns true for any optionally signed decimal in int range; "12345678901" overflows and
	 * gives false.
	 */
	private boolean isNumber (String cod_oper){
    	try {
    		Integer.parseInt(cod_oper);
    		return true;
    	}
    	catch (NumberFormatException e){
    		return false;
    	}
    }
    
    /**
     * The checks run in order and the first match wins; a null code gives "N/A" and anything
     * unmatched gives "EXTERNAL".
     */
    private String detectSubModule (String cod_operazione){
    	if (cod_operazione==null) return "N/A";
    	// Both tests run before upper-casing, so the acronym match here is case-sensitive, and
    	// all-digit codes such as "42" count as access requests.
    	if ((isNumber(cod_operazione))||(cod_operazione.startsWith(IdeasApplications.ACCESSREQUESTS.getAcronym()))) return (IdeasApplications.ACCESSREQUESTS.getName()+"-Backend");
    	cod_operazione=cod_operazione.toUpperCase();
    	if (cod_operazione.startsWith(IdeasApplications.IDEAS_DESK.getAcronym()+"_")) {
    		// Returns what follows the desk acronym and its underscore, upper-cased.
    		return cod_operazione.substring((IdeasApplications.IDEAS_DESK.getAcronym()+"_").length());
    	}
    	if (cod_operazione.startsWith("PM_")) {
    		return IdeasApplications.ACCESSGOVERNANCECORE.getName()+"-Backend";
    	}
    	// These are prefix tests, so "MR_IN_X" yields "MR_IN".
    	if (cod_operazione.startsWith("MR_IN")) {
    		return "MR_IN";
    	}
    	if (cod_operazione.startsWith("MR_OUT")) {
    		return "MR_OUT";
    	}
    	if (cod_operazione.startsWith("MR_TARGET")) {
    		return "MR_TARGET";
    	}
    	else return "EXTERNAL";
    	
    }
    
}
