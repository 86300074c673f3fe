/*
 * Contract for rights lookup sources: an implementation returns a page of RightsLookupBean matches
 * for an input bean, reading through the given DAO, and the second form also takes an application
 * id. The KEY_ constants hold strings equal to their own names.
 */
package com.jaldefen.profilemanager.backend.dao.rights;

import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.RightsLookupBean;
import com.jaldefen.toolkit.common.BackendException;

public interface DataLookupProvider {
    public static final String KEY_ATTRIBUTE_NAME = "KEY_ATTRIBUTE_NAME";
    public static final String KEY_REFTYPE_NAME = "KEY_REFTYPE_NAME";
    public static final String KEY_IB_TARGET_ID = "KEY_IB_TARGET_ID";

    public BeanList<RightsLookupBean> findRightLookupBean(RightsLookupBean input,
                                                          Paging pNew, DAO dao) throws BackendException;

    public BeanList<RightsLookupBean> findRightLookupBean(RightsLookupBean input,
                                                          Paging pNew, DAO dao, String applictionId) throws BackendException;
}
