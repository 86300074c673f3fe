/*
 * Converts a WorkspaceBean into a Workspace row. It copies the id only when set, the name and the
 * description, and turns Fprocess_id into a Flow reference that holds only that id.
 */
package com.jaldefen.ruleengine.backend.utility;

import com.jaldefen.pm.web.bean.ABConverter;
import com.jaldefen.ruleengine.backend.hbean.Flow;
import com.jaldefen.ruleengine.backend.hbean.Workspace;
import com.jaldefen.ruleengine.common.bean.WorkspaceBean;

/**
 * Converter of the rule engine's beans.
 */
public class REConverterImpl extends ABConverter {

	public Workspace AB2HB(WorkspaceBean workspaceBean) {
		Workspace workspace = new Workspace();
		if (workspaceBean.getId() != null)
			workspace.setId(workspaceBean.getId());
		workspace.setName(workspaceBean.getName());
		workspace.setDescription(workspaceBean.getDescription());
		// Without an Fprocess_id, the workspace keeps no flow link and its flow stays null.
		if (workspaceBean.getFprocess_id() != null) {
			Flow flow = new Flow();
			flow.setId(workspaceBean.getFprocess_id());
			workspace.setFlow(flow);
		}
		return workspace;
	}
}
