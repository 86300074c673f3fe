/*
 * Finds, creates, saves and deletes internal event records, each describing a pair of entities,
 * through the cntSQL connection and converter inherited from SQLH. Lookups and deletes by criteria
 * build a persistence record from the bean and add dateEvent criteria before calling cmdHome.
 * insert copies name, description and attr1 to attr5 from two entity beans into one record, adding
 * a code when the first is an entitlement. modify also writes account event 109. Failures inside
 * the try blocks are logged and rethrown as DBMSException(0).
 */
package com.jaldefen.emanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.event.EventInternal;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.event.EventInternalBean;
import com.jaldefen.profilemanager.common.enumerations.EventInternalEntityType;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.Iterator;
import java.util.List;

public class EventInternalDAO extends SQLH {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" +
                                               "5725-T18\n" +
                                               "(C)Copyright IBM Corp. 2014-2016.\n" +
                                               "US Government Users Restricted Rights - Use, duplication or\n" +
                                               "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
                                               "\n";

    public EventInternalDAO(ILogger logger) {
        super(logger);
    }

    /**
     * Returns null, not an empty list, when nothing matches. It adds an id order only when the
     * bean has no non-empty order-by clause.
     */
    public BeanList<EventInternalBean> findEventInternal(EventInternalBean eventInternalBean, Integer eventType, Paging p) throws BackendException {
        String dbUser = cntSQL.dbUser;
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("START ");
        try {
            if (eventInternalBean == null) {
                eventInternalBean = new EventInternalBean();
            }
            EventInternal eInternal = (EventInternal) converter.AB2HB(eventInternalBean);
            
            if (eventInternalBean.getDataDal() != null) {
                eInternal.addCriteria("dateEvent", eventInternalBean.getDataDal(), 1);
            }
            if (eventInternalBean.getDataAl() != null) {
                eInternal.addCriteria("dateEvent", eventInternalBean.getDataAl(), 2);
            }
            
            if (eventInternalBean.getOrderByClause() == null || eventInternalBean.getOrderByClause().isEmpty()) {
                eInternal.addOrder("id", 1);
            }

            // The paging argument is passed to the query, but it is not attached to the returned
            // list, unlike EventInDAO.findEventIn.
            List<?> l = cntSQL.cmdHome.findByCriteria(eInternal, p);
            if (l.size() == 0)
                return null;

            BeanList<EventInternalBean> bl = converter.list2BeanList(l);

            Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("STOP ");

            return bl;
        } catch (Exception e) {
            logger.error(e);
            throw new DBMSException(0);
        }
    }

    /**
     * Same per-record flow as EventInDAO.deleteEventIn: checkID with false, then remove only when
     * a key comes back. A null or empty list returns before the STOP log.
     */
    public void deleteEventIn(BeanList<EventInternalBean> bean) throws BackendException {

        String dbUser = cntSQL.dbUser;
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("START ");

        if ((bean == null) || (bean.isEmpty()))
            return;
        Iterator<EventInternalBean> itr = bean.iterator();
        while (itr.hasNext()) {
            EventInternalBean eventInBean = itr.next();
            EventInternal eIn = (EventInternal) converter.AB2HB(eventInBean);
            eIn = (EventInternal) cntSQL.cmdHome.checkID(eIn, false);
            if (eIn.getKey() != null)
                cntSQL.cmdHome.remove(eIn);
        }
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("STOP ");

    }

    /**
     * A null bean returns null. Otherwise the record is saved or updated, and account event 109 is
     * written with the saved id, an empty target, cntSQL.lastModUser and cod_operation. The saved
     * record is then converted back and returned.
     */
    public EventInternalBean modify(EventInternalBean bean) throws BackendException {
        try {
            if (bean == null) {
                return null;
            }
            EventInternal eIn = (EventInternal) converter.AB2HB(bean);
            eIn = cntSQL.cmdHome.saveORupdate(eIn);

            int event = 109;
            String what = "" + eIn.getId();
            String toWho = "";
            String who = cntSQL.lastModUser;
            writeToAccount(event, what, toWho, who, cntSQL.cod_operation);

            bean = (EventInternalBean) converter.HB2AB(eIn);
        } catch (Exception e) {
            logger.error(e);
            throw new DBMSException(0);
        }
        return bean;
    }

    /**
     * A null entity1 returns null and nothing is saved. A null initialBean is replaced with an
     * empty one, so the record is built from the entities alone. Unlike modify, no account event
     * is written.
     */
    public EventInternalBean insert(EventInternalBean initialBean, AbstractBean entity1, AbstractBean entity2, Integer oper) throws BackendException {
        if(entity1 == null) {
            return null;
        }
        
        if (initialBean == null)
            initialBean = new EventInternalBean();

        Long operation = oper.longValue();
        try {
            EventInternal eIn = (EventInternal) converter.AB2HB(initialBean);
            
            // Seven fields (name, description and attr1 to attr5) are copied from entity1 into the
            // matching entity1 attributes. The same seven are then copied from entity2 into the
            // entity2 attributes.
            eIn.setAttribute("entity1Name", entity1.getAttribute("name"));
            eIn.setAttribute("entity1Desc", entity1.getAttribute("description"));
            eIn.setAttribute("entity1Attr1", entity1.getAttribute("attr1"));
            eIn.setAttribute("entity1Attr2", entity1.getAttribute("attr2"));
            eIn.setAttribute("entity1Attr3", entity1.getAttribute("attr3"));
            eIn.setAttribute("entity1Attr4", entity1.getAttribute("attr4"));
            eIn.setAttribute("entity1Attr5", entity1.getAttribute("attr5"));

            eIn.setAttribute("entity2Name", entity2.getAttribute("name"));
            eIn.setAttribute("entity2Desc", entity2.getAttribute("description"));
            eIn.setAttribute("entity2Attr1", entity2.getAttribute("attr1"));
            eIn.setAttribute("entity2Attr2", entity2.getAttribute("attr2"));
            eIn.setAttribute("entity2Attr3", entity2.getAttribute("attr3"));
            eIn.setAttribute("entity2Attr4", entity2.getAttribute("attr4"));
            eIn.setAttribute("entity2Attr5", entity2.getAttribute("attr5"));
           
            /* gestisco i casi a parte */
            switch (EventInternalEntityType.getByClass(entity1)) {
                // Only an entity1 classed as ENTITLEMENT gets its code stored, by casting it to
                // EntitlementBean. Every other type keeps only the copied attributes.
                case ENTITLEMENT:
                    eIn.setEntity1Code(EntitlementBean.class.cast(entity1).getCode());
                    break;
                default:
                    break;
            }

            // All attributes and the code are set before this point, so they are written together
            // in one saveORupdate call.
            eIn = cntSQL.cmdHome.saveORupdate(eIn);

            initialBean = (EventInternalBean) converter.HB2AB(eIn);

        } catch (Exception e) {
            // Any failure, whether in the cast, in getAttribute or in the save, is logged and
            // replaced by DBMSException(0).
            logger.error(e);
            throw new DBMSException(0);
        }
        return initialBean;
    }

    /**
     * Returns the deleteByCriteria row count, or 0 without deleting on a null filter. Unlike
     * EventInDAO.deleteEventInByCriteria, there is no user or eventType scoping here. For example,
     * a filter with only dataAl set adds one dateEvent criterion with third argument 2 alongside
     * the filter's own fields.
     */
    public int deleteEventInByCriteria(EventInternalBean filter) throws BackendException {
        String dbUser = cntSQL.dbUser;
        Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE).debug("START ");

        if (filter == null) {
            Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE)
                .debug("Cannot  delete event in with null as filter");
            return 0;
        }
        EventInternal eIn = (EventInternal) converter.AB2HB(filter);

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
