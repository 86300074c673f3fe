/*
 * Manages key/value properties of entitlements through EntitlementProp rows. Each row links one
 * entitlement, one PropertyKey and one value, so a multi-valued property is stored as several
 * rows. findProperties merges an entitlement's own rows with inheritable rows of its children in
 * EntitlementFlatHier. addProperties replaces all rows of a key, and removeProperties deletes
 * them. findEntitlement goes the other way, from a key and a value pattern to parent entitlements,
 * through an HQL query. The private helpers convert PropertyBean to EntitlementProp and group rows
 * by key id into one bean holding a list of values.
 */
package com.jaldefen.profilemanager.backend.dao.entitlement;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.PropertyKey;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementProp;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.hibernate.Query;

public class EntitlementPropertyDAO extends SQLH{
	public static final String COPYRIGHT =  "Licensed Materials - Property of Acme\n" +
            "5725-T18\n" +
            "(C)Copyright Acme Corp. 2014-2016.\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with Acme Corp." +
            "\n\n";

	public EntitlementPropertyDAO(ILogger logger) {
		super(logger);
	}
	
	/**
	 * Returns the local properties first and the inherited ones after them. The result is not
	 * paged: page size and count are both set to the total, so one page holds every bean.
	 */
	public BeanList<PropertyBean> findProperties(PropertyBean propBean, EntitlementBean entitlementBean, Paging paging) throws BackendException {
		if (entitlementBean == null) {
			throw new DBMSException(310);
		}
		logger.debug("START ");
		Entitlement entitlement = (Entitlement)converter.AB2HB(entitlementBean);
		entitlement = (Entitlement)cntSQL.cmdHome.checkID(entitlement,true);
		EntitlementProp eProp = propBean2EntitlementProp(propBean);
		if(eProp == null)
			eProp = new EntitlementProp();
		eProp.setEntitlement(entitlement);
		List rolePL = cntSQL.cmdHome.findByCriteria(eProp);
		List<PropertyBean> roleProp = listProp2BeanListProp(rolePL,true);
		// The EntitlementFlatHier with this entitlement as parent is attached as criteria to a
		// blank child Entitlement. The second query therefore matches rows on this entitlement's
		// children in the flat hierarchy, limited to inheritable = 1.
		EntitlementFlatHier efHier = new EntitlementFlatHier();
		efHier.setParent(entitlement);
		Entitlement child = new Entitlement();
		child.addCriteria("entitlementChildFlatHier", efHier, 4);
		// propBean is converted again because the first EntitlementProp already holds the parent
		// entitlement from the first query.
		eProp = propBean2EntitlementProp(propBean);
		if(eProp == null)
			eProp = new EntitlementProp();
		eProp.setInheritable(1L);
		eProp.setEntitlement(child);
		List orgEntPL = cntSQL.cmdHome.findByCriteria(eProp);
		List<PropertyBean> orgEntProp = listProp2BeanListProp(orgEntPL,false);
		// Inherited beans that equal a local bean are dropped, and the rest are appended after the
		// local ones.
		orgEntProp.removeAll(roleProp);
		roleProp.addAll(orgEntProp);
		if(paging == null)
			paging = new Paging();
		paging.setPageSize(roleProp.size());
		paging.setCount(roleProp.size());
		BeanList<PropertyBean> result = new BeanList<PropertyBean>();
		result.setPaging(paging);
		result.addAll(roleProp);
		logger.debug("STOP ");
		return result;		
	}
	
	/**
	 * Writes only beans whose isLocal is null or true; beans marked as inherited are skipped.
	 */
	public void addProperties(BeanList<PropertyBean> propBl, EntitlementBean entitlementBean) throws BackendException {
		if ((propBl == null) || (propBl.size() == 0)) {
			return;
		}
		if (entitlementBean == null) {
			throw new DBMSException(310);
		}		
		logger.debug("START ");
		Entitlement entitlement = (Entitlement)converter.AB2HB(entitlementBean);
		entitlement = (Entitlement)cntSQL.cmdHome.checkID(entitlement, true);		
		for(int i=0; i<propBl.size(); i++) {
			PropertyBean propBean = propBl.get(i);
			if(propBean.isLocal() == null || 
			     (propBean.isLocal() == true)){
				PropertyKey pk = new PropertyKey();
				pk.setId(propBean.getPropertyKey_id());
				pk.setName(propBean.getPropertyKey_name());
				pk = (PropertyKey)cntSQL.cmdHome.checkID(pk,true);				
				EntitlementProp eProp2Delete = new EntitlementProp();
				eProp2Delete.setEntitlement(entitlement);
				eProp2Delete.setPropertyKey(pk);				
				// Deletes all rows for this entitlement and key, then flushes the session so the
				// deletes reach the database before the new rows are saved. Stored values then get
				// replaced, not extended. For example, values ["a","b"] over a stored "c" leave
				// rows a and b.
				cntSQL.cmdHome.deleteByCriteria(eProp2Delete);
				cntSQL.cmdHome.getSession().flush();				
				EntitlementProp eProp = this.propBean2EntitlementProp(propBean);
				// Builds one fresh EntitlementProp per value, so each saveORupdate call gets a new
				// object.
				for(String value : propBean.getValues()){
					eProp = this.propBean2EntitlementProp(propBean);
					eProp.setEntitlement(entitlement);
					eProp.setPropertyKey(pk);
					eProp.setValue(value);
					cntSQL.cmdHome.saveORupdate(eProp);	
				}
			}		
		}
		logger.debug("STOP ");
	}

	/**
	 * Deletes every row of each listed key for the entitlement, whatever the values and whatever
	 * isLocal holds. Unlike addProperties, no flush follows the delete.
	 */
	public void removeProperties(BeanList<PropertyBean> propBl, EntitlementBean entitlementBean) throws BackendException {
		if ((propBl == null) || (propBl.size() == 0)) {
			return;
		}		
		if (entitlementBean == null) {
			throw new DBMSException(310);
		}		
		logger.debug("START ");
		Entitlement entitlement = (Entitlement)converter.AB2HB(entitlementBean);
		entitlement = (Entitlement)cntSQL.cmdHome.checkID(entitlement, true);
		for(int i=0; i<propBl.size(); i++) {
			PropertyBean propBean = propBl.get(i);
			PropertyKey pk = new PropertyKey();
			pk.setId(propBean.getPropertyKey_id());
			pk.setName(propBean.getPropertyKey_name());
			pk = (PropertyKey)cntSQL.cmdHome.checkID(pk,true);				
			EntitlementProp eProp2Delete = new EntitlementProp();
			eProp2Delete.setEntitlement(entitlement);
			eProp2Delete.setPropertyKey(pk);				
			cntSQL.cmdHome.deleteByCriteria(eProp2Delete);
		}
		logger.debug("STOP ");
	}
	
	@SuppressWarnings("java:S3776") 
	private EntitlementProp propBean2EntitlementProp(PropertyBean propBean) {
		if (propBean == null) 
		    return null;
		
		EntitlementProp entitlementProperty  = new EntitlementProp();		
		if ((propBean.getPropertyKey_id() != null) || (propBean.getPropertyKey_name() != null)) {
			PropertyKey pk = new PropertyKey();
			pk.setId(propBean.getPropertyKey_id());
			pk.setName(propBean.getPropertyKey_name());
			entitlementProperty.setPropertyKey(pk);
		}
		
		entitlementProperty.setValue(propBean.getValue());
		
		if(propBean.getState() != null)
			entitlementProperty.setState(Long.valueOf(propBean.getState()));
		entitlementProperty.setInheritable(propBean.getInheritable());
		return entitlementProperty;		
	}
	
	/**
	 * Groups rows by property key id into one bean per key and strips a leading Paging element
	 * from the caller's list. Inheritable is taken from the first row of each key. Output order
	 * follows HashMap iteration, not query order.
	 */
	private List<PropertyBean> listProp2BeanListProp(List l, boolean isLocal){
		List<PropertyBean> result = new ArrayList<PropertyBean>();
		if(l == null || l.isEmpty())
			return result;
		
		if(l.get(0) instanceof Paging) {
			l.remove(0);
		}		
		
		HashMap<Long,PropertyBean> hmResult = new HashMap<Long, PropertyBean>();
		for(EntitlementProp entProp : (List<EntitlementProp>)l ){
			if(hmResult.containsKey(entProp.getPropertyKey().getId()) == false){
				PropertyBean pb = new PropertyBean();
				pb.setId(entProp.getPropertyKey().getId());
				pb.setPropertyKey_id(entProp.getPropertyKey().getId());
				pb.setPropertyKey_name(entProp.getPropertyKey().getName());
				pb.setPropertyKey_description(entProp.getPropertyKey().getDescription());
				// A key counts as multiple only when its stored value is 1L.
				pb.setPropertyKey_multiple(entProp.getPropertyKey().getMultiple() == 1L);
				pb.setLocal(isLocal);
				pb.setInheritable(entProp.getInheritable());
				hmResult.put(entProp.getPropertyKey().getId(), pb);
			}
			PropertyBean pB = hmResult.get(entProp.getPropertyKey().getId());
			pB.addValue(entProp.getValue());
		}
		result.addAll(hmResult.values());				
		return result;
	}
	/**
	 * Finds entitlements whose flat-hierarchy children hold a row for the given key with a
	 * matching value. A null propertyBean throws DBMSException, and a null filter is replaced by
	 * an empty bean.
	 */
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean filterEntitlementBean, PropertyBean propertyBean, Paging paging)	throws BackendException {
		if (propertyBean == null) {
			throw new DBMSException(310);
		}
		if(filterEntitlementBean == null)
			filterEntitlementBean = new EntitlementBean();
		logger.debug("START ");
		PropertyKey pk = new PropertyKey();
		pk.setId(propertyBean.getPropertyKey_id());
		pk.setName(propertyBean.getPropertyKey_name());
		pk = (PropertyKey)cntSQL.cmdHome.checkID(pk,false);
		// A negative id after checkID returns an empty BeanList without running the query.
		if(pk.getId()<0){
			return new BeanList<EntitlementBean>();
		}
		// Selects each parent once. An inheritable row on a child always counts. A non-inheritable
		// row counts only when the parent itself also has a row for the same key.
		String sqlH = "select distinct efh.parent from com.jaldefen.profilemanager.backend.hbean.PropertyKey pk, com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementProp ep, com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier efh where pk.id = ep.propertyKey and ep.entitlement = efh.child and pk.id = :pkid and ep.value like :value and (ep.inheritable = 1 or (ep.inheritable = 0 and exists (select 1 from com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementProp ep1 where ep1.propertyKey = ep.propertyKey  and efh.parent = ep1.entitlement)))";
		Query query  = cntSQL.cmdHome.getSession().createQuery(sqlH); 
	    query.setLong("pkid",pk.getId());
	    // A null value becomes "%", which matches any value. A given value is used as a LIKE
	    // pattern, so any % or _ in it acts as a wildcard.
	    query.setString("value", propertyBean.getValue() == null ? "%" : propertyBean.getValue() );
	    List<?> list = (List<?>)cntSQL.cmdHome.findGenericQuery(query, paging);
	    BeanList<EntitlementBean> result = this.translateEntity(list);
		logger.debug("STOP ");
		return result;
	}
}
