/*
 * Queries a REST risk-analytics service for policy-violation risk scores and for the time of the
 * latest completed analysis. The constructor reads enablement, server URL and credentials from
 * CIAProperties. Only when the service is enabled does it register a Jackson JSON provider and a
 * basic-auth filter on a JAX-RS client. Both public queries throw BackendException 20001 when the
 * service is disabled. getRiskDetails builds filter and sort values and serves a page from the
 * per-page cache held in the caller's response bean, or fetches it. It then writes the page
 * number, list, page size, sort map and total count back.
 */
package com.jaldefen.profilemanager.backend.utility;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.rpd.common.bean.CIARiskResponseBean;
import com.jaldefen.rpd.common.bean.CIARiskScoreBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.rest.ObjectMapperFactory;
import com.jaldefen.toolkit.rest.filters.rest.BasicAuthRestFilter;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.ibm.handler.reader.CIAListResponseCreator;
import com.ibm.igi.utils.CIAProperties;

import java.util.Map;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;

public class CIARestClient {
	
	/**
	 * Service paths, appended to the server URL read at construction.
	 */
	private static final String userViolationsService = "/analytics-rp/api/v1.0/policyViolations";
	private static final String analysisStatusService = "/analytics-rp/api/v1.0/analysisStatus";
	/**
	 * Stays null when the service is disabled. The public queries check ciaEnabled before using
	 * it.
	 */
	private String restUrl = null; 
	private boolean ciaEnabled = false;
	
	/**
	 * Query-parameter names sent with every request.
	 */
	private final String SELECT_FIELDS = "selectFields";
	private final String FILTER_FIELDS = "filterFields";
	private final String SORT_FIELDS = "sortBy";
	private final String RESPONSE_LIMIT = "limit";
	private final String BOOKMARK = "bookmark";
	private Client client = null;
	 
	public CIARestClient() {
		// The client is always created, but it gets the provider and auth filter only when the
		// service is enabled.
		client = ClientBuilder.newClient();
		JacksonJsonProvider provider = new JacksonJsonProvider();
		provider.setMapper(ObjectMapperFactory.getObjectMapper());
		this.ciaEnabled = getCIAEnabled();
		if (ciaEnabled) { 
			String user = getAuthUser(); 
			String password = getAuthUserPassword();
			restUrl = getCIARestUrl();
			
			client.register(provider);
			client.register(new BasicAuthRestFilter(user,password));
		}
	}
	 
	public String getCIARestUrl() {
		return CIAProperties.getCiaServer();
	}
	
	public String getAuthUser() {
		return CIAProperties.getCiaUserID();
	}
	
	public String getAuthUserPassword() {
		return CIAProperties.getCiaUserPW();
	}
	
	public boolean getCIAEnabled() {
		return CIAProperties.isCiaEnabled();
	}
	
	/**
	 * Joins the non-null ids with AND, each quoted with escaped quotes inside a one-element JSON
	 * array. For example, user u1 and account a1 give ["userId:\"u1\" AND accountId:\"a1\""].
	 */
	private String generateFilterField(String userID, String entitlementID, String accountID)
	{
		String filterField = "[\"";
		int userFilterPopulated = 0;
		int entitlementFitlerPopulated = 0;
		int accountFilterPopulated = 0;
		
		if (userID != null) {
			filterField = filterField + "userId:\\\"" + userID + "\\\"";
			userFilterPopulated = 1;
		}
		
		// Each clause after the first is joined with AND.
		if (entitlementID != null) {
			filterField = filterField + (userFilterPopulated == 1 ? " AND " : "") + "entitlementId:\\\"" + entitlementID + "\\\"";
			entitlementFitlerPopulated = 1;
		}
		
		if (accountID != null) {
			filterField = filterField + ((userFilterPopulated == 1 || entitlementFitlerPopulated == 1) ? " AND " : "") + "accountId:\\\"" + accountID + "\\\"";
			 accountFilterPopulated = 1;
		}
		
		filterField = filterField + "\"]";
		
		// With all three ids null it returns null, and getRiskDetails then returns null without
		// making any request.
		if( userFilterPopulated != 1 && entitlementFitlerPopulated != 1 && accountFilterPopulated != 1 ) {
			return null;
		}
		return filterField;	
	}
	
	private String generateAnalysisFilterField()
	{
		String filterField = "[\"";
		filterField = filterField + "status:COMPLETED";
		filterField = filterField + "\"]";
		return filterField;
	}
	
	private String generateAnalysisSortCriteria()
	{
		String sortCriteria = "[\"-startTime\"]";
		return  sortCriteria;
		
	}
	
	/**
	 * Combines the COMPLETED filter, the "-startTime" sort, which is descending, and limit 1,
	 * selecting only bookMarkTimeStamp, so the reply is for the most recent completed analysis.
	 */
	public CIARiskScoreBean getLastAnalysisTime() throws BackendException
	{
		
		if (!ciaEnabled) {
			throw new BackendException(20001);
		}
		
		
		String filterField = generateAnalysisFilterField();
		String sortCriteria = generateAnalysisSortCriteria();
		CIARiskScoreBean riskAnalysisBean = new CIARiskScoreBean();
		
		WebTarget webTarget = client.target(restUrl + analysisStatusService);
		webTarget = webTarget.queryParam(SELECT_FIELDS,"[\"bookMarkTimeStamp\"]");
		webTarget = webTarget.queryParam(FILTER_FIELDS, filterField);
		webTarget = webTarget.queryParam(SORT_FIELDS, sortCriteria);
		webTarget = webTarget.queryParam(RESPONSE_LIMIT, 1);
		
		JsonNode response = webTarget.request(MediaType.APPLICATION_JSON).buildGet().invoke(JsonNode.class);
		
		CIAListResponseCreator converter = new CIAListResponseCreator();
		
		riskAnalysisBean = converter.createAnalysisResponse(response);
		
		return riskAnalysisBean;
		
	}
	
	/**
	 * A value of 0 gives ascending order with no prefix. Any other value adds "-" for descending,
	 * so {cumulativeScore:1} gives ["-cumulativeScore"]. An empty map falls back to that same
	 * default.
	 */
	private String generateSortCriteria(Map<String,Integer> orderByMap)
	{
		String sortCriteria = "[\"";
		
		String sortOrder = "";
		if (orderByMap.size() > 0) {
			for (String key:orderByMap.keySet()) {
				//Ascending = 0, Descending = 1
				sortOrder = (orderByMap.get(key)==0)?"":"-";
				sortCriteria = sortCriteria + sortOrder + key;
				sortCriteria = sortCriteria + "\"]";
			}
		}
		else {
			sortCriteria = "[\"-cumulativeScore\"]";
		}
		
		return  sortCriteria;
		
	}
	
	/**
	 * The response bean inside riskScoreBean serves as the page cache and is read and updated on
	 * every call, so it and paging must be non-null.
	 */
	public  BeanList<CIARiskScoreBean> getRiskDetails(CIARiskScoreBean riskScoreBean, Paging paging) throws BackendException {
		String userID = riskScoreBean.getExternalUserID();
		String entitlementID = riskScoreBean.getExternalEntitlementID();
		String accountID = riskScoreBean.getExternalAccountID();
		CIARiskResponseBean responseCache = riskScoreBean.getResponseBean();
		Map<String,Integer> orderByMap = riskScoreBean.getOrderByClause();
	
		
		if (!ciaEnabled) {
			throw new BackendException(20001);
		}
		
		String filterField = generateFilterField(userID,entitlementID,accountID);
		if( filterField == null) {
			return null;
		}
		String sortCriteria = generateSortCriteria(orderByMap);
		BeanList<CIARiskScoreBean> beanList = null;

		WebTarget webTarget = client.target(restUrl + userViolationsService);
		webTarget = webTarget.queryParam(SELECT_FIELDS,"[\"userId\",\"cumulativeScore\",\"policyName\",\"policyLevel\",\"entitlementName\",\"accountName\",\"applicationName\"]");
		webTarget = webTarget.queryParam(FILTER_FIELDS, filterField);
		webTarget = webTarget.queryParam(SORT_FIELDS, sortCriteria);
		// The page size from paging becomes the service's result limit.
		webTarget = webTarget.queryParam(RESPONSE_LIMIT, paging.getPageSize());
		
		beanList = responseCache.getRiskScoreBeanCache(paging.getCurrentPage());
		
		//Check if the cache is populated for the current page. If yes, there is no
		//need to send another request to CIA 
		if (beanList == null || beanList.size() == 0)
		{
			// The bookmark stored for this page, if one exists, is added as a query parameter
			// before the request.
			String bookMark = responseCache.getBookMark(paging.getCurrentPage());
			if (bookMark != null) {
				webTarget = webTarget.queryParam(BOOKMARK , bookMark);
			}

			JsonNode response = webTarget.request(MediaType.APPLICATION_JSON).buildGet().invoke(JsonNode.class);
			CIAListResponseCreator converter = new CIAListResponseCreator();
			
			beanList = converter.create(response, responseCache, paging);
			
			/*
			 * The API services require a separate service call to retrieve the analysis date/timestamp.
			 * This code performs an API service call to retrieve that information
			 */
			
			//If this is the first page then set the analysis timestamp for the first item in the result set.
			if (paging.isFirstPage() && beanList.size() > 0) {
				// A second request supplies the analysis timestamp. It is set only on the first
				// item of the first page.
				CIARiskScoreBean riskAnalysisBean = getLastAnalysisTime();
				(beanList.get(0)).setAnalysisTimeStamp(riskAnalysisBean.getAnalysisTimeStamp());
			}
		}
		//Update the response bean with the latest bean lists, so it can be cached for future use
		responseCache.setCurrentPageNumber(paging.getCurrentPage());
		// Runs for both a cache hit and a fresh fetch, so the bean always records the last page
		// served. The paging count is then taken from the bean's total results.
		responseCache.saveRiskScoreBeanCache(paging.getCurrentPage(),beanList);
		responseCache.setPageSize(paging.getPageSize());
		responseCache.setSortMap(orderByMap);
		paging.setCount(responseCache.getTotalResults());
		return  beanList;
		
	}
}
