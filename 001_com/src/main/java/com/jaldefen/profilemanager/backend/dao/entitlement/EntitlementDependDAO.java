/*
 * Reads and edits parent-to-child dependency links between entitlements, where each link carries a
 * mandatory flag, an add-action flag and a remove-action flag stored as 1L or 0L. Each public
 * method converts the incoming beans to entity objects and resolves the parent through
 * cntSQL.cmdHome.checkID. It then builds an EntitlementDepend example object, which serves as
 * search criteria, as a row to save or as a row to remove. Boolean flags on EntitlementBean become
 * longs on the way in and become booleans again on the way out.
 */
package com.jaldefen.profilemanager.backend.dao.entitlement;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementDepend;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.List;

public class EntitlementDependDAO extends SQLH {
	public static final String COPYRIGHT =  "Licensed Materials - Property of Acme\n" +
            "5725-T18\n" +
            "(C)Copyright Acme Corp. 2014-2016.\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with Acme Corp." +
            "\n\n";

	public EntitlementDependDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * Lists the children linked under entitlementBean as a BeanList carrying paging.
	 * filterEntBean, when given, narrows the children by its own fields and by any dependency flag
	 * it sets. A null entitlementBean throws DBMSException before any lookup is made.
	 */
	public BeanList<EntitlementBean> findDependency(EntitlementBean filterEntBean, EntitlementBean entitlementBean, Paging paging) throws BackendException {		
		if (entitlementBean == null) {
			throw new DBMSException(310);
		}				
		logger.debug("START ");					
		Entitlement entitlementFilter = getFilter(filterEntBean);
		Entitlement entitlement = getFilter(entitlementBean);
		entitlement = (Entitlement)cntSQL.cmdHome.checkID(entitlement, true);
		EntitlementDepend ed = new EntitlementDepend();
		ed.setParent(entitlement);
		ed.setChild(entitlementFilter);
		// Only flags that the filter sets explicitly are copied onto the example link; a null flag
		// leaves that field unset, so it does not constrain the search.
		if(filterEntBean != null ){
			if(filterEntBean.getDepend_mandatory() != null)
				ed.setMandatory((filterEntBean.getDepend_mandatory().booleanValue() ? 1L : 0L));
			if(filterEntBean.getDepend_AddAction() != null)
				ed.setAddAction((filterEntBean.getDepend_AddAction().booleanValue() ? 1L : 0L));
			if(filterEntBean.getDepend_RemoveAction() != null)
				ed.setRemoveAction((filterEntBean.getDepend_RemoveAction().booleanValue() ? 1L : 0L));
		}
		List dependencyEnt = getCntSQL().cmdHome.findByCriteria(ed, paging);
		BeanList<EntitlementBean> result = new BeanList<EntitlementBean>();
		// findByCriteria returns the Paging as its first element, followed by the matching links.
		// Removing it here leaves only EntitlementDepend rows for the loop.
		result.setPaging((Paging)dependencyEnt.remove(0));		
		for(EntitlementDepend eDepend : (List<EntitlementDepend>)dependencyEnt){
			EntitlementBean childBean = (EntitlementBean)translateEntity(eDepend.getChild());			
			// Only a stored value of 1L maps to true; 0L or any other value maps to false.
			childBean.setDepend_AddAction(eDepend.getAddAction() == 1L);			
			childBean.setDepend_RemoveAction(eDepend.getRemoveAction() == 1L);			
			childBean.setDepend_mandatory(eDepend.getMandatory() == 1L);						
			result.add(childBean);
		}
		logger.debug("STOP ");
		return result;		
	}

	/**
	 * Links each bean in dependencyEntB as a child of entitlementBean. A null or empty list
	 * returns before the null check on entitlementBean, so no exception is thrown in that case.
	 */
	public void addDependency(List<EntitlementBean> dependencyEntB, EntitlementBean entitlementBean) throws BackendException {
		if ((dependencyEntB == null) || (dependencyEntB.size() == 0)) {
			return;
		}
		
		if (entitlementBean == null) {
			throw new DBMSException(310);
		}
		
		logger.debug("START ");
		Entitlement entitlement = (Entitlement)converter.AB2HB(entitlementBean);
		entitlement = (Entitlement)cntSQL.cmdHome.checkID(entitlement, true);
		 EntitlementDepend ed;
		for(EntitlementBean dependencyBean : dependencyEntB){
			Entitlement depEntity = (Entitlement) converter.AB2HB(dependencyBean);
			ed = new EntitlementDepend();
			ed.setParent(entitlement);
			ed.setChild(depEntity);
			// Looks up the parent-child pair with checkID; a non-null key on the returned object
			// means the link is already stored.
			ed = (EntitlementDepend)cntSQL.cmdHome.checkID(ed, false);
			// Each flag is reset to 0L and becomes 1L only when the bean says true. For example, a
			// null mandatory flag on the bean stores 0L.
			ed.setRemoveAction(0L);
			if(dependencyBean.getDepend_RemoveAction() != null)
				ed.setRemoveAction((dependencyBean.getDepend_RemoveAction().booleanValue() ? 1L : 0L));
			ed.setAddAction(0L);
			if(dependencyBean.getDepend_AddAction() != null)
				ed.setAddAction((dependencyBean.getDepend_AddAction().booleanValue() ? 1L : 0L));
			ed.setMandatory(0L);
			if(dependencyBean.getDepend_mandatory() != null)
				ed.setMandatory((dependencyBean.getDepend_mandatory().booleanValue() ? 1L : 0L));			
			// Only links without a key are passed to saveORupdate; an existing link has its flags
			// set on the object but is not saved by this call.
			if(ed.getKey() == null)
				cntSQL.cmdHome.saveORupdate(ed);
		}
		logger.debug("STOP ");
	}
	
	/**
	 * Deletes the link between entitlementBean and each listed child, with the same early return
	 * for a null or empty list.
	 */
	public void removeDependency(List<EntitlementBean> dependencyEntB, EntitlementBean entitlementBean) throws BackendException {
		if ((dependencyEntB == null) || (dependencyEntB.size() == 0)) {
			return;
		}
		
		if (entitlementBean == null) {
			throw new DBMSException(310);
		}
		
		logger.debug("START ");
		Entitlement entitlement = (Entitlement)converter.AB2HB(entitlementBean);
		entitlement = (Entitlement)cntSQL.cmdHome.checkID(entitlement, true);
		for(EntitlementBean dependencyBean : dependencyEntB){
			Entitlement depEntity = (Entitlement) converter.AB2HB(dependencyBean);
			EntitlementDepend ed = new EntitlementDepend();
			ed.setParent(entitlement);
			ed.setChild(depEntity);
			ed = (EntitlementDepend)cntSQL.cmdHome.checkID(ed, false);
			// A pair with no stored link has a null key and is skipped, so removing a dependency
			// that does not exist does nothing.
			if(ed.getKey() != null)
				cntSQL.cmdHome.remove(ed);
		}
		logger.debug("STOP ");
	}

}
