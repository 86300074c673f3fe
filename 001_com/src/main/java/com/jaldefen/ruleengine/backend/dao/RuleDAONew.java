/*
 * Reads rule flows, their rules and their default parameters through the inherited cntSQL.cmdHome
 * criteria queries. Every public lookup starts in findFlows. It finds the event-type rows that
 * match the bean's event type and rule class, then the flow rows under each of them that match the
 * bean's id and name. The other methods turn those flows into beans, ordered rule lists, rule
 * texts or parameter beans. AbstractSynchEvent calls setDAO with its connection before it calls
 * findRuleText.
 */
package com.jaldefen.ruleengine.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BackendBean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.ruleengine.backend.enumerations.Flow;
import com.jaldefen.ruleengine.backend.enumerations.FlowContext;
import com.jaldefen.ruleengine.backend.enumerations.FlowType;
import com.jaldefen.ruleengine.backend.hbean.FlowEventType;
import com.jaldefen.ruleengine.backend.hbean.FlowParam;
import com.jaldefen.ruleengine.backend.hbean.FlowRule;
import com.jaldefen.ruleengine.common.bean.DefaultParamsBean;
import com.jaldefen.ruleengine.common.bean.FlowBean;
import com.jaldefen.ruleengine.common.bean.FlowRuleBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

/**
 * DAO of the rule flows (FLOW_EVENT_TYPE, FLOW, FLOW_RULE, FLOW_PARAM).
 */
public class RuleDAONew extends SQLH {

	public RuleDAONew(ILogger logger) {
		super(logger);
	}

	/**
	 * The flows matching the bean's name, rule class (flow context) and event type name.
	 */
	public BeanList findAB(FlowBean flowBean, Paging paging) throws BackendException {
		BeanList<FlowBean> result = new BeanList<FlowBean>();
		// Flows arrive grouped by event type, in the order findFlows met them. Each bean takes the
		// event type's id, name and rule class from the flow's linked event-type row.
		for (com.jaldefen.ruleengine.backend.hbean.Flow flow : findFlows(flowBean)) {
			FlowBean fb = new FlowBean();
			fb.setId(flow.getId());
			fb.setName(flow.getName());
			fb.setDescription(flow.getDescription());
			fb.setFlowEventType_id(flow.getFlowEventType().getId());
			fb.setFlowEventType_name(flow.getFlowEventType().getName());
			fb.setFlowContext_id(flow.getFlowEventType().getFlowContext_id());
			result.add(fb);
		}
		return result;
	}

	/**
	 * The rules of the flows matching flowBean, restricted to the step (flowType) of the filter
	 * when it names one, in their order.
	 */
	public List<FlowRuleBean> findRule(FlowRuleBean filter, FlowBean flowBean, Paging paging) throws BackendException {
		List<FlowRuleBean> result = new ArrayList<FlowRuleBean>();
		for (com.jaldefen.ruleengine.backend.hbean.Flow flow : findFlows(flowBean)) {
			// Uses a fresh criteria bean for each flow, so the step filter and ordering apply to
			// one flow at a time. The result is each flow's rules in ascending position, one flow
			// after another.
			FlowRule flowRule = new FlowRule();
			flowRule.setFlow(flow);
			if (filter != null && filter.getFlowType() != null)
				flowRule.setFlowType(filter.getFlowType());
			flowRule.addOrder("position", BackendBean.ASC);
			for (Object o : cntSQL.cmdHome.findByCriteria(flowRule)) {
				FlowRule fr = (FlowRule) o;
				FlowRuleBean frb = new FlowRuleBean();
				frb.setId(fr.getId());
				// The flow id and name come from the loop's flow, not from the rule row.
				frb.setFlow_id(flow.getId());
				frb.setFlow_name(flow.getName());
				frb.setFlowType(fr.getFlowType());
				frb.setName(fr.getName());
				frb.setRule(fr.getRule());
				result.add(frb);
			}
		}
		return result;
	}

	/**
	 * The rule texts of one step of a flow, found by rule class name, event type name and flow name.
	 */
	public List<String> findRuleText(String ruleClass, String processType, String process, FlowType flowType) throws BackendException {
		// The rule class is matched ignoring case, and an unknown one returns an empty list with
		// no query. For example, "system" maps to SYSTEM, whose value 1 becomes the context
		// filter.
		FlowContext flowContext = FlowContext.get(ruleClass);
		List<String> result = new ArrayList<String>();
		if (flowContext == null)
			return result;
		FlowBean flowBean = new FlowBean();
		flowBean.setName(process);
		flowBean.setFlowEventType_name(processType);
		flowBean.setFlowContext_id(flowContext.getValue());
		FlowRuleBean filter = new FlowRuleBean();
		// flowType is dereferenced here, so a null step throws NullPointerException.
		filter.setFlowType(flowType.getName());
		// Rows without rule text are dropped, so every string returned is non-null.
		for (FlowRuleBean rule : findRule(filter, flowBean, null))
			if (rule.getRule() != null)
				result.add(rule.getRule());
		return result;
	}

	/**
	 * The default parameters of the flow by group: the GLOBAL group always (with the parameters'
	 * own defaults where no row sets them), the DEFAULT group when rows configure it. The bean
	 * class is the one of the flow (Flow.getParamClass).
	 */
	public HashMap<String, DefaultParamsBean> findDefaultParameters(FlowBean flowBean) throws BackendException {
		HashMap<String, DefaultParamsBean> result = new HashMap<String, DefaultParamsBean>();
		// A flow name that matches none of the Flow constants falls back to the base
		// DefaultParamsBean.
		Flow flowDef = Flow.get(flowBean.getName());
		Class<? extends DefaultParamsBean> paramClass = flowDef != null ? flowDef.getParamClass() : DefaultParamsBean.class;
		try {
			result.put(DefaultParamsBean.GLOBAL_GROUP_NAME, paramClass.newInstance());
			for (com.jaldefen.ruleengine.backend.hbean.Flow flow : findFlows(flowBean)) {
				FlowParam flowParam = new FlowParam();
				flowParam.setFlow(flow);
				for (Object o : cntSQL.cmdHome.findByCriteria(flowParam)) {
					FlowParam fp = (FlowParam) o;
					// A row with no group name feeds the GLOBAL bean created above, and any other
					// group gets its own bean on first use. Rows with the same name in the same
					// group overwrite each other in query order.
					String group = fp.getGroupName() == null ? DefaultParamsBean.GLOBAL_GROUP_NAME : fp.getGroupName();
					DefaultParamsBean params = result.get(group);
					if (params == null) {
						params = paramClass.newInstance();
						result.put(group, params);
					}
					// BeanUtils converts the stored string to the type of the property on the
					// bean.
					BeanUtils.setProperty(params, fp.getName(), fp.getValue());
				}
			}
		} catch (BackendException e) {
			throw e;
		} catch (Exception e) {
			logger.error(e.toString(), e);
			throw new BackendException(e.toString());
		}
		return result;
	}

	private List<com.jaldefen.ruleengine.backend.hbean.Flow> findFlows(FlowBean flowBean) throws BackendException {
		List<com.jaldefen.ruleengine.backend.hbean.Flow> result = new ArrayList<com.jaldefen.ruleengine.backend.hbean.Flow>();
		// Only the event type id is left unset when the bean has none. The name and rule class are
		// copied even when they are null.
		FlowEventType flowEventType = new FlowEventType();
		if (flowBean.getFlowEventType_id() != null)
			flowEventType.setId(flowBean.getFlowEventType_id());
		flowEventType.setName(flowBean.getFlowEventType_name());
		flowEventType.setFlowContext_id(flowBean.getFlowContext_id());
		// Each matching event-type row becomes the link in a second criteria bean. The result
		// therefore gathers the matching flows of all those event types, one event type after
		// another.
		for (Object o : cntSQL.cmdHome.findByCriteria(flowEventType)) {
			com.jaldefen.ruleengine.backend.hbean.Flow flow = new com.jaldefen.ruleengine.backend.hbean.Flow();
			if (flowBean.getId() != null)
				flow.setId(flowBean.getId());
			flow.setName(flowBean.getName());
			flow.setFlowEventType((FlowEventType) o);
			for (Object f : cntSQL.cmdHome.findByCriteria(flow))
				result.add((com.jaldefen.ruleengine.backend.hbean.Flow) f);
		}
		return result;
	}
}
