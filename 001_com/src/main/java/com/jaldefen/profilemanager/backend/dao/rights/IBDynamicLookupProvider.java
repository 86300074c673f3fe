/*
 * Looks up selectable values for a rights attribute from a brokerage target's dynamic resource
 * type, then filters, sorts and pages them. findRightLookupBean first runs
 * validateSearchProperties, which stores the reference type name and target ID in instance fields.
 * getResourceEndpoint reads those fields to resolve the endpoint, so it must run only after a
 * successful validation. The endpoint's entries come from the shared SupportingDataCache, and each
 * entry becomes a bean whose display text and internal value are matched against the request's
 * filter.
 */
package com.jaldefen.profilemanager.backend.dao.rights;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.bean.RightsLookupBean;
import com.jaldefen.profilemanager.common.util.RightsLookupHelper;
import com.jaldefen.profilemanager.common.util.SortTableUtil;
import com.jaldefen.toolkit.common.BackendException;
import com.ibm.RestClientFactory;
import com.ibm.igi.ib.bean.ResourceTypeObject;
import com.ibm.igi.ib.bean.ScimSupportingData;
import com.ibm.igi.ib.scim.client.IdentityBrokerageClientException;
import com.ibm.igi.ib.scim.client.IdentityBrokerageClientInterface;
import com.ibm.igi.ib.scim.client.SupportingDataCache;
import com.ibm.igi.util.SearchFilterUtil;

import java.util.List;
import java.util.Map;

class IBDynamicLookupProvider extends LookupProviderBase implements DataLookupProvider {

	private static final String LOGGING_COMPONENT = "[IBDynamicLookupProvider]";

	private String refTypeName = null;
	private String targetID = null;
	
	IBDynamicLookupProvider(ILogger logger) {
		super(logger);
	}

	
	@Override
	public BeanList<RightsLookupBean> findRightLookupBean(
			RightsLookupBean rightsLookupBean, Paging paging, DAO connDao)
			throws BackendException {
	
		BeanList<RightsLookupBean> bl = new BeanList<RightsLookupBean>();
		
		// Missing or incomplete lookup parameters give an empty, unpaged list rather than an
		// exception.
		if (!validateSearchProperties(rightsLookupBean.getLookupParams())) {
			return (new BeanList<RightsLookupBean>());
		}
		
		String displayVal = rightsLookupBean.getValue();
		String internalVal = rightsLookupBean.getInternalValue();
		// True when either the display or the internal filter text is non-empty; an empty string
		// counts as no filter.
		boolean hasFilter = hasFilter(displayVal, internalVal);
		IdentityBrokerageClientInterface ibSCIMClient = RestClientFactory.getIBSCIMClient();
		try {
			String endpoint = getResourceEndpoint();
			// A null endpoint means the client returned no resource type of that name; the list
			// stays empty and the page below is taken from nothing.
			if (endpoint != null) {
				List<ScimSupportingData> dataList = SupportingDataCache
						.getInstance().getSupportingData(targetID, endpoint);
				for (ScimSupportingData data : dataList) {
					RightsLookupBean bean = new RightsLookupBean();
					bean.setValue(data.getDisplay());
					bean.setInternalValue(data.getValue());

					// With both filters given, an entry must match both; with only one given, an
					// entry is kept if either comparison succeeds. For display "adm" and internal
					// "7", an entry is kept only if its display matches "adm" and its value
					// matches "7", as judged by SearchFilterUtil.isContain.
					if (hasFilter) {
						if (displayVal != null && displayVal.length() > 0 && 
							internalVal != null && internalVal.length() > 0) {

							if (SearchFilterUtil.isContain(data.getDisplay(), displayVal) &&
								SearchFilterUtil.isContain(data.getValue(), internalVal))
								bl.add(bean);
						} else {
							if (SearchFilterUtil.isContain(data.getDisplay(), displayVal) ||
								SearchFilterUtil.isContain(data.getValue(), internalVal)) 
								bl.add(bean);
						}
					} else
						bl.add(bean);
				}

				// The count records the full filtered total, before sorting and slicing, so the
				// pager knows how many results exist across all pages.
				if (paging != null) {
					paging.setCount(bl.size());
					// compute the paging information
					bl.setPaging(paging);
				}
				
				Map<String, Integer> orderBymap = rightsLookupBean.getOrderByClause();
				// Sorting runs on the whole filtered list, so the page slice below is taken from
				// the ordered result.
				SortTableUtil.sortRightsLookupBean(bl, orderBymap);
			}
		} catch (IdentityBrokerageClientException e) {
			e.printStackTrace();
			logError("Error in target dynamic lookup values: " + e.getMessage());
		}
		// getPage cuts the requested page out of the sorted list, using paging, which may be null.
		return RightsLookupHelper.getPage(bl, paging);
	}

	
	private boolean validateSearchProperties(Map<String, String> searchProps) {
		if (searchProps == null || searchProps.isEmpty()) {
			logError("validateSearchProperties: Missing KEY_REFTYPE_NAME,TARGET_ID ");
			return false;
		}
		
	    // Set as a side effect for getResourceEndpoint; a missing key stops validation before
	    // targetID is read.
	    refTypeName = searchProps.get("KEY_REFTYPE_NAME");
	    if (refTypeName == null) {
			logError("validateSearchProperties: Missing KEY_REFTYPE_NAME");
			return false;
	    }
	    
		targetID = searchProps.get("KEY_IB_TARGET_ID");
	    if (targetID == null) {
			logError("validateSearchProperties: Missing TARGET_ID");
			return false;
	    }
	    
		return true;
	}
	
	
	private String getResourceEndpoint() throws IdentityBrokerageClientException {
		IdentityBrokerageClientInterface ibSCIMClient = RestClientFactory.getIBSCIMClient();
		// Asks the brokerage client for the target's resource type named by refTypeName; its
		// endpoint is the key for the supporting data lookup.
		ResourceTypeObject obj = ibSCIMClient.getTargetResourceType(targetID, refTypeName);
		if(obj != null){
		    return obj.getEndpoint();
		}
		return null;
	}
	
	
	private List<ScimSupportingData> getTargetSupportingData(String endpoint) throws IdentityBrokerageClientException {
		IdentityBrokerageClientInterface ibSCIMClient = getIBSCIMClient();
		return ibSCIMClient.getTargetSupportingData(targetID, endpoint.trim());
	}
	
	
	private boolean hasFilter(String displayVal, String internalVal) {
		boolean hasFilter = false;
		if(displayVal != null && displayVal.length() > 0)
			hasFilter = true;
		if(internalVal != null && internalVal.length() > 0)
			hasFilter = true;
		return hasFilter;
	}

	
	/**
	 * The language is not used; the call falls through to the three-argument lookup.
	 */
	@Override
	public BeanList<RightsLookupBean> findRightLookupBean (
			RightsLookupBean rightsLookupBean, Paging paging,
			DAO connDao, String lang) throws BackendException {
		
		return findRightLookupBean(rightsLookupBean, paging, connDao);
	}

}
