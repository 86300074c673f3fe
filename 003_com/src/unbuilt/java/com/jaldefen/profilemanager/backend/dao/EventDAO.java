package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.EventIn;
import com.jaldefen.profilemanager.backend.hbean.EventOut;
import com.jaldefen.profilemanager.backend.hbean.EventTarget;
import com.jaldefen.profilemanager.backend.hbean.UserEventErc;

import common.errorhandling.PMSecurityException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.List;

import org.hibernate.Query;

/**
 * Classe DAO per la gestione della applicazione Event Manager
 * inerente alle seguenti funzionalita':
 * - Ricerca eventi da processare
 * - Inserimento, aggiornamento e cancellazione degli eventi
 */
public class EventDAO extends SQLH {

    /**
     * Costruttore
     *
     */
    public EventDAO() {
        logExt = null;
    }

    /**
     * Costruttore
     *
     */
    public EventDAO(String logExt) {
        super(logExt);
    }

    // **************************************************************
    // ***             Gestione Eventi
    // **************************************************************
    /**
     * Recupera i messaggi di evento (inbound)
     *
     * @param number
     * @return List<EventIn>
     */
    public List<EventIn> findEventIN(int number) throws PMSecurityException {
        // Only events with state 0 and a dateProcess earlier than now are selected, so events
        // planned for the future are left for a later run.
        String sqlH = "Select new EventIn(id) from EventIn where state = 0 and dateProcess < :dateProcess";
        
        // Ordering by id is added only when more than 6 events are asked for; for 6 or fewer the
        // database order is used.
        if(number > 6) 
            sqlH += " order by id asc";
        Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
        //si cerca fino all'ora corrente nel campo dateprocess
        q.setCalendar("dateProcess", Calendar.getInstance());
        // massimo numero di messagi elaborabili
        q.setFirstResult(0);
        // The number argument limits how many events are returned; for example 10 returns at most
        // 10 rows, taken from the first one.
        q.setMaxResults(number);
        List<EventIn> eiResult = (List<EventIn>) q.list();
        return eiResult;
    }

    /**
     * Recupera i messaggi di evento (outbound)
     *
     * @param number
     * @return List<EventOut>
     */
    public List<EventOut> findEventOUT(int number) throws PMSecurityException {
        // Outbound events are read one priority at a time, and priority 0 is always tried first.
        String sqlH = "Select new EventOut(id) from EventOut where state = 0 and dateProcess < :dateProcess and priority=:priority";
        
        if(number > 6) 
            sqlH += " order by id asc";
        Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
        //si cerca fino all'ora corrente nel campo dateprocess
        q.setCalendar("dateProcess", Calendar.getInstance());
        q.setInteger("priority", 0);
        // massimo numero di messagi elaborabili
        q.setFirstResult(0);
        q.setMaxResults(number);
        List<EventOut> eiResult = (List<EventOut>) q.list();
        //se non ci sono eventi con priorita' 0 si cercano quelli con priorita' 1
        if(eiResult.size() == 0) {
            // The time is taken again, so the second query uses the moment of the retry and not
            // the time of the first query.
            q.setCalendar("dateProcess", Calendar.getInstance());
            q.setInteger("priority", 1);
            q.setFirstResult(0);
            q.setMaxResults(number);
            eiResult = (List<EventOut>) q.list();
        }
        return eiResult;
    }
    
    /**
     * Recupera numero eventi da processare per enpe
     *
     * @param number
     * @return int
     */
    public int findEventPM(int number) throws Exception {
        ResultSet rs = null;
        String sql = "";
        int ret = 0;
        try {
            // The table is prefixed with the realm's database name. The rownum condition limits
            // the count, so the result is at most number minus one: with number 100 at most 99
            // rows are counted.
            sql = "select count(*) from " + cntSQL.getRealmDB()+".eventpm where rownum < " + number;
            Statement stmt = cntSQL.getStmt();
            rs = stmt.executeQuery(sql);
            // A count query returns one row, and the else branch keeps the result at 0 if no row
            // comes back.
            if (rs.next()) 
                ret = rs.getInt(1);
            else
                ret = 0;
            return ret;
        } catch (Exception ex) {
            throw ex;
        } finally {
            // Only the ResultSet is closed here, and an error while closing it is printed without
            // stopping the caller, so the count already read is still returned.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    //TODO: non ammazzo il processamento in caso di problemi che potrebbe causare la chiusura di rs
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Recupera i messaggi di evento (target)
     *
     * @param number
     * @return List<EventTarget>
     */
    public List<EventTarget> findEventTARGET(int number) throws PMSecurityException {
        // Target events follow the same rule as outbound events: priority 0 first, then priority 1
        // only when there is none.
        String sqlH = "Select new EventTarget(id) from EventTarget where state = 0 and dateProcess < :dateProcess and priority=:priority";

        if(number > 6)
            sqlH += " order by id asc";
        Query q = cntSQL.cmdHome.getSession().createQuery(sqlH);
        //si cerca fino all'ora corrente nel campo dateprocess
        q.setCalendar("dateProcess", Calendar.getInstance());
        q.setInteger("priority", 0);
        // massimo numero di messagi elaborabili
        q.setFirstResult(0);
        q.setMaxResults(number);
        List<EventTarget> eiResult = (List<EventTarget>) q.list();
        //se non ci sono eventi con priorita' 0 si cercano quelli con priorita' 1
        if(eiResult.size() == 0) {
            q.setCalendar("dateProcess", Calendar.getInstance());
            q.setInteger("priority", 1);
            q.setFirstResult(0);
            q.setMaxResults(number);
            eiResult = (List<EventTarget>) q.list();
        }

        return eiResult;
    }

    /**
     * Aggiorna il messaggio di evento (inbound)
     *
     * @param eventIn
     */
    public void update(EventIn eventIn) throws PMSecurityException {
        super.updateHB(eventIn);
    }

    /**
     * Cancella il messaggio di evento (inbound)
     *
     * @param eventIn
     */    
    public void delete(EventIn eventIn) throws PMSecurityException {
        super.deleteHB(eventIn);
    }

    /**
     * Inserisce il messaggio di evento (inbound)
     *
     * @param eventIn
     */
    public void insert(EventIn eventIn) throws PMSecurityException {
        super.insertHB(eventIn);
    }

    /**
     * Aggiorna il messaggio di evento (outbound)
     *
     * @param eventOut
     */
    public void update(EventOut eventOut) throws PMSecurityException {
        super.updateHB(eventOut);
    }    
    
    /**
     * Cancella il messaggio di evento (outbound)
     *
     * @param eventOut
     */
    public void delete(EventOut eventOut) throws PMSecurityException {
        super.deleteHB(eventOut);
    }    
    
    /**
     * Inserisce il messaggio di evento (outbound)
     *
     * @param eventOut
     */
    public void insert(EventOut eventOut) throws PMSecurityException {
        super.insertHB(eventOut);
    }

    /**
     * Aggiorna il messaggio di evento (target)
     *
     * @param eventTarget
     */
    public void update(EventTarget eventTarget) throws PMSecurityException {
        super.updateHB(eventTarget);
    }

    /**
     * Cancella il messaggio di evento (target)
     *
     * @param eventTarget
     */
    public void delete(EventTarget eventTarget) throws PMSecurityException {
        super.deleteHB(eventTarget);
    }

    /**
     * Inserisce il messaggio di evento (target)
     *
     * @param eventTarget
     */
    public void insert(EventTarget eventTarget) throws PMSecurityException {
        super.insertHB(eventTarget);
    }

    /**
     * Inserisce il messaggio di evento (UserEventErc)
     *
     * @param userEventErc
     */
    public void insert(UserEventErc userEventErc) throws PMSecurityException {
        super.insertHB(userEventErc);
    }    

}
