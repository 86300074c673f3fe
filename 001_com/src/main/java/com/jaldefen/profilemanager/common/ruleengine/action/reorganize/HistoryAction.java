package com.jaldefen.profilemanager.common.ruleengine.action.reorganize;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.dao.history.HistoryDAO;
import com.jaldefen.profilemanager.common.bean.history.HistoryBean;

import java.util.Map;

/**
 * Thin wrappers over HistoryDAO: each call builds a new HistoryDAO bound to the caller's DAO.
 */
public final class HistoryAction
{
    // ** Attributes **
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5725-T18\n(C)Copyright Acme Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.\n\n";

    // ** Operations **

    /**
     * <h1>Find Modified History Records.</h1>
     *
     * @param dao         The database access object.
     * @param hist        The history record used as filter.
     * @param paging      Paging bean.
     * @throws Exception Generic Exception.
     */
    public static BeanList<HistoryBean> find(DAO dao, HistoryBean hist, Paging paging) throws Exception {
        if (dao == null)
            throw new Exception("DAO parameter is null");
        // A null filter becomes an empty HistoryBean, so every modified record matches, subject
        // only to paging.
        if (hist == null)
            hist = new HistoryBean();

        HistoryDAO histDAO = new HistoryDAO(dao.getLogger());
        histDAO.setDAO(dao);
        return histDAO.findModified(hist, paging);
    }

    /**
     * Find Revision History Records.
     *
     * @param dao      The database access object.
     * @param hist     History Record Bean.
     * @return The revisions found.
     * @throws Exception Generic Exception.
     */
    public static Map<Long, String> findRelease(DAO dao, HistoryBean hist) throws Exception {
        // Unlike find, the history bean is mandatory here: revisions are looked up for one given
        // record.
        if (dao == null)
            throw new Exception("DAO parameter is null");
        if (hist == null)
            throw new Exception("HistoryBean is null");

        HistoryDAO histDAO = new HistoryDAO(dao.getLogger());
        histDAO.setDAO(dao);
        return histDAO.findRevision(hist);
    }

    /**
     * <h1>Undo Unrevisioned Resources.</h1>
     *
     * @param dao        The database access object.
     * @param oldResBean Bean which is needed to undo.
     * @throws Exception Generic Exception.
     */
    public static void undoUnrevisioned(DAO dao, AbstractBean oldResBean) throws Exception {
        // Both DAO and bean are required; there is no default for the record to undo.
        if (dao == null)
            throw new Exception("DAO parameter is null");
        if (oldResBean == null)
            throw new Exception("Bean is null");

        HistoryDAO histDAO = new HistoryDAO(dao.getLogger());
        histDAO.setDAO(dao);
        // The undo is committed before the rollback history is cleaned, so the history is cleared
        // only after a successful commit.
        histDAO.undoUnrevisioned(oldResBean);
        // Commit the undo, then clean the rollback history.
        histDAO.commit();
        // If commit throws, cleanRollbackHistory is skipped and the rollback history remains.
        histDAO.cleanRollbackHistory();
    }
}
