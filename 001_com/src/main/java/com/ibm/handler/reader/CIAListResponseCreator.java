package com.ibm.handler.reader;

import com.fasterxml.jackson.databind.JsonNode;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.rpd.common.bean.CIARiskResponseBean;
import com.jaldefen.rpd.common.bean.CIARiskScoreBean;

/**
 * Reads the answers of the risk analytics server: a page of policy violations
 * {totalResults, bookmark, items: [{userId, entitlementId, accountId, ...}]} and the analysis status
 * {items: [{bookMarkTimeStamp}]}.
 */
public class CIAListResponseCreator {

	/**
	 * The violations of one page; the total and the bookmark of the next page go to the cache.
	 */
	public BeanList<CIARiskScoreBean> create(JsonNode response, CIARiskResponseBean responseCache, Paging paging) {
		BeanList<CIARiskScoreBean> result = new BeanList<CIARiskScoreBean>();
		// A null answer gives an empty list and leaves the cache untouched.
		if (response == null)
			return result;
		// A missing totalResults sets the total to 0.
		responseCache.setTotalResults(response.path("totalResults").asInt(0));
		// When the answer has no bookmark, or a null one, the cache keeps the bookmark it already
		// held.
		if (response.hasNonNull("bookmark"))
			responseCache.saveBookMark(response.get("bookmark").asText());
		// path yields a missing node when items is absent, and a missing node iterates as empty.
		for (JsonNode item : response.path("items")) {
			CIARiskScoreBean bean = new CIARiskScoreBean();
			bean.setExternalUserID(text(item, "userId"));
			bean.setExternalEntitlementID(text(item, "entitlementId"));
			bean.setExternalAccountID(text(item, "accountId"));
			result.add(bean);
		}
		return result;
	}

	/**
	 * The time of the last completed analysis.
	 */
	public CIARiskScoreBean createAnalysisResponse(JsonNode response) {
		CIARiskScoreBean bean = new CIARiskScoreBean();
		// Only the first item is read. Without items the timestamp stays unset.
		if (response != null && response.path("items").size() > 0)
			bean.setAnalysisTimeStamp(text(response.path("items").get(0), "bookMarkTimeStamp"));
		return bean;
	}

	private static String text(JsonNode node, String field) {
		// A missing field or a JSON null gives null, not the text "null".
		return node.hasNonNull(field) ? node.get(field).asText() : null;
	}
}
