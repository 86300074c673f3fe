/*
 * Looks up, inserts and deletes entity-deleted preferences, converting between the application
 * bean and the EntityDeletedPreference entity with converter.AB2HB and HB2AB around each cmdHome
 * call. Insert and delete check their input and throw DBMSException codes before any database
 * access, and find turns error 721 into returning the input bean.
 */
package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.EntityDeletedPreference;
import com.jaldefen.profilemanager.common.bean.EntityDeletedPreferenceBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.ArrayList;
import java.util.List;

public class EntityDeletedPreferenceDAO extends SQLH {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" +
			"5725-T18\n" +
			"(C)Copyright Examplesoft Ltd. 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";

	public EntityDeletedPreferenceDAO(ILogger logger) {
		super(logger);

	}

	public EntityDeletedPreferenceBean find(EntityDeletedPreferenceBean bean) throws BackendException {

		if (bean == null) bean = new EntityDeletedPreferenceBean();
		// The converted bean's filled fields act as the search criteria.
		EntityDeletedPreference findBean = (EntityDeletedPreference) converter.AB2HB(bean);

		try {
			// A single match is expected; the converted result, not the input bean, is returned,
			// and any DBMSException other than 721 propagates.
			EntityDeletedPreference res = (EntityDeletedPreference) cntSQL.cmdHome.findUniqueByCriteria(findBean);
			return (EntityDeletedPreferenceBean) converter.HB2AB(res);
		}
		catch (DBMSException e) {
			if (e.getErrorCode() == 721)  //If not found, just return the bean unchanged
				return bean;
			else throw e;
		}
	}

    public List<EntityDeletedPreferenceBean> findByType(EntityDeletedPreferenceBean bean) throws BackendException{
        List<?> list = null;
        BeanList<EntityDeletedPreferenceBean> bl;
        EntityDeletedPreference findBean = new EntityDeletedPreference();
        // Only the type of the given bean is used as a criterion; the bean must not be null here,
        // as getType is called on it directly.
        findBean.addCriteria("type", bean.getType(), 4);
        try {
	    list = cntSQL.cmdHome.findByCriteria(findBean);
            // A null query result becomes an empty list for the caller.
            if (list == null)
                return new ArrayList<EntityDeletedPreferenceBean>();
            bl = converter.list2BeanList(list);
            return bl;
        }
        catch(Exception e) {
			// The failure is printed, logged together with the filter, and rethrown unchanged.
			e.printStackTrace();
            logger.error(" Failed in getting EntityDeletedPreferenceBean findbyType." + findBean, e);
			throw e;
        }
    }

	/**
	 * Requires a bean with a non-empty pid. Save failures are printed and rethrown to the caller.
	 */
	public EntityDeletedPreferenceBean insert(EntityDeletedPreferenceBean bean)throws BackendException {
		if(bean==null){
			throw new DBMSException(311);
		}
		if(bean.getPid()==null || bean.getPid().equalsIgnoreCase("")){
			throw new DBMSException(325);
		}

		EntityDeletedPreference insertBean = (EntityDeletedPreference) converter.AB2HB(bean);
		EntityDeletedPreference res = null;
		try{
			res = (EntityDeletedPreference) cntSQL.cmdHome.saveORupdate(insertBean, false);
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		// The returned bean is converted from the saved entity, so it carries whatever values the
		// save produced.
		return(EntityDeletedPreferenceBean) converter.HB2AB(res);
	}

	public void delete(EntityDeletedPreferenceBean bean) throws BackendException {
		if(bean==null){
			throw new DBMSException(311);
		}
		// Unlike insert, an empty pid passes here; only null pid or null id are rejected.
		if (bean.getPid() == null) {
			throw new DBMSException(325);
		}
		if(bean.getId()==null){
			throw new DBMSException(318);
		}

		EntityDeletedPreference deleteBean = (EntityDeletedPreference) converter.AB2HB(bean);
		cntSQL.cmdHome.delete(deleteBean);
		}
}
