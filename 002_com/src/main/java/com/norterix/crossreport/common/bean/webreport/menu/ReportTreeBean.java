/*
 * Node of the report menu tree holding a name, a display title, an optional entitlement, a root
 * flag and child nodes. Nodes order naturally by title, and getChildren sorts its list in place on
 * every call, first by title and then with ReportTreeComparator, which puts nodes that have
 * children ahead of leaves. Because the comparator calls getChildren on both nodes it compares,
 * sorting one level also sorts the levels below it.
 */
package com.norterix.crossreport.common.bean.webreport.menu;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.toolkit.common.FrontendBean;

import java.util.Collections;
import java.util.Comparator;

public class ReportTreeBean extends FrontendBean implements Comparable<ReportTreeBean>{

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
			+ "5725-T18\n"
			+ "(C)Copyright Example Vendor 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	private static final long serialVersionUID = 7216235824527905061L;
	private String name;
	private String title;
	private EntitlementBean entitlement;
	private boolean isRoot = false;
	private BeanList<ReportTreeBean> children = new BeanList<ReportTreeBean>();

	public ReportTreeBean(){
		
	}
	
	public ReportTreeBean(String name, String title){
		this.name = name;
		this.title = title;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public BeanList<ReportTreeBean> getChildren() {
		Collections.sort(children);
		// Collections.sort is stable, and this second pass falls back to title order for nodes of
		// the same kind, so the result is nodes with children by title followed by leaves by
		// title.
		Collections.sort(children, new ReportTreeComparator());
		return children;
	}

	public void setChildren(BeanList<ReportTreeBean> children) {
		this.children = children;
	}
	
	public boolean isRoot() {
		return isRoot;
	}

	public void setRoot(boolean isRoot) {
		this.isRoot = isRoot;
	}

	public EntitlementBean getEntitlement() {
		return entitlement;
	}

	public void setEntitlement(EntitlementBean entitlement) {
		this.entitlement = entitlement;
	}

	@Override
	public int compareTo(ReportTreeBean o2) {
		if(o2==null)
			return -1;
		String thisTitle = this.getTitle();
		String otherTitle = o2.getTitle();
		// Like a null other node, a missing title on either side returns -1, placing this node
		// first.
		if(thisTitle==null || otherTitle==null )
			return -1;
		
		// String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
		return thisTitle.compareTo(otherTitle);
	}
	
	/**
	 * Orders nodes with children before leaf nodes, then by title.
	 */
	public class ReportTreeComparator<T> implements Comparator<ReportTreeBean> {

		@Override
		public int compare(ReportTreeBean obj1, ReportTreeBean obj2) {
			if (obj1 == null || obj2 == null) {
		        return -1;
		    } else {
		    	if(obj1.getChildren().size()>0 && obj2.getChildren().size()>0){
		    		return obj1.compareTo(obj2);
				}
		    	else if(obj1.getChildren().size()==0 && obj2.getChildren().size()>0){
					// A leaf compared with a node that has children returns 1, moving the leaf
					// after it.
					return 1;
				}
				else if(obj1.getChildren().size()>0 && obj2.getChildren().size()==0){
					return -1;
				}else{
					return obj1.compareTo(obj2);
				}
		    }
		}
	}

	@Override
	public String toString() {
		return "ReportTreeBean [children=" + children + ", entitlement="
				+ entitlement + ", isRoot=" + isRoot + ", name=" + name
				+ ", title=" + title + "]";
	}
	
	
	
}
