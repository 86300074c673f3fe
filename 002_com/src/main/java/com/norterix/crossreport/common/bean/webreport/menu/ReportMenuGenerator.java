package com.norterix.crossreport.common.bean.webreport.menu;

import com.norterix.crossreport.common.bean.webdashboard.WebDashboardBean;
import com.norterix.crossreport.common.bean.webreport.WebReportBean;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

public class ReportMenuGenerator {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
			+ "5725-T18\n"
			+ "(C)Copyright Example Vendor 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	private transient ILogger logger = null;
	private ReportTreeBean treeRootBean;
	
	public ReportMenuGenerator(WebDashboardBean root, ILogger logger){
		treeRootBean = new ReportTreeBean();
		treeRootBean.setName(root.getName());
		treeRootBean.setTitle(root.getTitle());
		treeRootBean.setRoot(true);
		this.logger = logger;
	}
	
	/**
	 * Insert a branch to the tree
	 * 
	 * @param branch A list of reports (branch of the tree) 
	 * @throws BackendException if the branch is null or empty
	 */
	public void addBranch(BeanList<WebReportBean> branch) throws BackendException {
		// Father carries over between iterations, so each node without id 1 and with a non-null
		// parent id is attached under the node added just before it. The branch is therefore read
		// as an ordered path from top to leaf.
		ReportTreeBean father = null;
		// A null or empty branch is rejected with a DBMSException(0), which the throws clause
		// covers as a BackendException.
		if (branch == null || branch.isEmpty())
			throw new DBMSException(0);
		for (int i=0;i<branch.size();++i){
			WebReportBean node =branch.get(i);
			// A node with id 1 resets the path to the tree root and is not added itself.
			if(node.getId()==1){
				father = treeRootBean;
			}else {
				// A node that has no parent id starts again from the root before it is attached.
				if(node.getParentId()==null)
					father = treeRootBean;
				father=addChild(father, node);
			}
		}
	}
	
	/**
	 * Adds the report as a child of the given node, reusing an existing directory with the same name.
	 * 
	 * @param father the parent node
	 * @param child the report to add
	 * @return the node that was added or reused
	 */
	private ReportTreeBean addChild(ReportTreeBean father, WebReportBean child){
		// Existing children are matched by name only
		ReportTreeBean reportChild=getChild(child);
		BeanList<ReportTreeBean> children = father.getChildren();
		boolean contains = false;
		boolean isSameReport4MoreEntitlements=false;
		for (ReportTreeBean bean : children) {
			if (reportChild.getName().equalsIgnoreCase(bean.getName())){
				logger.debug("Found (name/title/entitlement) " +bean.getName()+"/"+bean.getTitle()+"/"+bean.getEntitlement() +" with the same name as " +reportChild.getName()+"/"+reportChild.getTitle()+"/"+reportChild.getEntitlement());
				// Nodes without entitlement are directories; otherwise two reports with same name assigned to different role(s)
				if(bean.getEntitlement()==null && reportChild.getEntitlement()==null) {
					logger.debug("this is a dir "+bean);
					contains = true;
					reportChild=bean;
				}else{
					logger.info("Found two reports with same name but assigned to different entitlements");
					isSameReport4MoreEntitlements=true;
					// The trailing bracket marks a title as already suffixed with its entitlement,
					// so running this again does not append a second suffix.
					if(!bean.getTitle().endsWith("]")){
						bean.setTitle(bean.getTitle()+" [${as.text} "+bean.getEntitlement().getName()+"]");
						reportChild.setTitle(reportChild.getTitle()+" [${as.text} "+reportChild.getEntitlement().getName()+"]");
					}
				}
			}
		}
		// If the report is not already present, add it as child
		if (!contains){
			// The new report still needs its own suffix if a same-named entry was found whose
			// title already ended in a bracket.
			if(isSameReport4MoreEntitlements && !reportChild.getTitle().endsWith("]")){
				reportChild.setTitle(reportChild.getTitle()+" [${as.text} "+reportChild.getEntitlement().getName()+"]");
			}
			children.add(reportChild);
		}
		return reportChild;
	}
	
	
	/**
	 * Builds a detached tree node from the report's name, title and role. No children are copied.
	 */
	private ReportTreeBean getChild(WebReportBean webReportBean) {
		ReportTreeBean child = new ReportTreeBean();
		child.setName(webReportBean.getName());
		child.setTitle(webReportBean.getTitle());
		child.setEntitlement(webReportBean.getRoleName());
		return child;
	}


	public ReportTreeBean getTree(){
		return treeRootBean;
	}
}
