/*
 * Wraps one Hibernate session for an application key. An open call takes the session factory
 * SHiberConf keeps for the application and schema and gets a session from a session manager. The
 * save, remove and query methods then work on that session until closeTransaction, or a closing
 * rollback, hands it back to the application's configured manager and clears it. Query methods
 * turn a Bean into detached criteria through BuilderDetachedCriteria and may project the bean's
 * return property. The paged variants put the Paging object, with its count filled in, at index 0
 * of the returned list. Save, remove and query calls need an open transaction first, because they
 * use the session field without checking it.
 */
package com.jaldefen.pm.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.sessionmanagement.ISessionManager;
import com.jaldefen.pm.dao.sessionmanagement.ManualSessionManager;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.BuilderDetachedCriteria;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.NonUniqueResultException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.impl.CriteriaImpl;
import org.hibernate.criterion.Projections;
import org.hibernate.mapping.Property;
import org.hibernate.proxy.HibernateProxyHelper;
import org.hibernate.type.ComponentType;

import common.errorhandling.ErrorTable;

public class CmdHome {
    protected Logger log = Logger.getLogger(getClass());

    /**
     * Current session. It is null before any open call and after closeTransaction. Later open
     * calls reuse it unchanged while it is still open.
     */
    protected Session session;

    /**
     * Application key, upper-cased by the constructors. It selects the configuration file, the
     * session factories and the session manager kept in SHiberConf.
     */
    protected String appl;

    /**
     * Upper-cased schema of the last open call, where _DEF means the configuration's default
     * schema. Criteria building, the count projection and the reopen in rollback all use it.
     */
    protected String schema;

    public static void setCmdHome(String hibernateCfgFile, String appl) {
        // SHiberConf keeps the first file registered for a key, so a second call for the same
        // application has no effect.
        SHiberConf.setHiberCfg(appl.toUpperCase(), hibernateCfgFile);
    }

    protected ILogger logger;

    public CmdHome(String appl) {
        this.appl = appl.toUpperCase();
    }

    public CmdHome(String appl, ILogger logger) {
        this(appl);
        this.logger = logger;
    }

    /**
     * Opens with a new ManualSessionManager instead of the application's configured one, while
     * commit, rollback and closeTransaction still go through the configured manager.
     */
    public void openTransaction(String schema) {
        if (schema == null)
            schema = "_DEF";
        schema = schema.toUpperCase();
        this.schema = schema;
        ISessionManager manager = new ManualSessionManager();
        openGenericTransaction(manager, schema, false);
    }

    public void openCurrentTransaction(String schema) {
        if (schema == null)
            schema = "_DEF";
        schema = schema.toUpperCase();
        this.schema = schema;
        // The registered manager is looked up before openGenericTransaction loads the
        // configuration. The application's configuration must therefore have been loaded once
        // already, or manager is null here.
        ISessionManager manager = SHiberConf.getSessionManagerImplementor(appl);
        openGenericTransaction(manager, schema, false);
    }

    private void openGenericTransaction(ISessionManager manager, String schema, boolean internal) {
        // An open session is kept even when a different schema is asked for now, so switching
        // schema needs closeTransaction first.
        if (session != null && session.isOpen())
            return;
        if (schema == null)
            schema = "_DEF";
        schema = schema.toUpperCase();
        this.schema = schema;
        try {
            SessionFactory sf = SHiberConf.getSessionFactory(appl, schema);
            session = manager.getSession(sf);
        } catch (HibernateException ex) {
            // On the first failure the cached factory is dropped and the open is retried once with
            // internal set to true. A second failure is only printed, leaving session as it was.
            if (!internal) {
                SHiberConf.resetSessionFactory(appl, schema);
                openGenericTransaction(manager, schema, true);
            } else {
                ex.printStackTrace();
            }
        }
    }

    public Session getSession() {
        if (session != null) {
            return session;
        }
        return null;
    }

    /**
     * Lets the configured manager commit or roll back and close, then forgets the session so the
     * next open call starts a new one. Without a session it does nothing.
     */
    public void closeTransaction(boolean commit) {
        if (session == null)
            return;
        SHiberConf.getSessionManagerImplementor(appl).closeTransaction(commit, session);
        session = null;
    }

    public void commit() {
        // The session field is kept, so work can continue on the same session after the commit.
        SHiberConf.getSessionManagerImplementor(appl).commit(this.session);
    }

    /**
     * With closeConn true this is closeTransaction(false). Otherwise the manager rolls back with
     * closeConn false and a transaction is reopened on the same schema; if the session is still
     * open, that reopen keeps it.
     */
    public void rollback(boolean closeConn) {
        if (closeConn) {
            closeTransaction(false);
        } else {
            SHiberConf.getSessionManagerImplementor(appl).rollback(closeConn, this.session);
            openCurrentTransaction(this.schema);
        }
    }

    /**
     * The merged copy is returned in both cases. With merge the copy is what gets saved; without
     * merge the given instance is saved first and merged afterwards.
     */
    public Bean saveORupdate(Bean instance, boolean merge) {
        if (merge)
            instance = (Bean) session.merge(instance);
        session.saveOrUpdate(instance);
        if (!merge)
            instance = (Bean) session.merge(instance);
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T extends Bean> T saveORupdate(T instance) throws DBMSException {
        instance = (T) session.merge(instance);
        instance.setLastModTime(Calendar.getInstance().getTime());
        session.saveOrUpdate(instance);
        return instance;
    }

    public void saveORupdate(BeanList blInstance) throws DBMSException {
        // Each element goes, in index order, through the stamping saveORupdate. The merged copies
        // are not put back into the list.
        for (int i = 0; i < blInstance.size(); i++) {
            saveORupdate((Bean) blInstance.get(i));
        }
    }

    public void remove(Bean instance) {
        session.delete(instance);
    }

    public void remove(BeanList blInstance) {
        // Each element is deleted as given, in index order, without merging.
        for (int i = 0; i < blInstance.size(); i++) {
            session.delete(blInstance.get(i));
        }
    }

    public void delete(Object instance) {
        session.delete(instance);
    }

    /**
     * @return the number of rows deleted
     */
    public int deleteByCriteria(Object instance) {
        // Loads every match of the bean's criteria and deletes each one, returning how many were
        // loaded. When a return property is set, the query selects distinct values of that
        // property, and those values are what is passed to delete.
        Bean b = (Bean) instance;
        BuilderDetachedCriteria bDC = new BuilderDetachedCriteria(appl, schema);
        DetachedCriteria dc = bDC.buildDetachedCriteria(b);
        String classTmp = null;
        if (b.getObjReturn() != null)
            dc.setProjection(Projections.distinct(Projections.property(((Bean) instance).getObjReturn())));
        Criteria c = dc.getExecutableCriteria(session);
        List<?> list = c.list();
        for (int i = 0; i < list.size(); i++) {
            session.delete(list.get(i));
        }
        return list.size();
    }

    public Object findById(long id, Object instance) {
        // The lookup uses the instance's runtime class and a Long key; Session.get gives null when
        // no row exists.
        Object result = session.get(instance.getClass(), new Long(id));
        return result;
    }

    /**
     * Runs the non-exact search and demands exactly one match, throwing for none or for several. A
     * non-Bean argument is only logged and yields null.
     */
    public Bean findUniqueByCriteria(Object instance) throws DBMSException {
        if (!(instance instanceof Bean)) {
            log.error("Not valid object.  Find: " + instance.getClass().getName() + ". Required " + Bean.class.getName());
            return null;
        }
        List result = findByCriteria(instance);
        if (result.size() == 0)
            throw new DBMSException(721); // element not found, as the callers of findUniqueByCriteria read it
        else if (result.size() > 1)
            throw new DBMSException(ErrorTable.OBJECT_NOT_UNIQUE);
        else
            return (Bean) result.get(0);
    }

    @Deprecated
    public Bean checkID(Bean instance) throws DBMSException {
        // A missing row yields the given bean rather than an exception.
        return checkID(instance, false);
    }

    @SuppressWarnings("unchecked")
    public <T extends BackendBean> T checkID(BackendBean obj, boolean ex) throws DBMSException {
        Object result;
        if (obj instanceof Bean) {
            Bean instance = (Bean) obj;
            if (!isAttached(instance)) {
                if (instance.getKey() != null) {
                    result = session.get(instance.getClass(), instance.getKey());

                } else {
                    BuilderDetachedCriteria bDC = new BuilderDetachedCriteria(appl, schema);
                    DetachedCriteria dc = bDC.buildDetachedCriteria(instance, true);
                    Criteria cri = dc.getExecutableCriteria(session);
                    cri.setMaxResults(5);
                    try {
                        result = cri.uniqueResult();
                    } catch (NonUniqueResultException e) {
                        throw new DBMSException(720); // more than one match, as the callers of checkID read it
                    }
                }
                if (result == null) {
                    result = instance;
                    if (ex)
                        throw new DBMSException(ErrorTable.ENTITY_SELECT); // elemento non trovato
                }
            } else
                return (T) instance;
        } else {
            log.error("[checkID] Not valid object.  Find: " + obj.getClass().getName() + ". Required " + Bean.class.getName());
            return null;
        }
        return (T) result;
    }

    /**
     * A non-Bean argument is only logged and yields null. Without a Paging, a new one with page
     * size 100 is used.
     */
    public List findByCriteria(Object instance, Paging p) {
        if (!(instance instanceof Bean)) {
            log.error("[findByCriteria] - not valid object.  Find: " + instance.getClass().getName() + ". Required " + Bean.class.getName());
            return null;
        }
        Bean b = (Bean) instance;
        if (p == null) {
            p = new Paging();
            p.setPageSize(100);
        }
        BuilderDetachedCriteria bDC = new BuilderDetachedCriteria(appl, schema);
        DetachedCriteria dc = bDC.buildDetachedCriteria(b);
        List result = null;
        Criteria cri = dc.getExecutableCriteria(session);
        if (b.getObjReturn() != null)
            cri.setProjection(objReturn(b, cri));
        // Pages count from 1: page 3 of size 20 starts at row 40 and fetches at most 20 rows.
        int start = (p.getCurrentPage() - 1) * p.getPageSize();
        int end = p.getPageSize();
        cri.setFirstResult(start);
        cri.setMaxResults(end);
        result = cri.list();
        // A full page may mean more rows exist, so a second, unordered query counts the matches. A
        // short page gives the count directly: 7 rows on page 3 of size 20 give 47.
        if (result.size() >= p.getPageSize()) {
            boolean ordered = ((CriteriaImpl) cri).iterateOrderings().hasNext();
            dc = bDC.buildDetachedCriteria(b);
            // An ordered query with a return property counts rows. Otherwise getProjection counts
            // the identifier, counts distinct return values, or selects distinct composite parts.
            Projection proiezione = ordered && b.getObjReturn() != null ? Projections.rowCount() : getProjection(b, dc);
            dc.setProjection(proiezione);
            cri = dc.getExecutableCriteria(session);
            // a count is not ordered
            for (Iterator<?> orders = ((CriteriaImpl) cri).iterateOrderings(); orders.hasNext();) {
                orders.next();
                orders.remove();
            }
            List resultCount = cri.list();
            int elementi = 0;
            // A count projection yields one number, either Integer or Long. The distinct composite
            // projection yields one row per value, and the number of rows is then the count.
            if (resultCount.size() == 1) {
                if (resultCount.get(0) instanceof Integer)
                    elementi = (Integer) resultCount.get(0);
                else
                    elementi = ((Long) resultCount.get(0)).intValue();
            } else {
                elementi = resultCount.size();
            }
            p.setCount(elementi);
        } else {
            p.setCount((p.getCurrentPage() - 1) * p.getPageSize() + result.size());
        }
        // Inserting at index 0 shifts the rows to 1..n, so callers must skip the first element.
        result.add(0, p);
        log.debug("find by Criteria successful, result size: " + result.size());
        return result;
    }

    public List findByCriteria(Object instance) {
        return findByCriteria(instance, false);
    }

    /**
     * @param exact strings are compared for equality instead of with LIKE
     */
    public List findByCriteria(Object instance, boolean exact) {
        // Unpaged search. When a return property is set, the list holds that property's values
        // instead of beans.
        if (!(instance instanceof Bean)) {
            log.error("Not valid object.  Find: " + instance.getClass().getName() + ". Required " + Bean.class.getName());
            return null;
        }
        Bean b = (Bean) instance;
        BuilderDetachedCriteria bDC = new BuilderDetachedCriteria(appl, schema);
        DetachedCriteria dc = bDC.buildDetachedCriteria(b, exact);
        Criteria cri = dc.getExecutableCriteria(session);
        if (b.getObjReturn() != null)
            cri.setProjection(objReturn(b, cri));
        return cri.list();
    }

    /**
     * The bean's return property, distinct unless the query is ordered: a DISTINCT can only be
     * ordered by what it selects, and the orders may name other properties or joined beans.
     */
    private static Projection objReturn(Bean b, Criteria cri) {
        Projection property = Projections.property(b.getObjReturn());
        return ((CriteriaImpl) cri).iterateOrderings().hasNext() ? property : Projections.distinct(property);
    }

    public List findGenericQuery(Object instance, String query) {
        // The instance is only type-checked; the HQL string alone decides what is loaded, and the
        // results are not paged.
        if (!(instance instanceof Bean)) {
            log.error("[findGenericQuery] - not valid object.  Find: " + instance.getClass().getName() + ". Required " + Bean.class.getName());
            return null;
        }
        List result = session.createQuery(query).list();
        log.debug("find by Criteria successful, result size: " + result.size());
        return result;
    }

    public List findGenericQuery(Object instance, String hSql, Paging p) {
        if (!(instance instanceof Bean)) {
            log.error("[findGenericQuery] - not valid object.  Find: " + instance.getClass().getName() + ". Required " + Bean.class.getName());
            return null;
        }
        return findGenericQuery(session.createQuery(hSql), p);
    }

    /**
     * Pages any HQL query like the criteria search, but without a count query. A full page reports
     * ten more rows than seen so far: a full page 2 of size 100 gives a count of 210, marking that
     * another page may exist.
     */
    public List findGenericQuery(Query query, Paging p) {
        if (p == null) {
            p = new Paging();
            p.setPageSize(100);
        }
        int start = (p.getCurrentPage() - 1) * p.getPageSize();
        int end = p.getPageSize();
        query.setMaxResults(end);
        query.setFirstResult(start);
        List result = query.list();
        if (result.size() >= p.getPageSize()) {
            p.setCount((p.getCurrentPage() - 1) * p.getPageSize() + result.size() + 10);
        } else {
            p.setCount((p.getCurrentPage() - 1) * p.getPageSize() + result.size());
        }
        result.add(0, p);
        log.debug("find by findGenericQuery successful, result size: " + result.size());
        return result;
    }

    private Projection getProjection(Bean b, DetachedCriteria dc) {
        // The bean's mapped class is looked up with any proxy ignored, in the configuration for
        // the current appl and schema.
        String className = HibernateProxyHelper.getClassWithoutInitializingProxy(b).getName();
        Projection result = null;
        Object projection;
        if (b.getObjReturn() != null) {
            String objReturn = b.getObjReturn();
            Property prop = SHiberConf.getHConfiguration(appl, schema).getClassMapping(className).getProperty(objReturn);
            // A composite return property projects all its sub-properties distinctly, one row per
            // distinct value. A simple property is counted with countDistinct.
            if (prop.isComposite()) {
                String identifierName = prop.getName();
                ComponentType cT = (ComponentType) prop.getType();
                String[] subNameID = cT.getPropertyNames();
                ProjectionList pL = Projections.projectionList();
                for (int i = 0; i < subNameID.length; i++)
                    pL.add(Projections.property(identifierName + "." + subNameID[i]));
                projection = Projections.distinct(pL);
                return (Projection) projection;
            } else
                projection = Projections.countDistinct(b.getObjReturn());
        } else {
            Property prop;
            String identifierName;
            prop = SHiberConf.getHConfiguration(appl, schema).getClassMapping(className).getIdentifierProperty();
            identifierName = prop.getName();
            // For a composite identifier, only its first sub-property is counted.
            if (prop.isComposite()) {
                ComponentType cT = (ComponentType) prop.getType();
                String[] subNameID = cT.getPropertyNames();
                identifierName = identifierName + "." + subNameID[0];
            }
            projection = Projections.count(identifierName);
        }
        return (Projection) projection;
    }

    private boolean isAttached(Bean b) {
        // A bean counts as attached when its runtime class differs from the class behind it, as it
        // does for a Hibernate proxy. A plain loaded entity counts as not attached.
        String dirty = b.getClass().getName();
        String clean = HibernateProxyHelper.getClassWithoutInitializingProxy(b).getName();
        if (dirty.equals(clean))
            return false;
        else
            return true;
    }
}
