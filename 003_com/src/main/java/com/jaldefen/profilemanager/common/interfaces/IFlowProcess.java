/*
 * Declares a service contract for building and running flow processes: workspaces with their
 * rules, rule groups that collect rules, splits with ordered constraints that each link rule
 * groups, flow process types, and flow processes that hold entities and can be executed. Every
 * operation takes the acting user and an IP address as its last two arguments and may throw
 * PMSecurityException. Find operations take a bean of the searched type together with a Paging and
 * return a BeanList. Insert operations for the top-level beans return a bean of the type they
 * receive.
 */
package com.jaldefen.profilemanager.common.interfaces;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.rule.FlowProcess;
import com.jaldefen.profilemanager.common.bean.rule.FlowProcessType;
import com.jaldefen.profilemanager.common.bean.rule.RuleBean;
import com.jaldefen.profilemanager.common.bean.rule.RuleGroupBean;
import com.jaldefen.profilemanager.common.bean.rule.SplitBean;
import com.jaldefen.profilemanager.common.bean.rule.SplitconstrainBean;
import com.jaldefen.profilemanager.common.bean.rule.WorkspaceBean;

import common.errorhandling.PMSecurityException;

/**
 * Interfaccia per la gestione dei flow process<br>
 * L'interfaccia supporta seguenti metodi:<br>
 * 
 * Gestione di: <b>WORKSPACE</b>
 * 
 * - insert
 * - update
 * - delete
 * - verify
 * - find
 * 
 * Gestione di: <b>RULE</b>
 * 
 * - insert
 * - update
 * - delete
 * - find
 * 
 * Gestione di: <b>RULEGROUP</b>
 * 
 * - insert
 * - update
 * - delete
 * - find
 * 
 * - addRule
 * - moveRule
 * - removeRule
 * - findRule
 * 
 * Gestione di: <b>SPLIT</b>
 * 
 * - insert
 * - update
 * - delete
 * - find
 * 
 * - addConstraint
 * - updateConstraint
 * - moveConstraint
 * - removeConstraint
 * - findConstraint
 * 
 * 
 * - addRuleGroup
 * - moveRuleGroup
 * - removeRuleGroup
 * - findRuleGroup
 * 
 * Gestione di: <b>FLOWPROCESS</b>
 * 
 * - insert
 * - update
 * - delete
 * - find
 * 
 * - addEntityToProcess
 * - moveEntityToProcess
 * - removeEntityToProcess
 * - findEntityByProcess
 * - execute
 * - changeStateEntityToProcess
 */
public interface IFlowProcess {

	/**
	 * Returns a WorkspaceBean, unlike update and delete, which return nothing.
	 */
	public WorkspaceBean insertWorkspace(WorkspaceBean workspace, String user, String ip) throws PMSecurityException;
	
	public void updateWorkspace(WorkspaceBean workspace, String user, String ip) throws PMSecurityException;
	
	public void deleteWorkspace(WorkspaceBean workspace, String user, String ip) throws PMSecurityException;
	
	/**
	 * Returns a String rather than a bean or a list; what the text holds is up to the implementing
	 * class.
	 */
	public String verifyWorkspace(WorkspaceBean workspace, String user, String ip) throws PMSecurityException;
	
	public BeanList findWorkspace(WorkspaceBean workspace, Paging paging, String user, String ip) throws PMSecurityException;

	
	/**
	 * Rule operations receive the owning WorkspaceBean beside the rule. Rule groups, splits and
	 * flow processes receive only their own bean.
	 */
	public RuleBean addRule(RuleBean rule, WorkspaceBean ws, String user, String ip) throws PMSecurityException;
	
	public void modifyRule(RuleBean rule, WorkspaceBean ws, String user, String ip) throws PMSecurityException;
	
	public void deleteRule(RuleBean rule, WorkspaceBean ws, String user, String ip) throws PMSecurityException;

	/**
	 * Same shape as the other finds, with the workspace placed between the rule and the Paging.
	 */
	public BeanList findRule(RuleBean rule, WorkspaceBean ws, Paging paging, String user, String ip) throws PMSecurityException;
	

	public RuleGroupBean insertRuleGroup(RuleGroupBean grule, String user, String ip) throws PMSecurityException;
	
	public void updateRuleGroup(RuleGroupBean grule, String user, String ip) throws PMSecurityException;
	
	public void deleteRuleGroup(RuleGroupBean grule, String user, String ip) throws PMSecurityException;

	public BeanList findRuleGroup(RuleGroupBean grule, Paging paging, String user, String ip) throws PMSecurityException;	
	
	/**
	 * Adding and removing take a BeanList of rules so several can change in one call. Moving takes
	 * a single RuleBean and a moveUp flag that picks the direction.
	 */
	public void addRulesToGroup(BeanList rules, RuleGroupBean grule, String user, String ip) throws PMSecurityException;	
	
	public void moveRulesToGroup(RuleBean rule, RuleGroupBean grule, boolean moveUp, String user, String ip) throws PMSecurityException;	

	public void removeRulesToGroup(BeanList rules, RuleGroupBean grule, String user, String ip) throws PMSecurityException;	

	/**
	 * Follows the pattern of the other find-by methods: the bean being searched comes first, then
	 * its owner, then the Paging.
	 */
	public BeanList findRulesByGroup(RuleBean rule, RuleGroupBean grule, Paging paging, String user, String ip) throws PMSecurityException;	
	

	public SplitBean insertSplit(SplitBean split, String user, String ip) throws PMSecurityException;
	
	public void updateSplit(SplitBean split, String user, String ip) throws PMSecurityException;
	
	public void deleteSplit(SplitBean split, String user, String ip) throws PMSecurityException;

	public BeanList findSplit(SplitBean split, Paging paging, String user, String ip) throws PMSecurityException;		


	/**
	 * Unlike rules in groups, constraints are handled one at a time; only this family has a modify
	 * operation for a member of a container.
	 */
	public void addConstrainToSplit(SplitconstrainBean splitconstrain, SplitBean split, String user, String ip) throws PMSecurityException;
	
	public void  modifyConstrainToSplit(SplitconstrainBean splitconstrain, SplitBean split, String user, String ip) throws PMSecurityException;

	public void  moveConstrainToSplit(SplitconstrainBean splitconstrain, SplitBean split, boolean moveUp, String user, String ip) throws PMSecurityException;
	
	public void removeConstrainFromSplit(SplitconstrainBean splitconstrain, SplitBean split, String user, String ip) throws PMSecurityException;
	
	public BeanList findConstrainBySplit(SplitconstrainBean splitconstrain, SplitBean split, Paging paging, String user, String ip) throws PMSecurityException;		
	
	
	/**
	 * Unlike the other find-by-owner methods, this one sits before the add, move and remove
	 * operations it belongs with, but its parameter order is the same: searched bean, then owner,
	 * then Paging.
	 */
	public BeanList findGroupByConstrain(RuleGroupBean group, SplitconstrainBean splitconstrain, Paging paging, String user, String ip) throws PMSecurityException;		

	/**
	 * Add and remove take a BeanList of rule groups, while move takes a single RuleGroupBean and a
	 * direction flag, matching the rule-group operations above.
	 */
	public void addGroupToConstrain(BeanList rulesgroup, SplitconstrainBean splitconstrain, String user, String ip) throws PMSecurityException;
	
	public void  moveGroupToConstrain(RuleGroupBean rulegroup, SplitconstrainBean splitconstrain, boolean moveUp, String user, String ip) throws PMSecurityException; 
	
	public void removeGroupFromConstrain(BeanList rulesgroup, SplitconstrainBean splitconstrain, String user, String ip) throws PMSecurityException;
	
	
	
	/**
	 * Flow process types have the same four operations as flow processes, and the two sets have
	 * matching signatures.
	 */
	public FlowProcessType insertFlowProcessType(FlowProcessType flowProcessType, String user, String ip) throws PMSecurityException;
	
	public void updateFlowProcessType(FlowProcessType flowProcessType, String user, String ip) throws PMSecurityException;
	
	public void deleteFlowProcessType(FlowProcessType flowProcessType, String user, String ip) throws PMSecurityException;

	public BeanList findFlowProcessType(FlowProcessType flowProcessType, Paging paging, String user, String ip) throws PMSecurityException;		

	
	public FlowProcess insertFlowProcess(FlowProcess flowProcess, String user, String ip) throws PMSecurityException;
	
	public void updateFlowProcess(FlowProcess flowProcess, String user, String ip) throws PMSecurityException;
	
	public void deleteFlowProcess(FlowProcess flowProcess, String user, String ip) throws PMSecurityException;

	public BeanList findFlowProcess(FlowProcess flowProcess, Paging paging, String user, String ip) throws PMSecurityException;
		
	
	
	/**
	 * Entities are plain AbstractBean values, so any bean type can be linked to a flow process.
	 */
	public void addEntityToFlowProcess(BeanList entities, FlowProcess flowProcess, String user, String ip) throws PMSecurityException;

	/**
	 * The boolean Up plays the same role as moveUp in the other move operations.
	 */
	public void moveEntityToFlowProcess(AbstractBean entity, FlowProcess flowProcess, boolean Up, String user, String ip) throws PMSecurityException;
	
	public void removeEntityToFlowProcess(BeanList entities, FlowProcess flowProcess, String user, String ip) throws PMSecurityException;
	
	public BeanList findEntityByFlowProcess(AbstractBean entity, FlowProcess flowProcess, Paging paging, String user, String ip) throws PMSecurityException;

	
	/**
	 * Takes only the flow process and returns nothing, so a caller gets no result value from the
	 * run.
	 */
	public void executeFlowProcess( FlowProcess flowProcess, String user, String ip) throws PMSecurityException;
	
	
	/**
	 * A single boolean state covers the whole list of entities; entities that need different
	 * states need separate calls.
	 */
	public void changeStateEntityToFlowProcess(BeanList entities, FlowProcess flowProcess, boolean state, String user, String ip) throws PMSecurityException;
	
	
}
