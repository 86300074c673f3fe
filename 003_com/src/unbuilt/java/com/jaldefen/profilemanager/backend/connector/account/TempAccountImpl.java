/*
 * Forwards one account event to an audit logger: write looks up the event code's description in
 * AccountTable, packs operator, target user, operation code, object and description into a map,
 * and logs it under ProfileManager with prefix PM_. A new audit logger is created and initialised
 * on every write; setPathPropFile does nothing.
 */
package com.jaldefen.profilemanager.backend.connector.account;

import com.jaldefen.loggingutils.IdeasLogger;
import com.jaldefen.loggingutils.LoggerFactory;

import java.sql.Date;
import java.util.HashMap;

public class TempAccountImpl implements IAccount{

    public void setPathPropFile(String pathToPropertiesFile)throws Exception{
    }

    public boolean write(String evento,String cosa,String chi,String achi,String cod_operation,java.sql.Date quando){
        // A non-numeric evento throws NumberFormatException; when the log call completes, write
        // returns true.
        int codice_evento = Integer.parseInt(evento);
        String desc_evento = AccountTable.getStringCode(codice_evento);
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("operatore_id",chi);
        hm.put("utente_id",achi);
        hm.put("cod_operazione",cod_operation);
        hm.put("cosa",cosa);
        hm.put("desc_evento",desc_evento);
        getAccountImpl().log("ProfileManager", "PM_", evento, quando, hm);
        return true;
    }


    private IdeasLogger getAccountImpl(){
        LoggerFactory loggerFactory = new LoggerFactory("com.jaldefen.audit.AuditLogger");
        IdeasLogger logger = loggerFactory.getInstance("PROFILEMANAGER");
        logger.init(true);
        return logger;
    }

}
