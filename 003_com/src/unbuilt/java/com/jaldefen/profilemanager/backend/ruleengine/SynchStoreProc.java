package com.jaldefen.profilemanager.backend.ruleengine;

import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.EventDAO;
import com.jaldefen.profilemanager.backend.dao.db.CntSQL;
import com.jaldefen.profilemanager.setting.RealmSetting;

import common.errorhandling.PMSecurityException;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Invokes the event-out stored procedure for the rule engine.
 */
public final class SynchStoreProc implements Runnable {
    private String dbUser;

    public SynchStoreProc(String dbUser) {
        this.dbUser = dbUser;
    }

    /**
     * Run: richiama la store procedure finche' restituisce righe, poi rende persistenti i dati.
     */
    public void run() {
        EventDAO dao = new EventDAO("EVENTOUT");
        try {
            // apro la connessione
            dao.setConnection(true, dbUser, "Rule Engine " + "OUT", null);
            // recupero il numero dei record da sincronizzare
            int iter = Integer.parseInt(RealmSetting.getRealmPropertyValue("SCHEDULER_PROPAGAZIONE_RIGHE", dao.getCntSQL().realmDB));
            // invoco la store procedure: prcEventOut
            boolean hasNext = true;
            // The procedure is called again until a call returns no rows; each call commits on its
            // own inside prcEventOut, so the commit after the loop only covers what is left in the
            // session.
            while (hasNext) {
                hasNext = prcEventOut(dao.getCntSQL(), iter, -1);
            }
            // rendo persisteni i dati
            dao.commit();
        } catch (Exception ex) {
            Log.getLog(dao.getRealmDB(), dao.getLogExt()).error("\n" +
                    " Si è verificato il seguente errore: " + ex.getMessage(), ex);
            // The rollback can undo only work after the last call to prcEventOut, since each call
            // has already committed.
            dao.rollBack();
        }
        finally {
            // chiudo la connessione
            try {
                dao.closeConnection();
            } catch (Exception nex) {
            }
        }
    }

    /**
     * Runs the realm's event-out named query; returns true when it produced rows.
     */
    public boolean prcEventOut(CntSQL cntSQL, int numEvent, int secBlock) throws PMSecurityException {
        String dbUser = cntSQL.getRealmDB();
        Session hbSession = cntSQL.cmdHome.getSession();
        // The named query is chosen per realm: the upper-cased realm name followed by
        // "_prc_event_out_SP" must be mapped, or getNamedQuery fails.
        Query query = hbSession.getNamedQuery(dbUser.toUpperCase() + "_prc_event_out_SP");
        query.setInteger("NUM_EVENT", numEvent);
        // Every call from run passes -1 as SEC_BLOCK.
        query.setInteger("SEC_BLOCK", secBlock);
        // Only the number of rows returned matters here; the rows themselves are not used.
        int count = query.list().size();
        cntSQL.cmdHome.commit();

        if (count > 0) {
            return true;
        } else {
            return false;
        }

    }

}
