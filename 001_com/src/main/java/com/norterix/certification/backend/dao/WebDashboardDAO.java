/*
 * Reads dashboard definitions from web_dashboard in the connection's schema and runs a dashboard's
 * stored query as the given user. findAvailableDashboard lists the candidates. executeDashboard
 * loads the query by id or name, puts in the schema, binds the user code and cuts the page out of
 * the full result in memory. Both log an SQLException and throw DBMSException(0).
 */
package com.norterix.certification.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.DashColumn;
import com.jaldefen.pm.entity.DashDataType;
import com.jaldefen.pm.entity.DataList;
import com.jaldefen.pm.entity.Dataset;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.norterix.crossreport.common.bean.webdashboard.WebDashboardBean;
import com.norterix.crossreport.common.enums.ReportChartType;

import common.errorhandling.ErrorTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Dashboards of the access certifier web pages: each row of WEB_DASHBOARD holds a query whose
 * only parameter is the code of the user who runs it; the admin role that may see the dashboard
 * and its language are kept beside it.
 */
public class WebDashboardDAO extends CertificationAbstractDAO {

	public WebDashboardDAO(ILogger logger) throws BackendException {
		super(logger);
	}

	/**
	 * Dashboards of the admin role (and those of no role), in the language asked for or in no
	 * particular language.
	 */
	public List<WebDashboardBean> findAvailableDashboard(String adminRoleName, String userid, Locale language)
			throws BackendException {
		// A null adminRoleName matches only rows with no admin role, because admin_role = NULL is
		// never true in SQL.
		String sql = "select id, name, title, language, country, chart_type from " + cntSQL.dbUser
				+ ".web_dashboard where (admin_role is null or admin_role = ?) and (language is null or language = ?) order by id";
		List<WebDashboardBean> result = new ArrayList<WebDashboardBean>();
		try (PreparedStatement ps = cntSQL.getConnection().prepareStatement(sql)) {
			ps.setString(1, adminRoleName);
			// Only the locale's language is compared, so en_US and en_GB both match rows whose
			// language is "en".
			ps.setString(2, language == null ? null : language.getLanguage());
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					WebDashboardBean bean = new WebDashboardBean();
					bean.setId(rs.getLong(1));
					bean.setName(rs.getString(2));
					bean.setTitle(rs.getString(3));
					bean.setLanguage(rs.getString(4));
					bean.setCountry(rs.getString(5));
					long chart = rs.getLong(6);
					// getLong returns 0 for SQL NULL, so wasNull decides; a NULL chart_type leaves
					// chartType unset instead of looking up code 0.
					if (!rs.wasNull())
						bean.setChartType(ReportChartType.get(chart));
					result.add(bean);
				}
			}
		} catch (SQLException e) {
			logger.error("ERROR ", e);
			throw new DBMSException(0);
		}
		return result;
	}

	/**
	 * Runs the dashboard found by id, or else by name, for the user; the page asked for is
	 * returned.
	 */
	public DataList executeDashboard(WebDashboardBean dashboard, String userid, Paging paging) throws BackendException {
		if (dashboard == null)
			throw new DBMSException(ErrorTable.AB_NULL);
		String query = null;
		// The id wins when both id and name are set; the same test below chooses whether a long or
		// a string is bound.
		String sql = "select query from " + cntSQL.dbUser + ".web_dashboard where "
				+ (dashboard.getId() != null ? "id = ?" : "name = ?");
		try (PreparedStatement ps = cntSQL.getConnection().prepareStatement(sql)) {
			if (dashboard.getId() != null)
				ps.setLong(1, dashboard.getId());
			else
				ps.setString(1, dashboard.getName());
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next())
					query = rs.getString(1);
			}
		} catch (SQLException e) {
			logger.error("ERROR ", e);
			throw new DBMSException(0);
		}
		// Having no matching row and having a row whose query is NULL both end in
		// DBMSException(701).
		if (query == null)
			throw new DBMSException(701);
		DataList result = new DataList();
		int first = 0;
		// Without paging, or with a page size of 0 or less, every row is returned.
		int size = Integer.MAX_VALUE;
		if (paging != null && paging.getPageSize() > 0) {
			// currentPage counts from 1: page 3 with size 20 gives first 40, so rows 40 to 59 are
			// kept.
			first = (paging.getCurrentPage() - 1) * paging.getPageSize();
			size = paging.getPageSize();
		}
		// Every "%schema%" in the stored query becomes the connection's schema user before the
		// query is prepared.
		try (PreparedStatement ps = cntSQL.getConnection().prepareStatement(query.replace("%schema%", cntSQL.dbUser))) {
			// Only the first parameter is ever bound, and only when the query declares any.
			if (ps.getParameterMetaData().getParameterCount() > 0)
				ps.setString(1, userid);
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				for (int c = 1; c <= md.getColumnCount(); c++) {
					DashColumn col = new DashColumn();
					// The label is used instead of the name, so column aliases in the query become
					// the dashboard's column names and titles.
					col.setName(md.getColumnLabel(c));
					col.setTitle(md.getColumnLabel(c));
					col.setDataType(dataType(md.getColumnType(c)));
					result.getColumns().add(col);
				}
				int row = 0;
				// Rows outside the page are still read, so that row ends as the total count set on
				// paging.
				while (rs.next()) {
					if (row >= first && row - first < size) {
						Dataset ds = new Dataset();
						for (int c = 1; c <= md.getColumnCount(); c++)
							ds.getValues().add(rs.getString(c));
						result.add(ds);
					}
					row++;
				}
				if (paging != null)
					paging.setCount(row);
			}
		} catch (SQLException e) {
			logger.error("ERROR ", e);
			throw new DBMSException(0);
		}
		return result;
	}

	/**
	 * Examples: BIGINT gives NUMBER, DECIMAL gives FLOAT, DATE gives TIMESTAMP, and anything else,
	 * such as VARCHAR, TIME or BOOLEAN, gives TEXT.
	 */
	private static DashDataType dataType(int sqlType) {
		switch (sqlType) {
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.SMALLINT:
			return DashDataType.NUMBER;
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
			return DashDataType.FLOAT;
		case Types.DATE:
		case Types.TIMESTAMP:
			return DashDataType.TIMESTAMP;
		default:
			return DashDataType.TEXT;
		}
	}
}
