/*
 * Reads and deletes inbound and outbound event records through the cntSQL connection and converter
 * inherited from SQLH. Each lookup follows the same path. The user bean is resolved to a Person
 * through checkID, and the method returns an empty page when that person has no usable ERC. The
 * event bean is then converted to a persistence record, dateEvent, operation and order criteria
 * are added, the record is run through cmdHome.findByCriteria with the caller's Paging, and the
 * rows are converted back with list2BeanList. Deletes convert the bean, pass it through checkID
 * and hand it to cmdHome.delete.
 */
package com.jaldefen.emanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.event.EventIn;
import com.jaldefen.profilemanager.backend.hbean.event.EventOut;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.event.EventInBean;
import com.jaldefen.profilemanager.common.bean.event.EventOutBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.Date;
import java.util.List;

public class EventDAO extends SQLH {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" +
                                               "5725-T18\n" +
                                               "(C)Copyright IBM Corp. 2014-2016.\n" +
                                               "US Government Users Restricted Rights - Use, duplication or\n" +
                                               "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
                                               "\n";

    public EventDAO(ILogger logger) {

        super(logger);
    }
    
    /**
     * Compared with equals against findEventIn's eventType. A match adds the operation criterion
     * with 500L and third argument 1.
     */
    public static Integer EVENT_CUSTOM = 1;
    
    /**
     * Compared the same way. A match adds the operation criterion with 500L and third argument 12.
     * A null eventType, or any other value, adds no operation criterion.
     */
    public static Integer EVENT_IDEAS = 0;


    /**
     * Delegates with a null eventType, so no operation criterion is added. The query is then
     * filtered only by the bean's own fields, the user's ERC and the date range.
     */
    @Deprecated
    public BeanList<EventInBean> findEventIn(EventInBean eventInBean, UserBean userBean,  Paging paging)
        throws BackendException {
        return findEventIn(eventInBean, userBean, null, paging);
    }

    public BeanList<EventInBean> findEventIn(EventInBean eventInBean, UserBean userBean, Integer eventType, Paging paging)
        throws BackendException {

        String dbUser = cntSQL.dbUser;
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("START ");
        // The user is converted and passed through checkID with true. The Person it returns
        // supplies the ERC used to scope the query.
        Person p = (Person) converter.AB2HB(userBean);

        p = (Person) cntSQL.cmdHome.checkID(p, true);
        // A person with a null or negative ERC gets an empty BeanList with a fresh Paging, and no
        // query runs.
        if (p.getUserErc() == null || p.getUserErc() < 0) {
            BeanList<EventInBean> blResult = new BeanList<EventInBean>();
            blResult.setPaging(new Paging());
            return blResult;
        }

        if (eventInBean == null)
            eventInBean = new EventInBean();

        EventIn eventIn = (EventIn) converter.AB2HB(eventInBean);
        // If the converter yields null, an empty EventIn is used so the criteria below still have
        // a record to attach to.
        if (eventIn == null)
            eventIn = new EventIn();
        Long operation = eventInBean.getOperation(); /* devo passare l'operation sotto */
        if (eventType != null) {
            if (eventType.equals(EVENT_IDEAS)) {
                eventIn.addCriteria("operation", 500L, 12);
            }
            if (eventType.equals(EVENT_CUSTOM)) {
                eventIn.addCriteria("operation", 500L, 1);
            }
        }
        // The operation read from the bean before the eventType criteria is set on the record
        // afterwards. The record therefore carries both the bean's operation and any operation
        // criterion.
        eventIn.setOperation(operation);
        // These two settings tie the record used as the query to the person's ERC value, with
        // USER_ERC as the ERC field and the person's ERC as the external table value.
        eventIn.setErc("USER_ERC");
        eventIn.setExtTable(p.getUserErc());
        Date alDate = eventInBean.getDataAl();
        // Each date is added only when set. The end date (dataAl) uses third argument 2 and the
        // start date (dataDal) uses 1.
        if (alDate != null)
            eventIn.addCriteria("dateEvent", alDate, 2);
        Date dalDate = eventInBean.getDataDal();
        if (dalDate != null)
            eventIn.addCriteria("dateEvent", dalDate, 1);
        eventIn.addOrder("id", 1);
        // Paging goes straight to findByCriteria. The returned list is not given it here, unlike
        // EventInDAO.findEventIn, which calls setPaging.
        List<?> list = cntSQL.cmdHome.findByCriteria(eventIn, paging);

        BeanList<EventInBean> bl = converter.list2BeanList(list);
        return bl;
    }

    /**
     * Same flow as findEventIn, but with no eventType or operation handling. The record is matched
     * by the person's id, not by ERC fields, yet a null or negative ERC still returns the empty
     * page before any query.
     */
    public BeanList<EventOutBean> findEventOut(EventOutBean eventOutBean, UserBean userBean, Paging paging)
        throws BackendException {

        String dbUser = cntSQL.dbUser;
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("START ");
        Person p = (Person) converter.AB2HB(userBean);

        p = (Person) cntSQL.cmdHome.checkID(p, true);
        if (p.getUserErc() == null || p.getUserErc() < 0) {
            BeanList<EventOutBean> blResult = new BeanList<EventOutBean>();
            blResult.setPaging(new Paging());
            return blResult;
        }

        if (eventOutBean == null)
            eventOutBean = new EventOutBean();

        // Unlike findEventIn, the converted record is used without a fallback to a new instance.
        EventOut eventOut = (EventOut) converter.AB2HB(eventOutBean);
        eventOut.setPerson(p.getId());
        Date alDate = eventOutBean.getDataAl();
        if (alDate != null)
            eventOut.addCriteria("dateEvent", alDate, 2);
        Date dalDate = eventOutBean.getDataDal();
        if (dalDate != null)
            eventOut.addCriteria("dateEvent", dalDate, 1);
        eventOut.addOrder("id", 1);
        List<?> list = cntSQL.cmdHome.findByCriteria(eventOut, paging);
        BeanList<EventOutBean> bl = converter.list2BeanList(list);
        return bl;
    }

    /**
     * A null or empty list returns null at once. Otherwise each bean's ID attribute is used to
     * load the stored record through findById. ERCSTATUS, STATE and SYNCSTATUS are then set to 0
     * and TRACE to an empty string on that record. An exception while setting these is logged and
     * the loop moves to the next bean. The method returns null for every input.
     */
    public BeanList<AbstractBean> rielaboraEventi(BeanList<AbstractBean> bl) throws BackendException {
        Bean hBean = null;
        AbstractBean bean = null;
        if ((bl == null) || (bl.isEmpty()))
            return null;
        for (int i = 0; i < bl.size(); i++) {
            bean = bl.get(i);
            hBean = converter.AB2HB(bean);
            // The ID attribute must hold a Long. Any other type throws ClassCastException here,
            // outside the try block, which ends the loop.
            Long id = (Long) bean.getAttribute("ID");
            hBean.setId(id);
            hBean = (Bean) cntSQL.cmdHome.findById(id, hBean);
            try {
                hBean.setAttribute("ERCSTATUS", 0L);
                hBean.setAttribute("STATE", 0L);
                hBean.setAttribute("TRACE", "");
                hBean.setAttribute("SYNCSTATUS", 0L);
            } catch (Exception e) {
                logger.error(e);
            }
        }
        return null;
    }

    /**
     * The converted record is passed through checkID with true and then deleted.
     * EventInDAO.deleteEventIn instead passes false and skips records whose key comes back null.
     */
    public void deleteEventIn(EventInBean eventInBean) throws BackendException {

        String dbUser = cntSQL.dbUser;
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("START ");
        EventIn eventIn = (EventIn) converter.AB2HB(eventInBean);
        eventIn = (EventIn) cntSQL.cmdHome.checkID(eventIn, true);
        cntSQL.cmdHome.delete(eventIn);
    }

    /**
     * Outbound counterpart of deleteEventIn, with the same checkID-then-delete order.
     */
    public void deleteEventOut(EventOutBean eventOutBean) throws BackendException {

        String dbUser = cntSQL.dbUser;
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("START ");
        EventOut eventOut = (EventOut) converter.AB2HB(eventOutBean);
        eventOut = (EventOut) cntSQL.cmdHome.checkID(eventOut, true);
        cntSQL.cmdHome.delete(eventOut);

    }

}
