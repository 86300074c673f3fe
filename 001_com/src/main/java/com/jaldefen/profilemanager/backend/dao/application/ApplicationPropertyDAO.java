/*
 * Reads and writes the property rows that link an application to property keys and values, and
 * finds the entitlement parents that inherit a property. Each public method converts the incoming
 * application bean, resolves it through cntSQL.cmdHome.checkID, and then queries or changes rows
 * built as ApplicationProperty criteria objects. Writes replace rather than merge: addProperties
 * deletes the rows for an application and key before saving one row per value, while
 * removeProperties only deletes. Reads turn the one-row-per-value results back into one
 * PropertyBean per key through listProp2BeanListProp.
 */
package com.jaldefen.profilemanager.backend.dao.application;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.ApplicationProperty;
import com.jaldefen.profilemanager.backend.hbean.PropertyKey;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.PropertyKeyBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;

public class ApplicationPropertyDAO extends SQLH {

	public static final java.lang.String COPYRIGHT = "Licensed Materials - Property of Example Corp\n" + "5725-T18\n" + "(C)Copyright Example Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	public ApplicationPropertyDAO(com.jaldefen.logger.ILogger _logger) {
		
		super(_logger);
	}
	
	/**
	 * Lists the application's properties that match the optional filter bean; a null filter
	 * becomes an empty ApplicationProperty, so only the application is set on the criteria.
	 * findByCriteria returns the Paging as element 0, which is removed and put on the result
	 * before the remaining rows are grouped per key and marked local.
	 */
	public BeanList<PropertyBean> findProperties(PropertyBean propBean, 
										   ApplicationBean applicationBean,
										   Paging paging) throws BackendException {
		
		if (applicationBean == null) {
			throw new DBMSException(310);
		}
		
		logger.debug("START ");
	
		BeanList<PropertyBean> result;

		Application application = (Application)converter.AB2HB(applicationBean);
		application = (Application)cntSQL.cmdHome.checkID(application, true);
		
		com.jaldefen.profilemanager.backend.hbean.ApplicationProperty aProp = propBean2AppProp(propBean);
		if (aProp == null) aProp = new com.jaldefen.profilemanager.backend.hbean.ApplicationProperty();
		aProp.setApplication(application);
		
		List list;
		list = cntSQL.cmdHome.findByCriteria(aProp, paging);
		
		paging = (Paging) list.remove(0);
		List<PropertyBean> directProperty;
		directProperty = listProp2BeanListProp(list, true); 
		result = new BeanList<PropertyBean>();
		result.setPaging(paging);
		
		result.addAll(directProperty);
		
		logger.debug("STOP ");
		return result;
	}
	
	/**
	 * Lists property keys for the application, optionally narrowed by propBean. Unlike
	 * findProperties, the list from findByCriteria goes to list2BeanList unchanged, with no Paging
	 * removal or grouping per key.
	 */
	public BeanList<PropertyKeyBean> findPropertyKey(PropertyKeyBean propBean, 
										   ApplicationBean applicationBean,
										   Paging paging) throws BackendException {
		
		if (applicationBean == null) {
			throw new DBMSException(310);
		}
		
		logger.debug("START ");
	
		BeanList<PropertyKeyBean> result;

		Application application = (Application)converter.AB2HB(applicationBean);
		application = (Application)cntSQL.cmdHome.checkID(application, true);
		
		com.jaldefen.profilemanager.backend.hbean.PropertyKey propKey = (com.jaldefen.profilemanager.backend.hbean.PropertyKey)converter.AB2HB(propBean);
		
		com.jaldefen.profilemanager.backend.hbean.ApplicationProperty aProp = new com.jaldefen.profilemanager.backend.hbean.ApplicationProperty();
		aProp.setApplication(application);
		aProp.setPropertyKey(propKey);
		
		aProp.setObjReturn("propertyKey");
		
		List list;
		list = cntSQL.cmdHome.findByCriteria(aProp, paging);
		
		result = converter.list2BeanList(list);
		
		logger.debug("STOP ");
		return result;
	}
	
	
	
	/**
	 * Replaces the stored values of each local property; a bean whose isLocal is false is skipped,
	 * and a null isLocal counts as local. A null or empty list returns before the application is
	 * checked, so no exception is thrown in that case.
	 */
	public void addProperties(BeanList<PropertyBean> propBl, ApplicationBean appBean) throws BackendException {
		if (propBl == null || propBl.size() == 0) return;
		
		if (appBean == null) {
			throw new DBMSException(310);
		}
		
		logger.debug("START ");
	
		Application application = (Application)converter.AB2HB(appBean);
		application = (Application)cntSQL.cmdHome.checkID(application, true);
		
		for (int i = 0; i < propBl.size(); i++) {
			PropertyBean propBean = propBl.get(i);
			if (propBean.isLocal() == null || propBean.isLocal() == true ) {
				PropertyKey pk = new PropertyKey();
				pk.setId(propBean.getPropertyKey_id());
				pk.setName(propBean.getPropertyKey_name());
				pk = (PropertyKey) cntSQL.cmdHome.checkID(pk, true);
				
				ApplicationProperty aProp2Delete = new ApplicationProperty();
				aProp2Delete.setApplication(application);
				aProp2Delete.setPropertyKey(pk);
				// All existing rows for this application and key go first, so a bean with values
				// [a, b] leaves exactly two rows and a bean with no values leaves none.
				cntSQL.cmdHome.deleteByCriteria(aProp2Delete);
				// Flushing writes the deletion before any replacement row for the same application
				// and key is saved in this session.
				cntSQL.cmdHome.getSession().flush();
				
				ApplicationProperty aProp = propBean2AppProp(propBean);
				String value;
				Iterator iter = propBean.getValues().iterator();
				while (iter.hasNext()) {
					value = (String)iter.next();
					
					// A new row object is built for each value, so each save stores a separate
					// entity instead of saving the previous instance again.
					aProp = propBean2AppProp(propBean);
					aProp.setApplication(application);
					aProp.setPropertyKey(pk);
					aProp.setValue(value);
					
					cntSQL.cmdHome.saveORupdate(aProp);
				}
			} 
		} 
		
		logger.debug("STOP ");
	}
	
	/**
	 * Deletes the rows for each listed key under the application, whatever the bean's isLocal flag
	 * or values; as in addProperties, an empty list returns before the null application check.
	 */
	public void removeProperties(BeanList<PropertyBean> propBl, ApplicationBean applicationBean) throws BackendException {
		if (propBl == null || propBl.size() == 0) return;
		
		if (applicationBean == null) {
			throw new DBMSException(310);
		}
		
		logger.debug("START ");
		
		Application application = (Application) converter.AB2HB(applicationBean);
		application = (Application)cntSQL.cmdHome.checkID(application, true);
		
		for (int i = 0; i < propBl.size(); i++) {
			PropertyBean propBean = propBl.get(i);
			
			PropertyKey pk = new PropertyKey();
			pk.setId(propBean.getPropertyKey_id());
			pk.setName(propBean.getPropertyKey_name());
			pk = (PropertyKey) cntSQL.cmdHome.checkID(pk, true);
			
			ApplicationProperty aProp2Delete = new ApplicationProperty();
			aProp2Delete.setApplication(application);
			aProp2Delete.setPropertyKey(pk);
			cntSQL.cmdHome.deleteByCriteria(aProp2Delete);
		}
		
		logger.debug("STOP ");
	}
	
	/**
	 * Builds an unsaved row from a bean. The key is attached only when its id or name is set, and
	 * state is copied, as a Long, only when non-null.
	 */
	private com.jaldefen.profilemanager.backend.hbean.ApplicationProperty propBean2AppProp(PropertyBean propBean ) {
		if (propBean == null) return null;
		ApplicationProperty appProperty = new com.jaldefen.profilemanager.backend.hbean.ApplicationProperty();
		
		if (propBean.getPropertyKey_id() != null || propBean.getPropertyKey_name() != null) {
			PropertyKey pk = new PropertyKey();
			pk.setId(propBean.getPropertyKey_id());
			pk.setName(propBean.getPropertyKey_name());
			appProperty.setPropertyKey(pk);
		}
		
		appProperty.setValue(propBean.getValue());
		
		if (propBean.getState() != null) appProperty.setState(new Long(propBean.getState()));
		appProperty.setInheritable(propBean.getInheritable());
		
		return appProperty;
	}
	
	/**
	 * Groups one-row-per-value results into one bean per property key id, appending each row's
	 * value in row order; the key fields and inheritable flag come from the first row seen for
	 * that key. Rows (key 5, "a"), (key 5, "b"), (key 7, "c") give two beans: key 5 with a and b,
	 * key 7 with c. Bean order follows the HashMap, not the rows.
	 */
	@SuppressWarnings("unchecked")
	private List<PropertyBean> listProp2BeanListProp(List list, boolean isLocal) {
		List<PropertyBean> result = new ArrayList<PropertyBean>();
		if (list == null || list.isEmpty()) return result;
		// A leading Paging element is removed from the caller's own list, so a list that already
		// lost it passes through unchanged.
		if (list.get(0) instanceof Paging ) list.remove(0);
		HashMap<Long, PropertyBean> hmResult = new HashMap<Long, PropertyBean>();
		ApplicationProperty appProp;
		PropertyKey pk;
		PropertyBean pb;
		PropertyBean pB;
		for (int i = 0; i < list.size(); i++) {
			appProp = (ApplicationProperty)list.get(i);
			pk = appProp.getPropertyKey();
			if (hmResult.containsKey(pk.getId()) == false) {
				pb = new PropertyBean();
				pb.setId(pk.getId());
				pb.setPropertyKey_id(pk.getId()); 
				pb.setPropertyKey_name(pk.getName());
				
				// The key counts as multiple only when its stored number is exactly 1; null or any
				// other number gives false.
				if (pk.getMultiple() != null) 
					pb.setPropertyKey_multiple(pk.getMultiple().longValue() == 1);
				else pb.setPropertyKey_multiple(false);
				pb.setLocal(isLocal);
				
				pb.setInheritable(appProp.getInheritable());
				hmResult.put(pk.getId(), pb);
			}
			pB = hmResult.get(pk.getId());
			pB.addValue(appProp.getValue());
		}
			
		result.addAll(hmResult.values());
		return result;
	} 
	

	/**
	 * Returns the parents, from the flattened entitlement hierarchy, of entitlements that hold
	 * this key as inheritable with a matching value. The key is resolved by id or name before its
	 * id is bound into the query.
	 */
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean filterEntitlementBean, PropertyBean propertyBean, Paging paging) throws BackendException{
		if (propertyBean == null) {
			throw new DBMSException(310);
		}
		if (filterEntitlementBean == null) {
			filterEntitlementBean = new EntitlementBean();
		}

		logger.debug("START ");
		PropertyKey pk = new PropertyKey();
		pk.setId(propertyBean.getPropertyKey_id());
		pk.setName(propertyBean.getPropertyKey_name());
		pk = (PropertyKey) cntSQL.cmdHome.checkID(pk, true);

		String sqlH= "select distinct efh.parent"
			+ " from com.jaldefen.profilemanager.backend.hbean.PropertyKey pk, com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementProp ep, com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier efh"
			+ " where pk.id = ep.propertyKey"
			+ " and ep.entitlement = efh.child"
			+ " and pk.id = :pkid"
			+ " and ep.value like :value"
			+ " and ep.inheritable = :inhe"
		// exclude parents that already hold the same property key
			+ " and not exists (select 1 from com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementProp ep1 where ep1.propertyKey = ep.propertyKey /* and ep1.inheritable = 0 */ and efh.parent = ep1.entitlement)"
			;
		Query query = cntSQL.cmdHome.getSession().createQuery(sqlH);
		query.setLong("pkid", pk.getId());
		query.setLong("inhe", 1L);
		// The value is bound into a LIKE, so wildcards in it act as patterns; a null value becomes
		// "%", which matches any non-null value.
		query.setString("value", (propertyBean.getValue() == null ? "%" : propertyBean.getValue()));
		
		List<?> list;
		list = cntSQL.cmdHome.findGenericQuery(query, paging);
		
		BeanList<EntitlementBean> result;
		result = translateEntity(list);

		logger.debug("STOP ");
		return result;
	}
}
