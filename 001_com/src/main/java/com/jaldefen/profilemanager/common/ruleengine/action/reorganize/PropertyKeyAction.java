package com.jaldefen.profilemanager.common.ruleengine.action.reorganize;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.PropertyKeyDAO;
import com.jaldefen.profilemanager.common.bean.PropertyKeyBean;

/**
 * Thin wrappers over PropertyKeyDAO: each call builds a new instance bound to the caller's DAO.
 */
public final class PropertyKeyAction
{
    // ** Attributes **
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5725-T18\n(C)Copyright Acme Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.\n\n";

    // ** Operations **

    /**
     * <h1>Find PropertyKeyBean.</h1>
     * <p>
     * Prende tutte le PropertyKeyBean sotto un certo criterio e
     * raggruppamento, eventualmente paginati.
     * 
     * <p>
     * <ul>
     * <li>Raggruppamento: per definire il criterio di raggruppamento
     * <li>Criterio:per definire il precorso dei dati da far tornare e le
     * proprieta' generali.
     * </ul>
     * 
     * @param dao
     *            Il DAO da usare.
     * @param propertyKeyBean
     *            Contiene le informazioni su cui raggruppare e su cui costruire
     *            il percorso dei dati da ritornare.
     * @param paging
     *            Controlla la paginazione.
     */
    public static BeanList<PropertyKeyBean> findPropertyKey(DAO dao, PropertyKeyBean propertyKeyBean, Paging paging)
            throws Exception {
        if (dao == null)
            throw new Exception("DAO parameter is null");
        // A null filter becomes an empty PropertyKeyBean, so all property keys match, subject to
        // paging.
        if (propertyKeyBean == null)
            propertyKeyBean = new PropertyKeyBean();

        PropertyKeyDAO propKeyDAO = new PropertyKeyDAO(dao.getLogger());
        propKeyDAO.setDAO(dao);
        // The search is the generic findAB on the given bean.
        BeanList<PropertyKeyBean> propertyKeys = propKeyDAO.findAB(propertyKeyBean, paging);

        return propertyKeys;
    }

    /**
     * <h1>Insert PropertyKeyBean.</h1>
     * <p>
     * Inserisce un PropertyKeyBean e ritorna il bean inserito.
     *
     * @param dao
     * @param propertyKeyBean
     * @throws Exception
     */
    public static PropertyKeyBean insertPropertyKey(DAO dao, PropertyKeyBean propertyKeyBean)
            throws Exception {
        // Insert, delete and update all reject a null bean; only find supplies a default.
        if (dao == null)
            throw new Exception("DAO parameter is null");
        if (propertyKeyBean == null)
            throw new Exception("PropertyKeyBean is null");

        PropertyKeyDAO propKeyDAO = new PropertyKeyDAO(dao.getLogger());
        propKeyDAO.setDAO(dao);

        // Returns the bean given back by insert rather than the one passed in.
        return propKeyDAO.insert(propertyKeyBean);
    }

    /**
     * <h1>Delete PropertyKeyBean.</h1>
     *
     * @param dao
     * @param propertyKeyBean
     * @throws Exception
     */
    public static void deletePropertyKey(DAO dao, PropertyKeyBean propertyKeyBean)
            throws Exception {
        if (dao == null)
            throw new Exception("DAO parameter is null");
        if (propertyKeyBean == null)
            throw new Exception("PropertyKeyBean is null");

        PropertyKeyDAO propKeyDAO = new PropertyKeyDAO(dao.getLogger());
        propKeyDAO.setDAO(dao);

        // Deletion is the generic deleteAB, driven by the given bean.
        propKeyDAO.deleteAB(propertyKeyBean);
    }

    /**
     * <h1>Update PropertyKeyBean.</h1>
     *
     * @param dao
     * @param propertyKeyBean
     * @throws Exception
     */
    public static void updatPropertyKey(DAO dao, PropertyKeyBean propertyKeyBean)
            throws Exception {
        if (dao == null)
            throw new Exception("DAO parameter is null");
        if (propertyKeyBean == null)
            throw new Exception("PropertyKeyBean is null");

        PropertyKeyDAO propKeyDAO = new PropertyKeyDAO(dao.getLogger());
        propKeyDAO.setDAO(dao);

        // Update returns nothing; callers keep their own bean.
        propKeyDAO.update(propertyKeyBean);
    }
}
