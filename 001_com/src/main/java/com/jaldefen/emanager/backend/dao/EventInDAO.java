/*
 * Finds, saves and deletes inbound event records through the cntSQL connection and converter
 * inherited from SQLH. The path is always the same: web beans become persistence records,
 * operation and dateEvent criteria are added, and cmdHome runs them. The eventType argument
 * chooses one of two operation criteria via EVENT_IN_IDEAS and EVENT_IN_CUSTOM. The delete by
 * criteria can also scope rows to a user's ERC. findEventIn and modify log every exception and
 * throw DBMSException(0), while the delete methods let BackendException propagate unchanged.
 */
package com.jaldefen.emanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.event.EventIn;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.event.EventInBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.Iterator;
import java.util.List;

public class EventInDAO extends SQLH {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" +
                                               "5725-T18\n" +
                                               "(C)Copyright IBM Corp. 2014-2016.\n" +
                                               "US Government Users Restricted Rights - Use, duplication or\n" +
                                               "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
                                               "\n";

    public EventInDAO(ILogger logger) {

        super(logger);
    }

    /**
     * Compared with equals against eventType. 1 adds the operation criterion with 500L and third
     * argument 1, and 0 adds it with 12. Null or any other value adds none.
     */
    public static final Integer EVENT_IN_CUSTOM = 1;
    public static final Integer EVENT_IN_IDEAS = 0;
    

    /**
     * Unlike EventDAO.findEventIn, there is no user scoping here. The query is built only from the
     * bean's fields, the optional eventType and the date range.
     */
    public BeanList<EventInBean> findEventIn(EventInBean eventInBean, Integer eventType, Paging p)
        throws BackendException {

        String dbUser = cntSQL.dbUser;
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("START ");
        try {
            if (eventInBean == null) {
                eventInBean = new EventInBean();
            }
            EventIn eIN = (EventIn) converter.AB2HB(eventInBean);

            if (eventType != null) {
                if (eventType.equals(EVENT_IN_IDEAS)) {
                    eIN.addCriteria("operation", 500L, 12);
                }
                if (eventType.equals(EVENT_IN_CUSTOM)) {
                    eIN.addCriteria("operation", 500L, 1);
                }
            }
            if (eventInBean.getDataDal() != null) {
                eIN.addCriteria("dateEvent", eventInBean.getDataDal(), 1);
            }
            if (eventInBean.getDataAl() != null) {
                eIN.addCriteria("dateEvent", eventInBean.getDataAl(), 2);
            }
            // An id order is added only when the bean has no non-empty order-by clause.
            if (eventInBean.getOrderByClause() == null || eventInBean.getOrderByClause().isEmpty()) {
                eIN.addOrder("id", 1);
            }

            List<?> l = cntSQL.cmdHome.findByCriteria(eIN, p);
            // An empty result returns null rather than an empty BeanList, so callers must check
            // for null.
            if (l.size() == 0)
                return null;

            BeanList<EventInBean> bl = converter.list2BeanList(l);

            // The same Paging object passed to the query is attached to the returned list.
            bl.setPaging(p);

            Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("STOP ");

            return bl;
        } catch (Exception e) {
            logger.error(e);
            throw new DBMSException(0);
        }
    }

    /**
     * A null or empty list returns before the STOP log. Each bean is converted and passed to
     * checkID with false. Only records whose key comes back non-null are removed, so entries that
     * match nothing are skipped.
     */
    public void deleteEventIn(BeanList<EventInBean> bean) throws BackendException {

        String dbUser = cntSQL.dbUser;
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("START ");

        if ((bean == null) || (bean.isEmpty()))
            return;
        Iterator<EventInBean> itr = bean.iterator();
        while (itr.hasNext()) {
            EventInBean eventInBean = itr.next();
            EventIn eIn = (EventIn) converter.AB2HB(eventInBean);
            eIn = (EventIn) cntSQL.cmdHome.checkID(eIn, false);
            if (eIn.getKey() != null)
                cntSQL.cmdHome.remove(eIn);
        }
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("STOP ");

    }

    /**
     * A null bean returns null and nothing is saved. Otherwise the record is saved or updated and
     * account event 108 is written. The saved record is then converted back and returned.
     */
    public EventInBean modify(EventInBean bean) throws BackendException {
        try {
            if (bean == null) {
                return null;
            }
            EventIn eIn = (EventIn) converter.AB2HB(bean);
            eIn = cntSQL.cmdHome.saveORupdate(eIn);

            int event = 108;
            // The id is read from the record returned by saveORupdate, so the account entry refers
            // to the saved row. The target is left empty, and the user and operation come from
            // cntSQL.
            String what = "" + eIn.getId();
            String toWho = "";
            String who = cntSQL.lastModUser;
            writeToAccount(event, what, toWho, who, cntSQL.cod_operation);

            bean = (EventInBean) converter.HB2AB(eIn);
        } catch (Exception e) {
            logger.error(e);
            throw new DBMSException(0);
        }
        return bean;
    }

    
    /**
     * Returns the row count from deleteByCriteria. It returns 0 without deleting when filter is
     * null, or when a given user has a null or negative ERC. With a null userBean, no ERC scoping
     * is added.
     */
    public int deleteEventInByCriteria(EventInBean filter, UserBean userBean, Integer eventType) throws BackendException {
        String dbUser = cntSQL.dbUser;
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("START ");

        if (filter == null) {
            Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE)
                .debug("Cannot  delete event in with null as filter");
            return 0;
        }
        EventIn eIn = (EventIn) converter.AB2HB(filter);

        if (userBean != null) {
            Person p = (Person) converter.AB2HB(userBean);
            p = (Person) cntSQL.cmdHome.checkID(p, true);
            if (p.getUserErc() == null || p.getUserErc() < 0) {
                Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE)
                    .debug("Cannot delete event in as person usererc is null");
                return 0;
            }
            eIn.setErc("USER_ERC");
            eIn.setExtTable(p.getUserErc());
        }
        
        // For example, eventType 1 with only dataDal set adds two criteria: operation with 500L
        // and 1, and dateEvent with dataDal and 1.
        if (eventType != null) {
            if (eventType.equals(EVENT_IN_IDEAS)) {
                eIn.addCriteria("operation", 500L, 12);
            }
            if (eventType.equals(EVENT_IN_CUSTOM)) {
                eIn.addCriteria("operation", 500L, 1);
            }
        }

        if (filter.getDataDal() != null) {
            eIn.addCriteria("dateEvent", filter.getDataDal(), 1);
        }
        if (filter.getDataAl() != null) {
            eIn.addCriteria("dateEvent", filter.getDataAl(), 2);
        }

        int rowsDeleted = cntSQL.cmdHome.deleteByCriteria(eIn);

        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("STOP ");
        return rowsDeleted;
    }

}
