/*
 * Builds lookup values for a target account attribute from the canonical values listed in its
 * schema, then filters, sorts and pages them. validateSearchProperties must succeed first, since
 * it stores the attribute name and target ID in fields that every later client call uses. The
 * overload taking a language also asks the client for localized display labels keyed by canonical
 * value. The other overload shows each canonical value as its own display text. A client failure
 * in either overload produces an empty list.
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
import com.ibm.igi.ib.bean.SchemaAttributeObject;
import com.ibm.igi.ib.scim.client.IdentityBrokerageClientException;
import com.ibm.igi.ib.scim.client.IdentityBrokerageClientInterface;
import com.ibm.igi.util.SearchFilterUtil;

import java.util.List;
import java.util.Map;

class IBStaticLookupProvider extends LookupProviderBase implements DataLookupProvider {

	private String attributeName=null;
	private String targetID=null;
	
	IBStaticLookupProvider(ILogger logger) {
		super(logger);
	}


	
	
	@Override
	public BeanList<RightsLookupBean> findRightLookupBean(RightsLookupBean rightsLookupBean, Paging paging, DAO connDao, String lang)
		throws BackendException {

		BeanList<RightsLookupBean> bl = new BeanList<RightsLookupBean>();
		
		// Missing parameters return an empty list without contacting the client.
		if (!validateSearchProperties(rightsLookupBean.getLookupParams())) {
			return (new BeanList<RightsLookupBean>());
		}
		
		String displayVal = rightsLookupBean.getValue();
		String internalVal = rightsLookupBean.getInternalValue();
		boolean hasFilter = hasFilter(displayVal, internalVal);


		IdentityBrokerageClientInterface ibSCIMClient = RestClientFactory.getIBSCIMClient();
		try {
			// The schema of the named account attribute supplies the list of canonical values that
			// become lookup entries.
			SchemaAttributeObject sao = ibSCIMClient.getAccountAttributeSchema(targetID, attributeName);
			List<String> values = sao.getCanonicalValues();
			// Localized labels keyed by canonical value for the requested language; the map may be
			// null or empty.
			Map<String, String> displayValues = ibSCIMClient.getCanonicalValues(targetID, attributeName, lang);

			for (String val : values) {
				// Blank canonical values are dropped, so they never appear as selectable entries.
				if (val == null || val.length() <= 0)
					continue;
				RightsLookupBean bean = new RightsLookupBean();
				
				String display = "";
				// Display falls back to the raw canonical value when there is no label for it or
				// the label is empty; for value "RW" with no entry in the map, the entry shows
				// "RW".
				if (displayValues != null && displayValues.size() > 0)
					display = displayValues.get(val);
				
				if(display == null || display.length() == 0)
					display = val;
				
				bean.setValue(display);
				bean.setInternalValue(val);

				// Both filters non-empty requires both to match; otherwise either comparison is
				// enough. The display filter is checked against the localized label, not the
				// canonical value.
				if (hasFilter) {
					if (displayVal != null && displayVal.length() > 0 && 
							internalVal != null && internalVal.length() > 0) {

						if (SearchFilterUtil.isContain(display, displayVal) &&
								SearchFilterUtil.isContain(val, internalVal))
							bl.add(bean);
					} else {
						if (SearchFilterUtil.isContain(display, displayVal) ||
							SearchFilterUtil.isContain(val, internalVal)) 
							bl.add(bean);
					}
				} else
					bl.add(bean);
			}

			// set paging info
			if (paging != null) {
				// Count is the full filtered size, taken before sorting and page slicing.
				paging.setCount(bl.size());
				// compute the paging information
				bl.setPaging(paging);
			}
			
			
			Map<String, Integer> orderBymap = rightsLookupBean
					.getOrderByClause();
			SortTableUtil.sortRightsLookupBean(bl, orderBymap);
			// The page is cut only after sorting, so it follows the requested order.
			return RightsLookupHelper.getPage(bl, paging);
		} catch (IdentityBrokerageClientException e) {
			// The stack trace is printed and an empty list is returned instead of rethrowing.
			e.printStackTrace();
			return new BeanList<RightsLookupBean>();
		}
		
	}
	
	

	@Override
	public BeanList<RightsLookupBean> findRightLookupBean(RightsLookupBean rightsLookupBean, Paging paging, DAO connDao)
		throws BackendException {

		BeanList<RightsLookupBean> bl = new BeanList<RightsLookupBean>();

		if (!validateSearchProperties(rightsLookupBean.getLookupParams()))
			return (new BeanList<RightsLookupBean>());

		String displayVal = rightsLookupBean.getValue();
		String internalVal = rightsLookupBean.getInternalValue();
		boolean hasFilter = hasFilter(displayVal, internalVal);


		IdentityBrokerageClientInterface ibSCIMClient = RestClientFactory.getIBSCIMClient();
		try {
			// Same schema source as the localized overload, but there is no label lookup, and
			// blank values are not skipped here.
			SchemaAttributeObject sao = ibSCIMClient.getAccountAttributeSchema(targetID, attributeName);
			List<String> values = sao.getCanonicalValues();

			for (String val : values) {
				RightsLookupBean bean = new RightsLookupBean();
				// Display and internal value are the same string, so both filters are tested
				// against that one value.
				bean.setValue(val);
				bean.setInternalValue(val);

				if (hasFilter) {
					if (displayVal != null && displayVal.length() > 0 && 
							internalVal != null && internalVal.length() > 0) {

						if (SearchFilterUtil.isContain(val, displayVal) &&
								SearchFilterUtil.isContain(val, internalVal))
							bl.add(bean);
					} else {
						if (SearchFilterUtil.isContain(val, displayVal) ||
							SearchFilterUtil.isContain(val, internalVal)) 
							bl.add(bean);
					}
				} else
					bl.add(bean);
			}

			// set paging info
			if (paging != null) {
				paging.setCount(bl.size());
				// compute the paging information
				bl.setPaging(paging);
			}
			
			Map<String, Integer> orderBymap = rightsLookupBean
					.getOrderByClause();
			SortTableUtil.sortRightsLookupBean(bl, orderBymap);
			return RightsLookupHelper.getPage(bl, paging);
		} catch (IdentityBrokerageClientException e) {
			e.printStackTrace();
			return new BeanList<RightsLookupBean>();
		}
	}
	

	
	private boolean validateSearchProperties(Map<String, String> searchProps) {
		if (searchProps == null || searchProps.isEmpty()) {

			logError("validateSearchProperties: Missing ATTRIBUTE_NAME,TARGET_ID ");

			return false;
		}

	    // Stored for the client calls; the target ID is read only once the attribute name is
	    // present.
	    attributeName = searchProps.get("KEY_ATTRIBUTE_NAME");
	    if (attributeName == null) {
			logError("validateSearchProperties: Missing ATTRIBUTE_NAME");
			return false;
	    }
	    
		targetID = searchProps.get("KEY_IB_TARGET_ID");
	    if (targetID == null) {
			logError("validateSearchProperties: Missing TARGET_ID");
			return false;
	    }
	    
		return true;
	}
	
	
	
	/**
	 * Returns true when at least one filter string is non-empty.
	 */
	private boolean hasFilter(String displayVal, String internalVal) {
		boolean hasFilter = false;
		if(displayVal != null && displayVal.length() > 0)
			hasFilter = true;
		if(internalVal != null && internalVal.length() > 0)
			hasFilter = true;
		return hasFilter;
	}

	private boolean match(String srcString, String targetString) {
		if (targetString==null || targetString.length()==0)
			 return false;
		
		 if (srcString.indexOf(targetString)>=0)
			 return true;
		 return false;
	}

}
