/*
 * Pages through person ids using a Hibernate scrollable cursor over a native SQL query. The
 * constructor opens a connection, runs the query, counts the rows and rewinds to the first row.
 * Each getNextPage call then reads up to pageSize ids from the first column and advances the page
 * counter. Callers are expected to loop while hasMorePage is true and then call close, which
 * releases both the cursor and the connection.
 */
package com.jaldefen.profilemanager.job.performance;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;

class ScrollablePersonPaging extends Paging {
	protected ILogger logger = Log.getLog(null,
			IdeasApplications.ACCESSGOVERNANCECORE);
	private static final long serialVersionUID = 458033832233401424L;
	private ScrollableResults resultScroll = null;
	private PersonDAO dao = null;
	private String dbUser = null;
	private String sql = null;

	public ScrollablePersonPaging(String dbUser, int pageSize, String sql) {
		super(pageSize);
		this.dbUser = dbUser;
		// A query is kept only if its trimmed text is over 20 characters; otherwise init falls
		// back to selecting every person id in ascending order.
		if ((sql != null) && (sql.trim().length() > 20)) {
			this.sql = sql;
		}
		init();
	}

	private void init() {
		dao = new PersonDAO(logger);

		if (sql == null) {
			sql = "select id from " + dao.getCntSQL().dbUser
					+ ".person order by id asc";
		}

		try {
			dao.setConnection(true, this.dbUser, "MicroEngine", "",
					IdeasApplications.ACCESSGOVERNANCECORE);

			Query query = dao.getCntSQL().cmdHome.getSession()
					.createSQLQuery(sql);
			resultScroll = query.scroll(ScrollMode.SCROLL_INSENSITIVE);
			resultScroll.last();

			// Hibernate row numbers start at 0, so a cursor whose last row is number 99 yields a
			// count of 100.
			int totalResults = resultScroll.getRowNumber() + 1;
			this.setCount(totalResults);
			this.setCurrentPage(1);

			resultScroll.first();
			resultScroll.scroll(0);
		} catch (Exception e) {
			// On failure the connection is closed and resultScroll may stay null, so a later
			// getNextPage call would log the error and return null.
			logger.error(e);
			try {
				dao.closeConnection();
			} catch (BackendException e1) {
				logger.error(e1);
			}
		}
	}

	public List<Long> getNextPage() {
		try {
			int i = 0;
			List<Long> ids = new ArrayList<Long>();
			// Reads the current row before advancing; if next() reports no further row the loop
			// stops early, so a pageSize of 3 with 2 rows left returns 2 ids.
			while (this.pageSize > i++) {
				BigDecimal obj = (BigDecimal) resultScroll.get(0);
				ids.add(obj.longValue());

				if (!resultScroll.next())
					break;
			}

			incrementPage();
			if (hasMorePage()) {
				resultScroll.scroll(0);
			}

			return ids;
		} catch (Exception e) {
			logger.error(e);
			return null;
		}

	}

	public void close() {
		// Each resource is closed in its own try, so a failure closing the cursor still lets the
		// connection close.
		try {
			resultScroll.close();
		} catch (Exception e) {
			logger.error(e);
		}

		try {
			dao.closeConnection();
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public void incrementPage() {
		this.currentPage++;
	}

	public boolean hasMorePage() {
		// True while currentPage has not passed the last page; with 3 pages, the third getNextPage
		// moves currentPage to 4 and this returns false.
		return (this.currentPage < (this.getTotNoPages() + 1));
	}

	public boolean isLastPage() {
		return (!hasMorePage());
	}
}
