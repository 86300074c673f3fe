/*
 * Queries and deletes target events, and saves single target events, through the inherited
 * converter and cntSQL.cmdHome. A filter combines an optional event type that adds fixed criteria
 * on the operation field, optional dates, and an optional password configuration. When any pwdcfg
 * field is set, the configuration is resolved with checkID, its Target rows are fetched, and their
 * values become criteria on the target field. findEventTarget and deleteEventTargetByCriteria
 * build these filters the same way, except for how a single matching target is added. modify saves
 * a record and then writes an account entry.
 */
package com.jaldefen.emanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Pwdcfg;
import com.jaldefen.profilemanager.backend.hbean.Target;
import com.jaldefen.profilemanager.backend.hbean.event.EventTarget;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.List;

public class EventTargetDAO
extends SQLH {
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n5725-T18\n(C)Copyright Acme Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
    /**
     * These are the event type codes taken by findEventTarget and deleteEventTargetByCriteria.
     * Each selects fixed criteria on the operation field, and any other value adds none.
     */
    public static final Integer EVENT_TARGET_CUSTOM = 1;
    public static final Integer EVENT_TARGET_IDEAS = 0;
    public static final Integer EVENT_TARGET_READ_FROM = 2;
    public static final Integer EVENT_TARGET_ROLE_STRUCTURE = 3;

    public EventTargetDAO(ILogger logger) {
        super(logger);
    }

    /**
     * Returns null instead of an empty list, both when no event matches and when the password
     * configuration has no targets. A null filter bean is treated as an empty one. Exceptions,
     * including those from the pwdcfg and target lookups, are logged and rethrown as
     * DBMSException(0).
     */
    public BeanList<EventTargetBean> findEventTarget(EventTargetBean eventTargetBean, Integer eventType, Paging p) throws BackendException {
        String dbUser = this.cntSQL.dbUser;
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("START ");
        try {
            if (eventTargetBean == null) {
                eventTargetBean = new EventTargetBean();
            }
            EventTarget eT = (EventTarget)this.converter.AB2HB(eventTargetBean);
            // The type checks are separate ifs, but the four constants differ, so at most one
            // branch runs. Any other value, such as 7, adds no operation criterion. ROLE_STRUCTURE
            // is the only type that adds two criteria: 28 with code 2 and 25 with code 1.
            if (eventType != null) {
                if (eventType.equals(EVENT_TARGET_IDEAS)) {
                    eT.addCriteria("operation", 500L, 12);
                }
                if (eventType.equals(EVENT_TARGET_CUSTOM)) {
                    eT.addCriteria("operation", 500L, 1);
                }
                if (eventType.equals(EVENT_TARGET_READ_FROM)) {
                    eT.addCriteria("operation", 24L, 2);
                }
                if (eventType.equals(EVENT_TARGET_ROLE_STRUCTURE)) {
                    eT.addCriteria("operation", 28L, 2);
                    eT.addCriteria("operation", 25L, 1);
                }
            }
            if (eventTargetBean.getDataAl() != null) {
                eT.addCriteria("dateEvent", eventTargetBean.getDataAl(), 2);
            }
            if (eventTargetBean.getDataDal() != null) {
                eT.addCriteria("dateEvent", eventTargetBean.getDataDal(), 1);
            }
            // Any one of id, name or description is enough to start the lookup. checkID is called
            // with true here, unlike the false used when reloading events. The resolved Pwdcfg is
            // the only field set on a new Target probe.
            if (eventTargetBean.getPwdcfg_id() != null || eventTargetBean.getPwdcfg_name() != null || eventTargetBean.getPwdcfg_desc() != null) {
                Pwdcfg pwdcfg = new Pwdcfg();
                pwdcfg.setId(eventTargetBean.getPwdcfg_id());
                pwdcfg.setName(eventTargetBean.getPwdcfg_name());
                pwdcfg.setDescription(eventTargetBean.getPwdcfg_desc());
                pwdcfg = (Pwdcfg)this.cntSQL.cmdHome.checkID(pwdcfg, true);
                Target t = new Target();
                t.setPwdcfg(pwdcfg);
                List<Target> listTarget = this.cntSQL.cmdHome.findByCriteria(t);
                // A single target becomes a plain criterion. Several targets become OR criteria.
                // A config with no targets matches no event.
                if (listTarget.isEmpty()) {
                    return null;
                }
                if (listTarget.size() == 1) {
                    eT.addCriteria("target", listTarget.get(0).getValue(), 4);
                } else {
                    for (Target target : listTarget) {
                        eT.addOrCriteria("target", target.getValue(), 4);
                    }
                }
            }
            // The default id ordering applies only when the bean has no order-by clause of its
            // own.
            if (eventTargetBean.getOrderByClause() == null || eventTargetBean.getOrderByClause().isEmpty()) {
                eT.addOrder("id", 1);
            }
            // The whole result list goes to list2BeanList. Unlike findEventOut, no element is
            // removed first and p is not reassigned.
            List list = this.cntSQL.cmdHome.findByCriteria(eT, p);
            if (list.size() == 0) {
                return null;
            }
            BeanList<EventTargetBean> bl = this.converter.list2BeanList(list);
            Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("STOP ");
            return bl;
        }
        catch (Exception e) {
            this.logger.error(e);
            throw new DBMSException(0);
        }
    }

    /**
     * Each listed event is reloaded with checkID, and one whose reloaded key is null is skipped. A
     * null or empty list does nothing. Exceptions are not caught or wrapped here.
     */
    public void deleteEventTarget(BeanList<EventTargetBean> bean) throws BackendException {
        String dbUser = this.cntSQL.dbUser;
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("START ");
        if (bean == null || bean.isEmpty()) {
            return;
        }
        for (EventTargetBean eventTargetBean : bean) {
            EventTarget eT = (EventTarget)this.converter.AB2HB(eventTargetBean);
            if ((eT = (EventTarget)this.cntSQL.cmdHome.checkID(eT, false)).getKey() == null) continue;
            this.cntSQL.cmdHome.remove(eT);
        }
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("STOP ");
    }

    /**
     * Deletes all events matching the filter in one deleteByCriteria call and returns its count,
     * and a null filter returns 0. Errors are not caught and wrapped, unlike in findEventTarget.
     */
    public int deleteEventTargetByCriteria(EventTargetBean filter, Integer eventType) throws BackendException {
        String dbUser = this.cntSQL.dbUser;
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("START ");
        if (filter == null) {
            Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("Cannot  delete event target with null as filter");
            return 0;
        }
        EventTarget eT = (EventTarget)this.converter.AB2HB(filter);
        // These are the same operation criteria as findEventTarget: only ROLE_STRUCTURE adds two,
        // and an unknown type adds none.
        if (eventType != null) {
            if (eventType.equals(EVENT_TARGET_IDEAS)) {
                eT.addCriteria("operation", 500L, 12);
            }
            if (eventType.equals(EVENT_TARGET_CUSTOM)) {
                eT.addCriteria("operation", 500L, 1);
            }
            if (eventType.equals(EVENT_TARGET_READ_FROM)) {
                eT.addCriteria("operation", 24L, 2);
            }
            if (eventType.equals(EVENT_TARGET_ROLE_STRUCTURE)) {
                eT.addCriteria("operation", 28L, 2);
                eT.addCriteria("operation", 25L, 1);
            }
        }
        if (filter.getDataAl() != null) {
            eT.addCriteria("dateEvent", filter.getDataAl(), 2);
        }
        if (filter.getDataDal() != null) {
            eT.addCriteria("dateEvent", filter.getDataDal(), 1);
        }
        // Runs when any one pwdcfg field is set, and resolves the configuration with
        // checkID(pwdcfg, true) as findEventTarget does.
        if (filter.getPwdcfg_id() != null || filter.getPwdcfg_name() != null || filter.getPwdcfg_desc() != null) {
            Pwdcfg pwdcfg = new Pwdcfg();
            pwdcfg.setId(filter.getPwdcfg_id());
            pwdcfg.setName(filter.getPwdcfg_name());
            pwdcfg.setDescription(filter.getPwdcfg_desc());
            pwdcfg = (Pwdcfg)this.cntSQL.cmdHome.checkID(pwdcfg, true);
            Target t = new Target();
            t.setPwdcfg(pwdcfg);
            List<Target> listTarget = this.cntSQL.cmdHome.findByCriteria(t);
            // Every matching target is always added as an OR criterion, even when there is only
            // one. If the config has no targets, nothing matches and no row is deleted.
            if (listTarget.isEmpty()) {
                Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("STOP ");
                return 0;
            }
            for (Target target : listTarget) {
                eT.addOrCriteria("target", target.getValue(), 4);
            }
        }
        int rowDeleted = this.cntSQL.cmdHome.deleteByCriteria(eT);
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("STOP ");
        return rowDeleted;
    }

    /**
     * Null input returns null with no save. Any failure, in the save or in the account entry, is
     * logged and rethrown as DBMSException(0).
     */
    public EventTargetBean modify(EventTargetBean eventTargetBean) throws BackendException {
        try {
            if (eventTargetBean == null) {
                return null;
            }
            EventTarget eventTarget = (EventTarget)this.converter.AB2HB(eventTargetBean);
            eventTarget = this.cntSQL.cmdHome.saveORupdate(eventTarget);
            // The account entry follows the same pattern as EventOutDAO.modify. It is written only
            // after the save returns, so what holds the id of the returned object.
            int event = 111;
            String what = "" + eventTarget.getId();
            String toWho = "";
            String who = this.cntSQL.lastModUser;
            this.writeToAccount(event, what, toWho, who, this.cntSQL.cod_operation);
            // The returned bean is converted from the object saveORupdate returned, not from the
            // input bean.
            eventTargetBean = (EventTargetBean)this.converter.HB2AB(eventTarget);
            return eventTargetBean;
        }
        catch (Exception e) {
            this.logger.error(e);
            throw new DBMSException(0);
        }
    }
}
