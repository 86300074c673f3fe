/*
 * A stateless service that manages rule-engine configuration: workspaces, rules, rule groups,
 * splits, split constraints, flow process types and flow processes, plus the links between them.
 * Apart from executeFlowProcess, each method creates a fresh RuleDAO, opens a connection with
 * dbUser and last_mod_usr, makes exactly one DAO call, closes the connection and returns the
 * result. The first argument of setConnection is false for lookups and true for calls that change
 * data. On failure every method calls rollBack and logs the error to the dbUser log. A
 * PMSecurityException is rethrown unchanged, and any other failure becomes PMSecurityException(0).
 * executeFlowProcess instead looks up a single flow process through SQLH and runs it through
 * AbstractSynchEvent on that same connection.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.RuleDAO;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.ruleengine.event.AbstractSynchEvent;
import com.jaldefen.profilemanager.common.bean.rule.FlowProcess;
import com.jaldefen.profilemanager.common.bean.rule.FlowProcessType;
import com.jaldefen.profilemanager.common.bean.rule.RuleBean;
import com.jaldefen.profilemanager.common.bean.rule.RuleGroupBean;
import com.jaldefen.profilemanager.common.bean.rule.SplitBean;
import com.jaldefen.profilemanager.common.bean.rule.SplitconstrainBean;
import com.jaldefen.profilemanager.common.bean.rule.WorkspaceBean;
import com.jaldefen.profilemanager.common.interfaces.local.FlowProcessLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.FlowProcessRemote;

import common.errorhandling.PMSecurityException;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * Every business method runs inside PMInterceptor, declared at class level. Each method also
 * drives its own DAO connection, closing it or rolling it back alongside the container-managed
 * transaction declared here.
 */
@Stateless(name = "profilemanager.FlowProcessEJB")
@TransactionManagement(value = TransactionManagementType.CONTAINER)
@Interceptors({PMInterceptor.class})
public class FlowProcessEJB extends EJB implements FlowProcessLocal, FlowProcessRemote {

	// Asks the DAO to check a workspace and returns its answer as text with surrounding whitespace
	// removed. Every method in this class carries the same MODIFY_REALM_SETTINGS authorization
	// requirement.
	@Override
	@AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public String verifyWorkspace(WorkspaceBean wb,String token, String realm) throws PMSecurityException{
        RuleDAO dao = new RuleDAO();
        try{
			// A lookup only, so the connection is opened with false, the flag this class uses for
			// every read.
			dao.setConnection(false, dbUser, last_mod_usr);
			String str = dao.verifyWorkspace(wb);
            dao.closeConnection();
            // closeConnection runs before trim, so the connection is already released when the
            // text is returned. A null result from the DAO throws NullPointerException here, which
            // the Throwable handler turns into code 0.
            return str.trim();
        }catch(PMSecurityException ex){
            // Security failures keep their own error code. They are rolled back and logged first,
            // then passed to the caller untouched.
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Throwable ex){
            // This is the only method that catches Throwable rather than Exception. Errors raised
            // during verification are therefore also rolled back, logged and reported as
            // PMSecurityException(0).
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

	// Returns one page of workspaces matching the fields of wb. The Paging object is handed
	// straight to the DAO, which decides the window.
	@Override
	@AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
	public BeanList findWorkspace(WorkspaceBean wb, Paging jump,String token, String realm) throws PMSecurityException{
		RuleDAO dao = new RuleDAO();
		try{
            dao.setConnection(false, dbUser, last_mod_usr);
            BeanList bL = dao.findWorkspace(wb,jump);
            dao.closeConnection();
            return bL;
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
	}

	// Stores a new workspace and returns the caller's own wb object, not a DAO result. Whatever
	// addWorkspace sets on that object is what the caller receives.
	@Override
	@AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
	public WorkspaceBean insertWorkspace(WorkspaceBean wb,String token, String realm) throws PMSecurityException{
		RuleDAO dao = new RuleDAO();
		try{
            // Writes open the connection with true. Because closeConnection sits inside the try, a
            // failure while closing also goes through rollBack and logging.
            dao.setConnection(true, dbUser, last_mod_usr);
            dao.addWorkspace(wb);
            dao.closeConnection();
			return wb;
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
	}

	// Applies changes from wb through modifyWorkspace. Returns nothing, so failures are reported
	// only through the exception.
	@Override
	@AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
	public void updateWorkspace(WorkspaceBean wb,String token, String realm) throws PMSecurityException{
		RuleDAO dao = new RuleDAO();
		try{
            dao.setConnection(true, dbUser, last_mod_usr);
            dao.modifyWorkspace(wb);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
	}

	// Removes a workspace through the generic deleteAB, the same call used for rules, rule groups,
	// splits and flow process types.
	@Override
	@AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
	public void deleteWorkspace(WorkspaceBean wb,String token, String realm) throws PMSecurityException{
		RuleDAO dao = new RuleDAO();
		try{
            dao.setConnection(true, dbUser, last_mod_usr);
            dao.deleteAB(wb);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
	}

	// Searches rules using the rule bean as the filter, narrowed by the workspace, one page at a
	// time.
	@Override
	@AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
	public BeanList findRule(RuleBean rB, WorkspaceBean wb, Paging jump,String token, String realm) throws PMSecurityException{
		RuleDAO dao = new RuleDAO();
		try{
            dao.setConnection(false, dbUser, last_mod_usr);
            BeanList bL = dao.findRule(rB,wb,jump);
            dao.closeConnection();
            return bL;
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
	}

	// Adds rB within workspace wb and returns the same rB instance after the DAO call.
	@Override
	@AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
	public RuleBean addRule(RuleBean rB,WorkspaceBean wb,String token, String realm) throws PMSecurityException{
		RuleDAO dao = new RuleDAO();
		try{
            dao.setConnection(true, dbUser, last_mod_usr);
            dao.addRule(rB,wb);
            dao.closeConnection();
			return rB;
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
	}

	// Updates a rule, with both the rule and its workspace passed to modifyRule.
	@Override
	@AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
	public void modifyRule(RuleBean rB,WorkspaceBean wb,String token, String realm) throws PMSecurityException{
		RuleDAO dao = new RuleDAO();
		try{
            dao.setConnection(true, dbUser, last_mod_usr);
            dao.modifyRule(rB,wb);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
	}

	// Deletes the rule through deleteAB, which is given only the rule bean.
	@Override
	@AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
	public void deleteRule(RuleBean rB, WorkspaceBean wb, String token, String realm) throws PMSecurityException{
		RuleDAO dao = new RuleDAO();
		try{
            dao.setConnection(true, dbUser, last_mod_usr);
            dao.deleteAB(rB);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
	}

    // Rule groups have no dedicated finder and use the generic findAB with the caller's paging.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public BeanList findRuleGroup(RuleGroupBean rGB, Paging jump,String token, String realm) throws PMSecurityException{
        RuleDAO dao = new RuleDAO();
        try{
			dao.setConnection(false, dbUser, last_mod_usr);
			BeanList bl = dao.findAB(rGB,jump);
            dao.closeConnection();
			return bl;
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Unlike insertWorkspace, the returned object is whatever insertAB produced, cast back to
    // RuleGroupBean. If the DAO returned another type, the ClassCastException would surface as
    // code 0.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public RuleGroupBean insertRuleGroup(RuleGroupBean rGB,String token, String realm) throws PMSecurityException{
        RuleDAO dao = new RuleDAO();
        try{
            dao.setConnection(true, dbUser, last_mod_usr);
            rGB = (RuleGroupBean)dao.insertAB(rGB);
            dao.closeConnection();
			return rGB;
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Persists changes to a rule group through the generic updateAB.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public void updateRuleGroup(RuleGroupBean rGB,String token, String realm) throws PMSecurityException{
        RuleDAO dao = new RuleDAO();
        try{
            dao.setConnection(true, dbUser, last_mod_usr);
            dao.updateAB(rGB);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Deletes a rule group through deleteAB on a writable connection.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public void deleteRuleGroup(RuleGroupBean rGB,String token, String realm) throws PMSecurityException{
        RuleDAO dao = new RuleDAO();
        try{
            dao.setConnection(true, dbUser, last_mod_usr);
            dao.deleteAB(rGB);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Lists rules belonging to groupBean. ruleBean acts as an extra filter, and jump selects the
    // page.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public BeanList findRulesByGroup(RuleBean ruleBean, RuleGroupBean groupBean,Paging jump,String token, String realm) throws PMSecurityException{
        RuleDAO dao = new RuleDAO();
        try{
			dao.setConnection(false, dbUser, last_mod_usr);
			BeanList bl = dao.findRulesByGroup(ruleBean,groupBean,jump);
            dao.closeConnection();
            return bl;
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }
    
    // The whole list of rules is handed to the DAO in one call on one connection. A failure on any
    // of them lands in the single catch and its rollBack.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public void addRulesToGroup(BeanList blRuleBean,RuleGroupBean groupBean,String token, String realm) throws PMSecurityException{
    	RuleDAO dao = new RuleDAO();
        try{
			dao.setConnection(true, dbUser, last_mod_usr);
			dao.addRulesToGroup(blRuleBean,groupBean);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Repositions one rule within a group. The up flag is passed unchanged to the DAO, which
    // decides the direction.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public void moveRulesToGroup(RuleBean ruleBean, RuleGroupBean groupBean, boolean up,String token, String realm) throws PMSecurityException{
    	RuleDAO dao = new RuleDAO();
        try{
			dao.setConnection(true, dbUser, last_mod_usr);
			dao.moveRulesToGroup(ruleBean,groupBean,up);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Detaches a list of rules from a group in one DAO call, mirroring addRulesToGroup.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public void removeRulesToGroup(BeanList blRuleBean,RuleGroupBean groupBean,String token, String realm) throws PMSecurityException{
    	RuleDAO dao = new RuleDAO();
        try{
			dao.setConnection(true, dbUser, last_mod_usr);
			dao.removeRulesToGroup(blRuleBean,groupBean);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Splits use the generic findAB, like rule groups and flow processes.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public BeanList findSplit(SplitBean splitB, Paging jump,String token, String realm) throws PMSecurityException{
        RuleDAO dao = new RuleDAO();
        try{
			dao.setConnection(false, dbUser, last_mod_usr);
			BeanList bl = dao.findAB(splitB,jump);
            dao.closeConnection();
			return bl;
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Returns the SplitBean produced by insertAB rather than the argument, so the caller should
    // use the returned object.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public SplitBean insertSplit(SplitBean splitB,String token, String realm) throws PMSecurityException{
        RuleDAO dao = new RuleDAO();
        try{
            dao.setConnection(true, dbUser, last_mod_usr);
            splitB = (SplitBean)dao.insertAB(splitB);
            dao.closeConnection();
			return splitB;
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Saves changes to a split through updateAB.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public void updateSplit(SplitBean splitB,String token, String realm) throws PMSecurityException{
        RuleDAO dao = new RuleDAO();
        try{
            dao.setConnection(true, dbUser, last_mod_usr);
            dao.updateAB(splitB);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Deletes a split through deleteAB. A PMSecurityException raised by the DAO keeps its own
    // code.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public void deleteSplit(SplitBean splitB,String token, String realm) throws PMSecurityException{
        RuleDAO dao = new RuleDAO();
        try {
            dao.setConnection(true, dbUser, last_mod_usr);
            dao.deleteAB(splitB);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }
    
    // Public name and DAO name differ: this lists a split's constraints through
    // findSplitconstrain, filtered by splitconstBean and paged by jump.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public BeanList findConstrainBySplit(SplitconstrainBean splitconstBean, SplitBean splitBean,Paging jump,String token, String realm) throws PMSecurityException{
        RuleDAO dao = new RuleDAO();
        try{
			dao.setConnection(false, dbUser, last_mod_usr);
			BeanList bl = dao.findSplitconstrain(splitconstBean, splitBean,jump);
            dao.closeConnection();
			return bl;
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Attaches a single constraint to a split through addSplitconstrain. Nothing is returned.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public void addConstrainToSplit(SplitconstrainBean splitconstBean, SplitBean splitBean,String token, String realm) throws PMSecurityException{
        RuleDAO dao = new RuleDAO();
        try{
            dao.setConnection(true, dbUser, last_mod_usr);
            dao.addSplitconstrain(splitconstBean, splitBean);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Moves a constraint within its split. The up flag is forwarded without interpretation here.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public void moveConstrainToSplit(SplitconstrainBean splitconstBean, SplitBean splitBean, boolean up,String token, String realm) throws PMSecurityException{
    	RuleDAO dao = new RuleDAO();
        try{
        	dao.setConnection(true, dbUser, last_mod_usr);
        	dao.moveConstrainToSplit(splitconstBean, splitBean,up);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Updates a constraint in the context of its split through modifySplitconstrain.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public void modifyConstrainToSplit(SplitconstrainBean splitconstBean, SplitBean splitBean,String token, String realm) throws PMSecurityException{
    	RuleDAO dao = new RuleDAO();
        try{
        	dao.setConnection(true, dbUser, last_mod_usr);
        	dao.modifySplitconstrain(splitconstBean, splitBean);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Detaches a constraint from a split through removeSplitconstrain, using the same open, act,
    // close and roll-back pattern.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public void removeConstrainFromSplit(SplitconstrainBean splitconstBean, SplitBean splitBean,String token, String realm) throws PMSecurityException{
    	RuleDAO dao = new RuleDAO();
        try{
        	dao.setConnection(true, dbUser, last_mod_usr);
        	dao.removeSplitconstrain(splitconstBean, splitBean);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Lists the rule groups attached to a split constraint, with aBean as the group filter and
    // jump for paging.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public BeanList findGroupByConstrain(RuleGroupBean aBean, SplitconstrainBean splitconstBean,Paging jump,String token, String realm) throws PMSecurityException{
        RuleDAO dao = new RuleDAO();
        try{
			dao.setConnection(false, dbUser, last_mod_usr);
			BeanList bl = dao.findGroupBySplitconstrain(aBean, splitconstBean,jump);
            dao.closeConnection();
			return bl;
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Attaches a list of rule groups to a constraint in one DAO call, so they share one connection
    // and one failure path.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public void addGroupToConstrain(BeanList blGroupBean, SplitconstrainBean splitconstBean,String token, String realm) throws PMSecurityException{
    	RuleDAO dao = new RuleDAO();
        try{
        	dao.setConnection(true, dbUser, last_mod_usr);
        	dao.addGroupToSplitconstrain(blGroupBean, splitconstBean);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Detaches a list of groups from a constraint. Despite the public name, it delegates to
    // removeGroupToSplitconstrain.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public void removeGroupFromConstrain(BeanList blGroupBean, SplitconstrainBean splitconstBean,String token, String realm) throws PMSecurityException{
    	RuleDAO dao = new RuleDAO();
        try{
        	dao.setConnection(true, dbUser, last_mod_usr);
        	dao.removeGroupToSplitconstrain(blGroupBean, splitconstBean);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Moves one rule group within a constraint. The up flag is forwarded to
    // moveGroupToSplitconstrain.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public void moveGroupToConstrain(RuleGroupBean aBean,SplitconstrainBean splitconstBean,boolean up,String token, String realm) throws PMSecurityException{
    	RuleDAO dao = new RuleDAO();
        try{
        	dao.setConnection(true, dbUser, last_mod_usr);
        	dao.moveGroupToSplitconstrain(aBean,splitconstBean,up);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }


    // Flow process types are read through the generic findAB on a read-only connection.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public BeanList findFlowProcessType(FlowProcessType flowProcessType, Paging jump, String token, String realm) throws PMSecurityException{
        RuleDAO dao = new RuleDAO();
        try{
			dao.setConnection(false, dbUser, last_mod_usr);
			BeanList bl = dao.findAB(flowProcessType,jump);
            dao.closeConnection();
			return bl;
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Returns the FlowProcessType produced by insertAB, cast back to its type.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public FlowProcessType insertFlowProcessType(FlowProcessType flowProcessType, String token, String realm) throws PMSecurityException{
        RuleDAO dao = new RuleDAO();
        try{
            dao.setConnection(true, dbUser, last_mod_usr);
            flowProcessType = (FlowProcessType)dao.insertAB(flowProcessType);
            dao.closeConnection();
			return flowProcessType;
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Saves changes to a flow process type through updateAB.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public void updateFlowProcessType(FlowProcessType flowProcessType, String token, String realm) throws PMSecurityException{
        RuleDAO dao = new RuleDAO();
        try{
            dao.setConnection(true, dbUser, last_mod_usr);
            dao.updateAB(flowProcessType);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Deletes a flow process type through deleteAB.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public void deleteFlowProcessType(FlowProcessType flowProcessType, String token, String realm) throws PMSecurityException{
        RuleDAO dao = new RuleDAO();
        try{
            dao.setConnection(true, dbUser, last_mod_usr);
            dao.deleteAB(flowProcessType);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }


    // Searches flow processes through findAB using the caller's paging. executeFlowProcess makes
    // the same lookup without paging.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public BeanList findFlowProcess(FlowProcess flowProcess, Paging jump, String token, String realm) throws PMSecurityException{
        RuleDAO dao = new RuleDAO();
        try{
			dao.setConnection(false, dbUser, last_mod_usr);
			BeanList bl = dao.findAB(flowProcess,jump);
            dao.closeConnection();
			return bl;
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Returns the FlowProcess produced by insertAB rather than the argument passed in.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public FlowProcess insertFlowProcess(FlowProcess flowProcess, String token, String realm) throws PMSecurityException{
        RuleDAO dao = new RuleDAO();
        try{
            dao.setConnection(true, dbUser, last_mod_usr);
            flowProcess = (FlowProcess)dao.insertAB(flowProcess);
            dao.closeConnection();
			return flowProcess;
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Saves changes to a flow process through updateAB.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public void updateFlowProcess(FlowProcess flowProcess, String token, String realm) throws PMSecurityException{
        RuleDAO dao = new RuleDAO();
        try{
            dao.setConnection(true, dbUser, last_mod_usr);
            dao.updateAB(flowProcess);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Deletes a flow process through deleteAB on a writable connection.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public void deleteFlowProcess(FlowProcess flowProcess, String token, String realm) throws PMSecurityException{
        RuleDAO dao = new RuleDAO();
        try{
            dao.setConnection(true, dbUser, last_mod_usr);
            dao.deleteAB(flowProcess);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Lists entities linked to a flow process, with aBean as the filter. The DAO's third argument
    // is always false from this entry point.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public BeanList findEntityByFlowProcess(AbstractBean aBean, FlowProcess flowProcess,Paging jump,String token, String realm) throws PMSecurityException{
        RuleDAO dao = new RuleDAO();
        try{
			dao.setConnection(false, dbUser, last_mod_usr);
			// The literal false is fixed here, so callers of this method cannot change that DAO
			// option.
			BeanList bl = dao.findEntityByFlowProcess(aBean, flowProcess,false,jump);
            dao.closeConnection();
			return bl;
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Links a list of entities to a flow process in a single DAO call on one connection.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public void addEntityToFlowProcess(BeanList blAbstractBean, FlowProcess flowProcess,String token, String realm) throws PMSecurityException{
    	RuleDAO dao = new RuleDAO();
        try{
        	dao.setConnection(true, dbUser, last_mod_usr);
        	dao.addEntityToFlowProcess(blAbstractBean, flowProcess);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Unlinks a list of entities from a flow process, mirroring addEntityToFlowProcess.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public void removeEntityToFlowProcess(BeanList blAbstractBean, FlowProcess flowProcess,String token, String realm) throws PMSecurityException{
    	RuleDAO dao = new RuleDAO();
        try{
        	dao.setConnection(true, dbUser, last_mod_usr);
        	dao.removeEntityToFlowProcess(blAbstractBean, flowProcess);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

    // Moves one entity within a flow process. The up flag is forwarded to moveEntityToFlowProcess.
    @Override
    @AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
    public void moveEntityToFlowProcess(AbstractBean aBean, FlowProcess flowProcess,boolean up,String token, String realm) throws PMSecurityException{
    	RuleDAO dao = new RuleDAO();
        try{
        	dao.setConnection(true, dbUser, last_mod_usr);
        	dao.moveEntityToFlowProcess(aBean,flowProcess,up);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
    }

	// Runs a stored flow process. The argument is used only as a search filter, and the stored
	// record it resolves to supplies the type name and name for execution.
	@Override
	@AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
	public void executeFlowProcess(FlowProcess flowProcess,String token, String realm) throws PMSecurityException{
        // The event object is created before the try, so it exists even if the connection fails to
        // open.
        AbstractSynchEvent aSE = new AbstractSynchEvent();
        // Uses SQLH instead of RuleDAO because the same connection object is later handed to
        // executeDrools.
        SQLH dao = new SQLH();
        try{
        	// Opened with true even though it starts with a lookup, because executeDrools then
        	// works on this same connection.
        	dao.setConnection(true, dbUser, last_mod_usr);
        	// Passing null for paging asks for every match at once, so the count checks below see
        	// the full result.
        	BeanList bl = dao.findAB(flowProcess,null);
        	// exactly one matching flow process is required
        	if(bl.size()==0)throw new PMSecurityException(609);
        	// Two matching rows cause code 611 and a rollback. For example, a filter naming only a
        	// type shared by two processes runs neither, and a filter with no match fails with
        	// 609.
        	if(bl.size()>1) throw new PMSecurityException(611);
	        
        	// Replaces the caller's filter object with the stored record, so fields the caller
        	// left empty are filled before execution.
        	flowProcess=(FlowProcess)bl.get(0);
        	// Runs the flow identified by type name and process name, passing null for the third
        	// argument and sharing dao. Any work executeDrools does on that connection is closed
        	// or rolled back together with the lookup.
        	aSE.executeDrools(flowProcess.getFprocesstype_name(),flowProcess.getName(),null,dao);
            dao.closeConnection();
        }catch(PMSecurityException ex){
            // Codes 609 and 611 from the count checks end up here too. They are rolled back and
            // logged like DAO failures and reach the caller unchanged.
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
	}

	// Enables or disables a list of entities within a flow process. The enable flag goes straight
	// to the DAO, so true and false share one code path.
	@Override
	@AuthorizedBy(auths={"MODIFY_REALM_SETTINGS"})
	public void changeStateEntityToFlowProcess(
			BeanList blEntity, 
			FlowProcess flowProcess, 
			boolean enable, 
			String token,
			String aRealm) throws PMSecurityException{
		RuleDAO dao = new RuleDAO();
        try{
        	dao.setConnection(true, dbUser, last_mod_usr);
        	// The whole list and the flag go to the DAO in one call, so one failure anywhere
        	// reaches the single rollBack below.
        	dao.changeStateEntityToFlowProcess(blEntity, flowProcess, enable);                    
            dao.closeConnection();
        }catch(PMSecurityException ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw ex;
        }catch(Exception ex){
            dao.rollBack();
            Log.getLog(dbUser).error(ex.toString(), ex);
            throw new PMSecurityException(0);
        }
	}
}
