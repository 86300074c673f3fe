package com.jaldefen.pm.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Result of a dashboard: the rows, the columns that describe them and the link (menu and item)
 * that the client opens from the chart.
 */
public class DataList extends ArrayList<Dataset> {

	private static final long serialVersionUID = 1L;
	/**
	 * Created with the list and never replaced, since there are no setters; callers fill them
	 * through the getters. equals and hashCode come from ArrayList and compare the rows only.
	 */
	private List<DashColumn> columns = new ArrayList<DashColumn>();
	private ActionLink actionLink = new ActionLink();

	public List<DashColumn> getColumns() {
		return columns;
	}

	public ActionLink getActionLink() {
		return actionLink;
	}

	/**
	 * Serializable because it is written out with the DataList that holds it.
	 */
	public static class ActionLink implements Serializable {
		private static final long serialVersionUID = 1L;
		private String menu;
		private String item;
		private String filter;

		public String getMenu() {
			return menu;
		}
		public void setMenu(String menu) {
			this.menu = menu;
		}
		public String getItem() {
			return item;
		}
		public void setItem(String item) {
			this.item = item;
		}
		public String getFilter() {
			return filter;
		}
		public void setFilter(String filter) {
			this.filter = filter;
		}
	}
}
