/*
 * Maintains and replays the change history of historized entities, with entitlements handled in
 * detail. fulfillTriggerData takes History rows at status 0, fills readable names for entitlement
 * rows through caseEntitlement and entitlementField, tags each non-VERSION row with the revision
 * held in a VERSION row of the same entity, and sets status 1; hasNext tells whether status-0 rows
 * remain. findModified and findRevision read the processed rows back. undoUnrevisioned and
 * rollbackToPreviousRevision replay status-1 rows backwards through undoHistoryRow, which
 * validates each row with checkHistoryBean, restores plain columns or references and deletes the
 * row. The find helpers turn the ids stored in oldVal and newVal into entities and are shared by
 * enrichment, validation and restore.
 */
package com.jaldefen.profilemanager.backend.dao.history;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.SHiberConf;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.FunctionalityType;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFamily;
import com.jaldefen.profilemanager.backend.hbean.history.History;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.bean.history.HistoryBean;
import com.jaldefen.profilemanager.common.enumerations.HistoryEntityField;
import com.jaldefen.profilemanager.common.enumerations.HistoryEntityType;
import com.jaldefen.profilemanager.common.enumerations.HistoryOperation;
import com.jaldefen.ruleengine.backend.enumerations.FlowContext;
import com.jaldefen.ruleengine.backend.hbean.Flow;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.SimpleDateFormat;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.type.Type;

/**
 * Uses logger, cntSQL and converter inherited from SQLH; every query goes through cntSQL.cmdHome,
 * whose findByCriteria called with a Paging returns the updated Paging at index 0 of its result
 * list.
 */
public class HistoryDAO extends SQLH
{
    /**
     * Selects which side of a history row a lookup parses as an entity id: NEW reads newVal, OLD
     * reads oldVal.
     */
    private enum OldNew
    {
        OLD, NEW
    }

    public HistoryDAO(ILogger objLogger)
    {
        super(objLogger);
    }

    /**
     * Processes one page of unprocessed rows: each is enriched when it concerns an entitlement,
     * given a revision, and moved to status 1.
     */
    public void fulfillTriggerData(Paging objPaging) throws BackendException
    {
        logger.debug("START ");
        History objFilter = new History();
        objFilter.setStatus(0L);
        // Index 0 holds the Paging, so it is removed before iterating and only History rows remain
        // in the loop.
        List<?> lista = cntSQL.cmdHome.findByCriteria(objFilter, objPaging);
        objPaging = (Paging) lista.remove(0);
        for (Iterator<?> iterator = lista.iterator(); iterator.hasNext(); )
        {
            History h = History.class.cast(iterator.next());
            // Only ENTITLEMENT rows get names and display values; rows of other entity types get
            // only the revision and status updates below.
            HistoryEntityType setType = HistoryEntityType.get(h.getEntType());
            switch (setType)
            {
                case ENTITLEMENT:
                    h = caseEntitlement(h);
                    break;
                default:
                    break;
            }

            // Filter for one VERSION row of the same entity id, constrained against this row's id
            // and ordered on id; the page size of 1 means at most one candidate comes back.
            History lastVersion4Entity = new History();
            lastVersion4Entity.setOperation(HistoryOperation.VERSION.getValue());
            lastVersion4Entity.setEntId(h.getEntId());
            lastVersion4Entity.addCriteria("id", h.getId(), 12);
            lastVersion4Entity.addOrder("id", 1);
            Paging p = new Paging(1);

            List<?> revList = cntSQL.cmdHome.findByCriteria(lastVersion4Entity, p);
            p = (Paging) revList.remove(0);

            // VERSION rows keep their own revision; any other row takes the number stored in
            // newVal of the VERSION row found, or 0 when none exists. Example: a found VERSION row
            // with newVal "4" tags this row as revision 4, the value undoUnrevisioned later
            // compares with the entity's revision.
            if (h.getOperation() != HistoryOperation.VERSION.getValue())
            {
                if (revList.isEmpty())
                {
                    h.setRevision(0L);
                } else
                {
                    lastVersion4Entity = (History) revList.get(0);
                    // newVal of a VERSION row must be decimal text, otherwise parseLong throws
                    // NumberFormatException and the page stops here.
                    h.setRevision(Long.parseLong(lastVersion4Entity.getNewVal()));
                }
            }
            // Status 1 is the value findModified, undoUnrevisioned and rollbackToPreviousRevision
            // filter on, so a row only reaches them after this step.
            h.setStatus(1L);
        }
        logger.debug("STOP ");
    }

    /**
     * Probes with a page size of 1 for any row still at status 0, the set fulfillTriggerData works
     * through, so a caller can tell whether another pass has work left.
     */
    public boolean hasNext() throws BackendException
    {
        logger.debug("START ");
        Paging p = new  Paging(1);
        History objFilter = new History();
        objFilter.setStatus(0L);
        List<?> lista = cntSQL.cmdHome.findByCriteria(objFilter, p);
        p = (Paging) lista.remove(0);
        if(lista.size() > 0)
        {
            logger.debug("STOP ");
            return true;
        }
        logger.debug("STOP ");
        return false;
    }

    /**
     * Returns status-1 rows ordered on id, narrowed by the fields of historyBean as converted by
     * converter.AB2HB; with a null bean only the status and order constraints apply.
     */
    public BeanList<HistoryBean> findModified(HistoryBean historyBean, Paging objPaging) throws BackendException
    {
        logger.debug("START ");

        BeanList<HistoryBean> result = new BeanList<HistoryBean>();
        History objFilter = new History();
        if (historyBean != null)
        {
            objFilter = History.class.cast(converter.AB2HB(historyBean));
            Date lastModtime = historyBean.getLastModTime();
            // lastModTime is only a criterion when set, and uses the same third argument 1 as the
            // status criterion.
            if (lastModtime != null)
            {
                objFilter.addCriteria("lastModTime", lastModtime, 1);
            }
        }
        objFilter.addOrder("id", 1);
        objFilter.addCriteria("status", 1L, 1);
        List<?> lista = cntSQL.cmdHome.findByCriteria(objFilter, objPaging);
        result = converter.list2BeanList(lista);
        logger.debug("STOP ");
        return result;
    }

    /**
     * Maps each revision of the entity given by entId and entType to its note through an HQL query
     * on the Hibernate session. Rows are grouped by revision and note, so a revision carrying two
     * different notes yields two rows and only the one put last survives; the HashMap also does
     * not keep the ascending order of the query.
     */
    @SuppressWarnings("unchecked")
    public Map<Long, String> findRevision(HistoryBean historyBean) throws BackendException
    {
        logger.debug("START ");
        if (historyBean == null)
        {
            logger.error("historyBean is null");
            throw new DBMSException(310);
        }

        Map<Long, String> release = new HashMap<>();
        String sql = null;
        Query query = null;

        sql = "select h.revision, h.note from com.jaldefen.profilemanager.backend.hbean.history.History h where h.entId = :entId and h.entType= :entType group by h.revision, h.note\n order by h.revision asc";

        query = this.cntSQL.cmdHome.getSession().createQuery(sql);
        query.setLong("entId", historyBean.getEntId());
        query.setLong("entType", historyBean.getEntType());

        List<Object[]> listField = query.list();
        for (int i = 0; i < listField.size(); i++)
        {
            Object[] fields = listField.get(i);
            // String.valueOf accepts whatever numeric type the query returns for revision; a null
            // note is stored as the text "null".
            Long rl = Long.valueOf(String.valueOf(fields[0]));
            String note = String.valueOf(fields[1]);
            release.put(rl, note);
        }

        logger.debug("STOP ");
        return release;
    }

    /**
     * Public entry: converts a web bean to its Hibernate entity and discards the changes recorded
     * at the entity's current revision; the converted entity must implement HistorizableEntity or
     * the cast throws ClassCastException.
     */
    public void undoUnrevisioned(AbstractBean bean) throws BackendException
    {
        HistorizableEntity entity = (HistorizableEntity) converter.AB2HB(bean);
        undoUnrevisioned(entity);
    }

    /**
     * Public entry for stepping back one revision, with the same conversion and cast rule as
     * undoUnrevisioned.
     */
    public void rollbackToPreviuosRevision(AbstractBean bean) throws BackendException
    {
        HistorizableEntity entity = (HistorizableEntity) converter.AB2HB(bean);
        rollbackToPreviousRevision(entity);
    }

    /**
     * Replays one row backwards and returns false when checkHistoryBean rejects it, leaving that
     * row in place. Only EDIT rows change the entity: a field unknown to HistoryEntityField is a
     * plain column restored by restoreOldVal, a known one is a reference or child link restored by
     * restoreOldFK. Accepted rows of other operations, such as INSERT, change nothing but are
     * still deleted when isReverting is true.
     */
    private boolean undoHistoryRow(History h, boolean isReverting) throws BackendException
    {
        HistorizableEntity mainEntity = checkHistoryBean(h);
        if (mainEntity == null)
            return false;
        HistoryEntityField entityField = HistoryEntityField.get(h.getField());
        if (h.getOperation().equals(HistoryOperation.EDIT.getValue()))
            if (entityField == null)
                restoreOldVal(h, mainEntity);
            else
                restoreOldFK(h, mainEntity);
        // Deleting the consumed row means later queries for the same revision no longer return it.
        if (isReverting)
            cntSQL.cmdHome.delete(h);
        return true;
    }

    /**
     * Writes oldVal back onto a plain attribute; only entitlements are handled, other entity types
     * pass through the switch unchanged.
     */
    private void restoreOldVal(History bean, HistorizableEntity mainEntity) throws BackendException
    {
        String field = bean.getField();
        HistoryEntityType t = HistoryEntityType.get(bean.getEntType());
        switch (t)
        {
            case ENTITLEMENT:
                Entitlement e = (Entitlement) mainEntity;
                // The row stores a column name; SHiberConf maps its upper-case form to the
                // Hibernate property for this application, and the upper-cased name itself is used
                // when no mapping exists. Example: field "name" is looked up as "NAME".
                String hbField = SHiberConf.getColumn2FieldMapping(mainEntity.getClass(),
                        getApplicationName()).get(field.toUpperCase());
                if (hbField == null)
                    hbField = field.toUpperCase();
                // The column's Hibernate type decides how the stored text is converted;
                // many-to-one columns are only logged and left unchanged.
                Type type = SHiberConf.getColumnType(mainEntity.getClass(), getApplicationName())
                        .get(field.toUpperCase());
                if (type.getClass().getCanonicalName().equalsIgnoreCase("org.hibernate.type.ManyToOneType"))
                {
                    logger.error(type.getClass().getCanonicalName() + "not managed by inferOperation() method");
                    break;
                }
                // Types are compared by canonical class name; String is set as is, while Long and
                // Integer are parsed, so oldVal must be numeric text for those.
                if (type.getReturnedClass().getCanonicalName().equalsIgnoreCase(String.class.getCanonicalName()))
                {
                    e.setAttribute(hbField, bean.getOldVal());
                    break;
                }
                if (type.getReturnedClass().getCanonicalName().equalsIgnoreCase(Long.class.getCanonicalName()))
                {
                    e.setAttribute(hbField, Long.parseLong(bean.getOldVal()));
                    break;
                }
                if (type.getReturnedClass().getCanonicalName().equalsIgnoreCase(Integer.class.getCanonicalName()))
                {
                    e.setAttribute(hbField, Integer.parseInt(bean.getOldVal()));
                    break;
                }
                if (type.getReturnedClass().getCanonicalName().equalsIgnoreCase(Boolean.class.getCanonicalName()))
                {
                    // Only the exact text "0" gives false; "1", "true" or any other text gives
                    // true, and a null oldVal throws NullPointerException.
                    e.setAttribute(hbField, !bean.getOldVal().equals("0"));
                    break;
                }
                if (type.getReturnedClass().getCanonicalName().equalsIgnoreCase(Date.class.getCanonicalName()))
                {
                    // Dates must match the DATE_AND_TIME_SECONDS pattern; any parse failure is
                    // logged and rethrown as BackendException 0.
                    SimpleDateFormat sdf = new SimpleDateFormat(SimpleDateFormat.DatePattern.DATE_AND_TIME_SECONDS);
                    try
                    {
                        Date value = sdf.parse(bean.getOldVal());
                        e.setAttribute(hbField, value);
                    } catch (Exception ex)
                    {
                        logger.error("Date Format Exception. Check: Start Date Format");
                        throw new BackendException(0);
                    }
                    break;
                }
                // Any other returned class receives the raw string through Class.cast, which
                // throws ClassCastException unless that class accepts a String.
                e.setAttribute(hbField, type.getReturnedClass().cast(bean.getOldVal()));
                break;
        }
    }

    /**
     * Restores a reference or child link of an entitlement from the old side of the row. entBean
     * is converted from mainEntity before any change, and the EntitlementDAO shares the logger and
     * is given this DAO through setDAO before its child methods run.
     */
    private void restoreOldFK(History h, HistorizableEntity mainEntity) throws BackendException
    {
        HistoryEntityType entityType = HistoryEntityType.get(h.getEntType());
        switch (entityType)
        {
            case ENTITLEMENT:
                EntitlementDAO dao = new EntitlementDAO(logger);
                dao.setDAO(this);

                HistoryEntityField entityField = HistoryEntityField.get(h.getField());
                EntitlementBean entBean = (EntitlementBean) converter.HB2AB((Bean) mainEntity);
                Entitlement e = (Entitlement) mainEntity;
                switch (entityField)
                {
                    case OWNER:
                        // A null oldValExt3 means no old owner, since entitlementField leaves it
                        // unset when oldVal is empty, so code and person are cleared; otherwise
                        // the owner is reloaded from oldVal and its code applied.
                        if (h.getOldValExt3() != null)
                        {
                            Person oldOwner = findOwner(h, HistoryDAO.OldNew.OLD);
                            e.setOwnerCode(oldOwner != null ? oldOwner.getCode() : null);
                            break;

                        }
                        e.setOwnerCode(null);
                        e.setPerson(null);
                        break;

                    case ENTITLEMENT_FAMILY:
                        // An empty oldVal makes findFamily return null, which clears the family.
                        EntitlementFamily oldFamily = findFamily(h, OldNew.OLD);
                        e.setFamily(oldFamily);
                        break;

                    case PROFILE_TYPE:
                        FunctionalityType oldFt = findProfileType(h, OldNew.OLD);
                        e.setFunctionalityType(oldFt);
                        break;

                    case FLOW_AUTH:
                        // FLOW_AUTH and FLOW_CHECK both resolve through findFProcess and differ
                        // only in which flow slot receives the old flow.
                        Flow workflowAuth = findFProcess(h, OldNew.OLD);
                        e.setFlowAuth(workflowAuth);
                        break;
                    case FLOW_CHECK:
                        Flow workflowCheck = findFProcess(h, OldNew.OLD);
                        e.setFlowCheck(workflowCheck);
                        break;
                    // Undoing ADD_ENTITLEMENT removes the child named in newVal; undoing
                    // REMOVE_ENTITLEMENT re-adds the child named in oldVal.
                    case ADD_ENTITLEMENT:
                        Entitlement childToAdd = findChild(h, HistoryDAO.OldNew.NEW);
                        dao.removeEntitlementChild((EntitlementBean) converter
                                .HB2AB(childToAdd), entBean);
                        break;
                    case REMOVE_ENTITLEMENT:
                        Entitlement childToRemove = findChild(h, OldNew.OLD);
                        // addEntitlementChild takes a list, so the single restored child is
                        // wrapped in a one-element BeanList.
                        BeanList<EntitlementBean> bl = new BeanList<EntitlementBean>();
                        bl.add((EntitlementBean) converter.HB2AB(childToRemove));
                        dao.addEntitlementChild(bl, entBean);
                        break;
                    default:
                        break;
                }

                break;
        }
    }

    /**
     * Fills the row's entity display fields from the current entitlement: entName, entDesc,
     * entVal1 with the type as text, entVal2 with the application name, entVal3 with the
     * functionality type name. findChild reads these same fields from a DELETE row to rebuild a
     * child that no longer exists.
     */
    private History caseEntitlement(History h) throws BackendException
    {
        Long entityId = h.getEntId();
        Entitlement e = new Entitlement();
        e.setId(entityId);
        e = (Entitlement) cntSQL.cmdHome.checkID(e, false);
        // A loaded entitlement with no name is treated as gone: field becomes "DELETED" and no
        // display field is filled.
        if (e.getName() == null)
        {
            h.setField("DELETED");
            return h;
        }
        h.setEntName(e.getName());
        h.setEntDesc(e.getDescription());
        h.setEntVal1(e.getType() + "");
        if (e.getApplication() != null)
            h.setEntVal2(e.getApplication().getName());
        if (e.getFunctionalityType() != null)
            h.setEntVal3(e.getFunctionalityType().getName());

        // INSERT rows are labelled "CREATED", EDIT rows get old and new display values from
        // entitlementField, and other operations keep their field as it was.
        HistoryOperation op = HistoryOperation.get(h.getOperation());
        switch (op)
        {
            case INSERT:
                h.setField("CREATED");
                break;
            case EDIT:
                HistoryEntityField entityField = HistoryEntityField.get(h.getField());
                entitlementField(h, entityField);

        }
        return h;
    }

    /**
     * Turns the ids in oldVal and newVal into readable values in the oldValExt and newValExt
     * fields, choosing the lookup by the edited field; a null field, meaning a plain column,
     * returns at once. A lookup returning null leaves that side untouched, while an entity with id
     * not above 0 or without a name turns the side's fields into " - ".
     */
    private void entitlementField(History h, HistoryEntityField entityField) throws BackendException
    {
        if (entityField == null)
            return;
        switch (entityField)
        {
            // Owner sides get Ext1 name, Ext2 surname, Ext3 code; restoreOldFK and
            // checkHistoryBean test oldValExt3 for null to detect a missing old owner.
            case OWNER:
                Person oldOwner = findOwner(h, OldNew.OLD);
                if (oldOwner != null)
                    if (oldOwner.getId() > 0 && oldOwner.getName() != null)
                    {
                        h.setOldValExt1(oldOwner.getName());
                        h.setOldValExt2(oldOwner.getSurname());
                        h.setOldValExt3(oldOwner.getCode());
                    } else
                    {
                        h.setOldValExt1(" - ");
                        h.setOldValExt2(" - ");
                        h.setOldValExt3(" - ");
                    }
                Person newOwner = findOwner(h, OldNew.NEW);
                if (newOwner != null)
                    if (newOwner.getId() > 0 && newOwner.getName() != null)
                    {
                        h.setNewValExt1(newOwner.getName());
                        h.setNewValExt2(newOwner.getSurname());
                        h.setNewValExt3(newOwner.getCode());
                    } else
                    {
                        h.setNewValExt1(" - ");
                        h.setNewValExt2(" - ");
                        h.setNewValExt3(" - ");
                    }
                break;
            case ENTITLEMENT_FAMILY:
                EntitlementFamily oldFamily = findFamily(h, OldNew.OLD);
                if (oldFamily != null)
                    if (oldFamily.getId() > 0 && oldFamily.getName() != null)
                        h.setOldValExt1(oldFamily.getName());
                    else
                        h.setOldValExt1(" - ");
                EntitlementFamily newFamily = findFamily(h, OldNew.NEW);
                if (newFamily != null)
                    if (newFamily.getId() > 0 && newFamily.getName() != null)
                        h.setNewValExt1(newFamily.getName());
                    else
                        h.setNewValExt1(" - ");
                break;
            case PROFILE_TYPE:
                // Profile type sides get Ext1 name, Ext2 application name when the type has one,
                // Ext3 description.
                FunctionalityType ftOld = findProfileType(h, OldNew.OLD);
                if (ftOld != null)
                    if (ftOld.getId() > 0 && ftOld.getName() != null)
                    {
                        h.setOldValExt1(ftOld.getName());
                        if (ftOld.getApplication() != null)
                            h.setOldValExt2(ftOld.getApplication().getName());
                        h.setOldValExt3(ftOld.getDescription());
                    } else
                    {
                        h.setOldValExt1(" - ");
                        h.setOldValExt2(" - ");
                        h.setOldValExt3(" - ");
                    }
                FunctionalityType ftNew = findProfileType(h, OldNew.NEW);
                if (ftNew != null)
                    if (ftNew.getId() > 0 && ftNew.getName() != null)
                    {
                        h.setNewValExt1(ftNew.getName());
                        if (ftNew.getApplication() != null)
                            h.setNewValExt2(ftNew.getApplication().getName());
                        h.setNewValExt3(ftNew.getDescription());
                    } else
                    {
                        h.setNewValExt1(" - ");
                        h.setNewValExt2(" - ");
                        h.setNewValExt3(" - ");
                    }
                break;

            case FLOW_AUTH:
            case FLOW_CHECK:
                // Flow sides get Ext1 flow name, Ext2 event type name and Ext3 the name of the
                // FlowContext resolved from the event type's context id.
                Flow oldFProcess = findFProcess(h, OldNew.OLD);
                if (oldFProcess != null)
                    if (oldFProcess.getId() > 0 && oldFProcess.getName() != null)
                    {
                        h.setOldValExt1(oldFProcess.getName());
                        h.setOldValExt2(oldFProcess.getFlowEventType().getName());
                        h.setOldValExt3(FlowContext.get(oldFProcess.getFlowEventType().getFlowContext_id())
                                .getName());
                    } else
                    {
                        h.setOldValExt1(" - ");
                        h.setOldValExt2(" - ");
                        h.setOldValExt3(" - ");
                    }
                Flow newFProcess = findFProcess(h, OldNew.NEW);
                if (newFProcess != null)
                    if (newFProcess.getId() > 0 && newFProcess.getName() != null)
                    {
                        h.setNewValExt1(newFProcess.getName());
                        h.setNewValExt2(newFProcess.getFlowEventType().getName());
                        h.setNewValExt3(FlowContext.get(newFProcess.getFlowEventType().getFlowContext_id()).getName());
                    } else
                    {
                        h.setNewValExt1(" - ");
                        h.setNewValExt2(" - ");
                        h.setNewValExt3(" - ");
                    }
                break;

            case ADD_ENTITLEMENT:
                // Child links fill one side only, the added child on the new side and the removed
                // child on the old side: Ext1 name, Ext2 type, then application, functionality
                // type and extType in Ext3 to Ext5 when present.
                Entitlement childToAdd = findChild(h, OldNew.NEW);
                if (childToAdd != null)
                {
                    h.setNewValExt1(childToAdd.getName());
                    h.setNewValExt2(childToAdd.getType() + "");
                    if (childToAdd.getApplication() != null)
                        h.setNewValExt3(childToAdd.getApplication().getName());
                    if (childToAdd.getFunctionalityType() != null)
                        h.setNewValExt4(childToAdd.getFunctionalityType().getName());
                    if (childToAdd.getExtType() != null)
                        h.setNewValExt5(childToAdd.getExtType() + "");
                }
                break;
            case REMOVE_ENTITLEMENT:
                Entitlement childToRemove = findChild(h, HistoryDAO.OldNew.OLD);
                if (childToRemove != null)
                {
                    h.setOldValExt1(childToRemove.getName());
                    h.setOldValExt2(childToRemove.getType() + "");
                    if (childToRemove.getApplication() != null)
                        h.setOldValExt3(childToRemove.getApplication().getName());
                    if (childToRemove.getFunctionalityType() != null)
                        h.setOldValExt4(childToRemove.getFunctionalityType().getName());
                    if (childToRemove.getExtType() != null)
                        h.setOldValExt5(childToRemove.getExtType() + "");
                }
                break;

        }
    }

    /**
     * Discards the changes at the current revision, then undoes the rows of the previous revision
     * and lowers the entity's revision by one.
     */
    private void rollbackToPreviousRevision(HistorizableEntity entity) throws BackendException
    {
        boolean esito = true;
        entity = (HistorizableEntity) cntSQL.cmdHome.checkID((Bean) entity, true);
        // Current-revision rows are undone before the older ones, so old values are replayed from
        // the newest revision backwards.
        undoUnrevisioned(entity);
        Long currentRev = entity.getRevision();
        // Below revision 1 there is no earlier revision, so only the current changes are undone.
        if (currentRev < 1)
            return;

        // Example: current revision 3 gives target 2; currentRev - 1 goes through Math.round and
        // is rebuilt as a Long.
        Integer i = Math.round(currentRev - 1);
        Long targetRev = new Long(i.intValue());
        History filter = new History();
        filter.setStatus(1L);
        filter.setEntId(entity.getId());
        filter.setEntType(entity.getEntityType().getValue());
        filter.setRevision(targetRev);
        // The note criterion against "no_reverting", with third argument 9, narrows which rows of
        // the target revision are replayed.
        filter.addCriteria("note", "no_reverting", 9);
        filter.addOrder("id", 1);
        List<History> list = cntSQL.cmdHome.findByCriteria(filter);
        for (Iterator<History> iterator = list.iterator(); iterator.hasNext(); )
        {
            History history = iterator.next();
            // Every row is attempted; a rejected one only clears esito, so the loop goes on and
            // the failure is reported after the rest.
            if (!undoHistoryRow(history, true))
                esito = false;
        }

        // The revision is lowered before the failure check, so it changes even when DBMSException
        // 761 is then thrown.
        entity.setRevision(targetRev);
        if (!esito)
            throw new DBMSException(761);
    }

    /**
     * Undoes and deletes the status-1 rows of this entity tagged with its current revision,
     * ordered on id.
     */
    private void undoUnrevisioned(HistorizableEntity entity) throws BackendException
    {
        boolean esito = true;
        entity = (HistorizableEntity) cntSQL.cmdHome.checkID((Bean) entity, true);
        History filter = new History();
        filter.setStatus(1L);
        filter.setEntId(entity.getId());
        filter.setEntType(entity.getEntityType().getValue());
        filter.setRevision(entity.getRevision());
        filter.addOrder("id", 1);
        // Without a Paging, findByCriteria is used here as returning History rows directly, with
        // nothing to remove at index 0.
        List<History> list = cntSQL.cmdHome.findByCriteria(filter);
        for (Iterator<History> iterator = list.iterator(); iterator.hasNext(); )
        {
            History history = iterator.next();
            if (!undoHistoryRow(history, true))
                esito = false;
        }

        // Rejected rows are reported once, as DBMSException 760, after every row has been tried.
        if (!esito)
            throw new DBMSException(760);
    }

    /**
     * Deletes each History row at status 2 with its own delete call.
     */
    public void cleanRollbackHistory() throws BackendException
    {
        History filter2Delete = new History();
        filter2Delete.setStatus(2L);
        List<History> deleteHistory = cntSQL.cmdHome.findByCriteria(filter2Delete);
        for (Iterator<History> iterator = deleteHistory.iterator(); iterator.hasNext(); )
        {
            History del = iterator.next();
            cntSQL.cmdHome.delete(del);
        }

    }

    /**
     * Parses the chosen side as a person id and loads it with checkID passing false; an empty side
     * gives null and non-numeric text throws NumberFormatException.
     */
    private Person findOwner(History h, OldNew on) throws BackendException
    {
        Long ownerId = null;
        if (OldNew.NEW.equals(on))
            ownerId = h.getNewVal() != null ? Long.valueOf(Long.parseLong(h.getNewVal())) : null;
        else
            ownerId = h.getOldVal() != null ? Long.valueOf(Long.parseLong(h.getOldVal())) : null;
        if (ownerId == null)
            return null;

        Person owner = new Person(ownerId, null);
        owner = (Person) cntSQL.cmdHome.checkID(owner, false);
        return owner;
    }

    private FunctionalityType findProfileType(History h, OldNew on) throws BackendException
    {
        // Like the other lookups, this returns null when no id is stored.
        String ftVal = OldNew.NEW.equals(on) ? h.getNewVal() : h.getOldVal();
        if (ftVal == null)
            return null;
        Long ftId = Long.parseLong(ftVal);
        FunctionalityType ft = new FunctionalityType(ftId, null);
        ft = (FunctionalityType) cntSQL.cmdHome.checkID(ft, false);
        // A null key after loading is treated as not found and reported as null.
        if (ft.getKey() == null)
            return null;
        return ft;
    }

    /**
     * Same id parsing as findOwner; returns whatever checkID yields for that family id.
     */
    private EntitlementFamily findFamily(History h, OldNew on) throws BackendException
    {
        Long familyId = null;
        if (OldNew.NEW.equals(on))
            familyId = h.getNewVal() != null ? Long.valueOf(Long.parseLong(h.getNewVal())) : null;
        else
            familyId = h.getOldVal() != null ? Long.valueOf(Long.parseLong(h.getOldVal())) : null;
        if (familyId == null)
            return null;

        EntitlementFamily family = new EntitlementFamily(familyId, null);
        family = (EntitlementFamily) cntSQL.cmdHome.checkID(family, false);
        return family;
    }

    /**
     * Same pattern for a rule-engine Flow, created empty and given the parsed id.
     */
    private Flow findFProcess(History h, OldNew on) throws BackendException
    {
        Long fProcessId = null;
        if (OldNew.NEW.equals(on))
            fProcessId = h.getNewVal() != null ? Long.valueOf(Long.parseLong(h.getNewVal())) : null;
        else
            fProcessId = h.getOldVal() != null ? Long.valueOf(Long.parseLong(h.getOldVal())) : null;
        if (fProcessId == null)
            return null;

        Flow flow = new Flow();
        flow.setId(fProcessId);
        flow = (Flow) cntSQL.cmdHome.checkID(flow, false);
        return flow;
    }

    /**
     * Validates a row before undo and loads the entity it belongs to; a null return makes
     * undoHistoryRow report the row as not undoable. A null row fails with 310; an unknown type or
     * operation, or status 0, fails with 324.
     */
    private HistorizableEntity checkHistoryBean(History h) throws BackendException
    {
        if (h == null)
            throw new DBMSException(310);
        HistoryEntityType t = HistoryEntityType.get(h.getEntType());
        if (t == null)
            throw new DBMSException(324);
        HistoryOperation op = HistoryOperation.get(h.getOperation());
        if (op == null)
            throw new DBMSException(324);
        if (h.getStatus() == 0)
            throw new DBMSException(324);

        HistorizableEntity mainEntity;
        try
        {
            // The class named by the entity type is instantiated reflectively, so it needs an
            // accessible no-argument constructor; reflection failures become DBMSException 324
            // with the class name.
            mainEntity = (HistorizableEntity) Class.forName(t.getClassName()).newInstance();
            mainEntity.setId(h.getEntId());
            mainEntity = (HistorizableEntity) cntSQL.cmdHome.checkID((BackendBean) mainEntity, true);
            Long authEntityId;
            switch (op)
            {
                case INSERT:
                    return mainEntity;
                // DELETE rows always yield null, so undoHistoryRow returns false and keeps them.
                case DELETE:
                    return null;
                default:
                    HistoryEntityField entityField = HistoryEntityField.get(h.getField());
                    if (entityField == null)
                        return mainEntity;
                    authEntityId = null;
                    switch (entityField)
                    {
                        case OWNER:
                            // The old reference must still load; OWNER with a null oldValExt3 and
                            // PROFILE_TYPE with a null oldVal are also accepted, and restoreOldFK
                            // then clears the reference.
                            if (h.getOldValExt3() == null)
                                return mainEntity;
                            else
                                return findOwner(h, OldNew.OLD) != null ? mainEntity : null;

                        case ENTITLEMENT_FAMILY:
                            return findFamily(h, OldNew.OLD) != null ? mainEntity : null;

                        case PROFILE_TYPE:
                            return h.getOldVal() == null || findProfileType(h, OldNew.OLD) != null ? mainEntity : null;

                        case FLOW_AUTH:
                        case FLOW_CHECK:
                            return findFProcess(h, OldNew.OLD) != null ? mainEntity : null;

                        case ADD_ENTITLEMENT:
                            // ADD_ENTITLEMENT takes the child id from newVal; REMOVE_ENTITLEMENT
                            // leaves authEntityId null and reads it from oldVal below, returning
                            // null when oldVal is empty.
                            authEntityId = Long.parseLong(h.getNewVal());
                            break;

                        case REMOVE_ENTITLEMENT:
                            break;

                        default:
                            return mainEntity;
                    }
                    if (authEntityId == null)
                    {
                        if (h.getOldVal() == null)
                        {
                            return null;
                        } else
                        {
                            // Non-numeric oldVal is logged with the row id and the
                            // NumberFormatException is rethrown as is, not wrapped in a
                            // DBMSException.
                            try
                            {
                                authEntityId = Long.parseLong(h.getOldVal());
                            } catch (NumberFormatException e)
                            {
                                logger.error("Error checking history id:  " + h.getId() + " : " + e.getMessage());
                                throw e;
                            }
                        }
                    }
                    // verifies that the child entitlement still exists
                    Entitlement child = new Entitlement();
                    child.setId(authEntityId);
                    child = (Entitlement) cntSQL.cmdHome.checkID(child, true);
                    return mainEntity;
            }
        } catch (InstantiationException e)
        {
            logger.error("Error checking history id:  " + h.getId());
            throw new DBMSException(324, t.getClassName() + " InstantiationException!");
        } catch (IllegalAccessException e)
        {
            logger.error("Error checking history id:  " + h.getId());
            throw new DBMSException(324, t.getClassName() + " IllegalAccessException!");
        } catch (ClassNotFoundException e)
        {
            logger.error("Error checking history id:  " + h.getId());
            throw new DBMSException(324, t.getClassName() + " ClassNotFoundException!");
        }
    }

    /**
     * Resolves the child entitlement named on the chosen side, which must hold a numeric id.
     */
    private Entitlement findChild(History h, OldNew on) throws BackendException
    {
        Long childId = Long.parseLong(OldNew.NEW.equals(on) ? h.getNewVal() : h.getOldVal());
        Entitlement child = new Entitlement();
        child.setId(childId);
        child = (Entitlement) cntSQL.cmdHome.checkID(child, false);
        // A child that still has a name exists and is returned as loaded.
        if (child.getName() != null)
            return child;

        // rebuild the child from its DELETE history event
        History childDeleteEvent = new History();
        // The DELETE row is matched on entity type, entity id and operation; when none loads with
        // a key, null is returned.
        childDeleteEvent.setEntType(HistoryEntityType.ENTITLEMENT.getValue());
        childDeleteEvent.setEntId(childId);
        childDeleteEvent.setOperation(HistoryOperation.DELETE.getValue());
        childDeleteEvent = (History) cntSQL.cmdHome.checkID(childDeleteEvent, false);
        if (childDeleteEvent.getKey() == null)
            return null;
        Entitlement childEnt = new Entitlement();
        childEnt.setId(childDeleteEvent.getEntId());
        // entVal1 must hold the type as numeric text, as caseEntitlement writes it.
        childEnt.setType(Long.parseLong(childDeleteEvent.getEntVal1()));
        childEnt.setName(childDeleteEvent.getEntName());

        if (childDeleteEvent.getEntVal2() != null)
        {
            // The application is looked up by the name in entVal2, and the functionality type by
            // that application plus the name in entVal3, only when an application name is stored.
            Application appl = new Application();
            appl.setName(childDeleteEvent.getEntVal2());
            appl = (Application) cntSQL.cmdHome.checkID(appl, false);
            if (appl.getKey() == null)
            {
            }
            childEnt.setApplication(appl);

            if (childDeleteEvent.getEntVal3() != null)
            {
                FunctionalityType fType = new FunctionalityType();
                fType.setApplication(appl);
                fType.setName(childDeleteEvent.getEntVal3());
                fType = (FunctionalityType) cntSQL.cmdHome.checkID(fType, false);
                if (fType.getKey() == null)
                {
                }
                childEnt.setFunctionalityType(fType);
            }

        }
        childEnt.setDescription(childDeleteEvent.getEntDesc());
        return childEnt;
    }
}
