package com.ibm.scimdefinition.rest.v2.utils.paging;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import com.jaldefen.pm.entity.Paging;

/**
 * The page that a SCIM request asks for: query parameters "page" (from 1) and "itemsPerPage".
 */
@RequestScoped
public class Pagination {

	@Inject
	private HttpServletRequest request;

	public Paging getPaging() {
		Paging paging = new Paging();
		String size = request.getParameter("itemsPerPage");
		// A value that is not an integer throws NumberFormatException.
		if (size != null)
			paging.setPageSize(Integer.parseInt(size));
		String page = request.getParameter("page");
		// For example, itemsPerPage=20 and page=3 give count 60. Without itemsPerPage, the Paging
		// default size is used.
		if (page != null) {
			paging.setCurrentPage(Integer.parseInt(page));
			// the backend reads a page only of a count that reaches it, as a Paging handed back from the page before
			paging.setCount(paging.getPageSize() * Integer.parseInt(page));
		}
		return paging;
	}
}
