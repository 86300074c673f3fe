/*
 * Reads, updates and deletes outgoing event records. It converts between the bean form callers use
 * and the persistent EventOut form through the inherited converter, and runs every query through
 * cntSQL.cmdHome. Filters are built by copying a bean onto an EventOut and adding date and
 * priority criteria. The filter then either fetches a page, with a Person lookup per row to fill
 * the person code, or deletes in one criteria call. Row-by-row deletes reload each record with
 * checkID and skip those without a key, while modify saves a record and then writes an account
 * entry.
 */
package com.jaldefen.emanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.event.EventOut;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.event.EventOutBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.List;

public class EventOutDAO
extends SQLH {
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    public EventOutDAO(ILogger logger) {
        super(logger);
    }

    /**
     * Returns null, not an empty list, when the query finds nothing, so callers must check for
     * null. A null filter bean is treated as an empty one. Any exception, including one from the
     * per-row person lookup, is logged and rethrown as DBMSException(0).
     */
    public BeanList<EventOutBean> findEventOut(EventOutBean eventOutBean, Paging p) throws BackendException {
        String dbUser = this.cntSQL.dbUser;
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("START ");
        try {
            if (eventOutBean == null) {
                eventOutBean = new EventOutBean();
            }
            EventOut eOUT = (EventOut)this.converter.AB2HB(eventOutBean);
            // DataDal and DataAl each add their own criterion on dateEvent, with codes 1 and 2, so
            // either bound can be given alone.
            if (eventOutBean.getDataDal() != null) {
                eOUT.addCriteria("dateEvent", eventOutBean.getDataDal(), 1);
            }
            if (eventOutBean.getDataAl() != null) {
                eOUT.addCriteria("dateEvent", eventOutBean.getDataAl(), 2);
            }
            if (eventOutBean.getPriority() != null) {
                eOUT.addCriteria("priority", eventOutBean.getPriority(), 4);
            }
            // The id ordering is added only when the bean carries no order-by clause of its own.
            if (eventOutBean.getOrderByClause() == null || eventOutBean.getOrderByClause().isEmpty()) {
                eOUT.addOrder("id", 1);
            }
            List list = this.cntSQL.cmdHome.findByCriteria(eOUT, p);
            if (list.size() == 0) {
                return null;
            }
            // The first element carries the paging information
            p = (Paging)list.get(0);
            // The paging element must be removed before the loop, because the loop casts every
            // remaining element to EventOut.
            list.remove(0);
            BeanList<EventOutBean> bl = new BeanList<EventOutBean>();
            for (EventOut eventOutTmp : (List<EventOut>)list) {
                EventOutBean eB = (EventOutBean)this.converter.HB2AB(eventOutTmp);
                // An event that references a person gets that person's code through a separate
                // checkID lookup, which is one extra query for each such row.
                if (eventOutTmp.getPerson() != null) {
                    Person p1 = new Person();
                    p1.setId(eventOutTmp.getPerson());
                    p1 = (Person)this.cntSQL.cmdHome.checkID(p1, false);
                    eB.setPersonCode(p1.getCode());
                }
                bl.add(eB);
            }
            // The list carries the paging object read from the result, not the one passed in.
            bl.setPaging(p);
            Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("STOP ");
            return bl;
        }
        catch (Exception e) {
            this.logger.error(e);
            throw new DBMSException(0);
        }
    }

    /**
     * Each bean is reloaded with checkID, and one whose reloaded key is null is skipped rather
     * than treated as an error. A null or empty list returns without touching the database.
     * Exceptions are not wrapped here, unlike in findEventOut and modify.
     */
    public void deleteEventOut(BeanList<EventOutBean> bean) throws BackendException {
        String dbUser = this.cntSQL.dbUser;
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("START ");
        if (bean == null || bean.isEmpty()) {
            return;
        }
        for (EventOutBean eventOutBean : bean) {
            EventOut eO = (EventOut)this.converter.AB2HB(eventOutBean);
            if ((eO = (EventOut)this.cntSQL.cmdHome.checkID(eO, false)).getKey() == null) continue;
            this.cntSQL.cmdHome.remove(eO);
        }
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("STOP ");
    }

    /**
     * Uses the same reload-and-skip loop as deleteEventOut, but also keeps records depending on
     * their state and ercStatus.
     */
    public void deleteEventOutWithoutErcStatus(BeanList<EventOutBean> bean) throws BackendException {
        String dbUser = this.cntSQL.dbUser;
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("START ");
        if (bean == null || bean.isEmpty()) {
            return;
        }
        for (EventOutBean eventOutBean : bean) {
            EventOut eO = (EventOut)this.converter.AB2HB(eventOutBean);
            if ((eO = (EventOut)this.cntSQL.cmdHome.checkID(eO, false)).getKey() == null) continue;
            Long ruleEngineStatus = eO.getState();
            Long ercStatus = eO.getErcStatus();
            // A record is kept when either status is null, or when state is 1 and ercStatus is 0,
            // and it is removed otherwise. For example, state 1 with ercStatus 0 stays, state 1
            // with ercStatus 1 is removed, and state 2 with ercStatus 0 is removed.
            if (ruleEngineStatus == null || ercStatus == null || ruleEngineStatus.longValue() == 1L && ercStatus.longValue() == 0L) continue;
            this.cntSQL.cmdHome.remove(eO);
        }
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("STOP ");
    }

    /**
     * Null input returns null with no save and no account entry.
     */
    public EventOutBean modify(EventOutBean eoutBean) throws BackendException {
        try {
            if (eoutBean == null) {
                return null;
            }
            EventOut eventOut = (EventOut)this.converter.AB2HB(eoutBean);
            eventOut = this.cntSQL.cmdHome.saveORupdate(eventOut);
            // The account entry is written only after saveORupdate returns, using the id of the
            // returned object and an empty toWho. If the save throws, no entry is written and the
            // error surfaces as DBMSException(0).
            int event = 110;
            String what = "" + eventOut.getId();
            String toWho = "";
            String who = this.cntSQL.lastModUser;
            this.writeToAccount(event, what, toWho, who, this.cntSQL.cod_operation);
            eoutBean = (EventOutBean)this.converter.HB2AB(eventOut);
            return eoutBean;
        }
        catch (Exception e) {
            this.logger.error(e);
            throw new DBMSException(0);
        }
    }

    /**
     * Deletes every event matching the filter in one deleteByCriteria call and returns the count
     * it reports. A null filter deletes nothing and returns 0.
     */
    public int deleteEventOutByCriteria(EventOutBean eventOutBean, UserBean userBean) throws BackendException {
        String dbUser = this.cntSQL.dbUser;
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("START ");
        if (eventOutBean == null) {
            Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("Cannot  delete event out with null as filter");
            return 0;
        }
        EventOut eOUT = (EventOut)this.converter.AB2HB(eventOutBean);
        // A given user is reloaded with checkID, and its id replaces any person already set on the
        // filter. A userErc that is null or negative stops the delete with 0. A null user leaves
        // the person field as the converter set it.
        if (userBean != null) {
            Person p = (Person)this.converter.AB2HB(userBean);
            p = (Person)this.cntSQL.cmdHome.checkID(p, true);
            if (p.getUserErc() == null || p.getUserErc() < 0L) {
                Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("Cannot delete event out as person usererc is null");
                return 0;
            }
            eOUT.setPerson(p.getId());
        }
        if (eventOutBean.getDataDal() != null) {
            eOUT.addCriteria("dateEvent", eventOutBean.getDataDal(), 1);
        }
        if (eventOutBean.getDataAl() != null) {
            eOUT.addCriteria("dateEvent", eventOutBean.getDataAl(), 2);
        }
        int rowDeleted = this.cntSQL.cmdHome.deleteByCriteria(eOUT);
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("STOP ");
        return rowDeleted;
    }

    public int deleteEventOutByCriteriaWithoutErcStatus(EventOutBean eventOutBean, UserBean userBean) throws BackendException {
        String dbUser = this.cntSQL.dbUser;
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("START ");
        if (eventOutBean == null) {
            Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("Cannot  delete event out with null as filter");
            return 0;
        }
        EventOut eOUT = (EventOut)this.converter.AB2HB(eventOutBean);
        if (userBean != null) {
            Person p = (Person)this.converter.AB2HB(userBean);
            p = (Person)this.cntSQL.cmdHome.checkID(p, true);
            if (p.getUserErc() == null || p.getUserErc() < 0L) {
                Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("Cannot delete event out as person usererc is null");
                return 0;
            }
            eOUT.setPerson(p.getId());
        }
        if (eventOutBean.getDataDal() != null) {
            eOUT.addCriteria("dateEvent", eventOutBean.getDataDal(), 1);
        }
        if (eventOutBean.getDataAl() != null) {
            eOUT.addCriteria("dateEvent", eventOutBean.getDataAl(), 2);
        }
        // state 1 and ercStatus 0 are added as OR criteria with code 9, the same values
        // deleteEventOutWithoutErcStatus checks per record. How they combine with the date and
        // person criteria is left to addOrCriteria and deleteByCriteria.
        eOUT.addOrCriteria("state", 1L, 9);
        eOUT.addOrCriteria("ercStatus", 0L, 9);
        int rowDeleted = this.cntSQL.cmdHome.deleteByCriteria(eOUT);
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("STOP ");
        return rowDeleted;
    }
}
