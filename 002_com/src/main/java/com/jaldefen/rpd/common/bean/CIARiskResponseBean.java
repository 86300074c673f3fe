/*
 * Keeps paging state for CIARiskScoreBean results: page size, current page, total count, one
 * bookmark per page, and a cache of fetched pages keyed by page number. Callers save a bookmark
 * after each page so the next page can resume from it.
 */
package com.jaldefen.rpd.common.bean;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.web.bean.AbstractBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CIARiskResponseBean<T> extends AbstractBean {

	
	private static final long serialVersionUID = -3731754656610310412L;

	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	private int currentPageNumber;
	
	private int pageSize;

	private int totalResults;


	private ArrayList<String> bookMarks = new ArrayList<String>();

	private Map<Integer, BeanList<CIARiskScoreBean>> riskScoreBeanCache = new HashMap<Integer, BeanList<CIARiskScoreBean>>();
	
	private Map<String, Integer> sortMap = new LinkedHashMap<String, Integer>();

	public CIARiskResponseBean() {

        // The empty placeholder at index 0 stands for page 1, so after "a" is saved,
        // getBookMark(2) returns "a".
        bookMarks.add("");
    }
	

	public int getTotalResults() {
		return totalResults;
	}


	public void setTotalResults(int num) {

		totalResults = num;
	}


	public String getBookMark(int index) {
		// Page 1 and below have no bookmark and return null; for index n the caller must already
		// have saved n-1 bookmarks.
		if (! (index > 1)) {
            return null;
        } else {
            if (bookMarks == null || bookMarks.size() == 0) {
                return null;
            }
            return bookMarks.get(index - 1);
        }


	}


	public void saveBookMark(String bookMark) {

		bookMarks.add(bookMark);
	}


	public int getPageSize() {
		return pageSize;
	}


	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}


	public int getCurrentPageNumber() {
		return currentPageNumber;
	}


	public void setCurrentPageNumber(int currentPageNumber) {
		this.currentPageNumber = currentPageNumber;
	}

	public BeanList<CIARiskScoreBean> getRiskScoreBeanCache(int pageNumber) {
		// Pages beyond the current page are not served from the cache, even if they were stored.
		if (pageNumber > currentPageNumber) {
			return null;
		}
		return riskScoreBeanCache.get(pageNumber);
	}

	public void saveRiskScoreBeanCache(int pageNumber, BeanList<CIARiskScoreBean> beanList) {
		riskScoreBeanCache.put(pageNumber, beanList);
	}

	public Map<String,Integer> getSortMap() {
		return sortMap;
	}

	public void setSortMap(Map<String,Integer> sortMap) {
		// Only the argument's first key is copied in and earlier keys stay, so the map can hold
		// several entries; an empty argument clears it.
		if (!sortMap.isEmpty()){
			String key = sortMap.keySet().iterator().next();
			int value = sortMap.get(key);

			this.sortMap.put(key, value);
		}
		else{
			this.sortMap.clear();
		}
	}

}
