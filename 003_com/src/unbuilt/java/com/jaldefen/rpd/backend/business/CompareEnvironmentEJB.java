/*
 * Stateless EJB that compares two environments for reports, each method needing the FIND_REPORT
 * authorization. Every method creates its own EnvironmentCompareDAO, opens it with the inherited
 * dbUser and last_mod_usr, makes one DAO call and closes the connection before returning the
 * result. The count methods return maps of dashboard bean lists; the list methods return paged
 * bean lists for users, IT roles, job roles or profiles. Only the two user methods read a scope
 * code from the token and pass it to the DAO. On any failure the DAO is rolled back, the error is
 * logged and a PMSecurityException reaches the caller.
 */
package com.jaldefen.rpd.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.EJB;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.common.bean.ITRoleBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.dashboard.DashBoardBean;
import com.jaldefen.rpd.backend.dao.EnvironmentCompareDAO;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.interfaces.local.CompareEnvironmentLocal;
import com.jaldefen.rpd.common.interfaces.remote.CompareEnvironmentRemote;

import common.errorhandling.PMSecurityException;

import java.util.HashMap;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * EJB that implements the CompareEnvironment interfaces.
 */
@Interceptors(PMInterceptor.class)
@Stateless(name = "rpd." + "CompareEnvironmentEJB")
@TransactionManagement(TransactionManagementType.CONTAINER)
public class CompareEnvironmentEJB extends EJB implements CompareEnvironmentLocal, CompareEnvironmentRemote {

	@Override
	@AuthorizedBy(auths = "FIND_REPORT")
	public HashMap<String,BeanList<DashBoardBean>> getCompareCountIncompUser(
			EnvironmentBean environmentBean,EnvironmentBean compareWithenvironmentBean,
			OrgUnitBean ouBean, boolean hier, String token, String realm)throws PMSecurityException
	{
		// The scope is the RealmsAdm parameter of the token for this realm; it is read before the
		// connection opens, so a failure here reaches the caller without passing through the
		// rollBack handlers below.
		String code_scope =  readToken.getSecEntityParamValue("RealmsAdm",realm);
		EnvironmentCompareDAO dao = new EnvironmentCompareDAO();
		dao.setConnection(true, dbUser, last_mod_usr);
		// closeConnection is inside the try, so the result is returned only after a successful
		// close; a failed close is handled like a failed query.
		try {
			HashMap<String,BeanList<DashBoardBean>> hm = dao.compareCountIncompUser(environmentBean,compareWithenvironmentBean, ouBean, hier, code_scope);
			dao.closeConnection();
			return hm;
		} catch (PMSecurityException ex) {
			// A PMSecurityException from the DAO is rethrown unchanged after rollBack and logging.
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			// Any other exception is logged in full and replaced by PMSecurityException 0, so the
			// remote caller never sees DAO or driver exception types.
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}
	
	@Override
	@AuthorizedBy(auths = "FIND_REPORT")
	public HashMap<String,BeanList<DashBoardBean>> getCompareCountIncompTask(EnvironmentBean environmentBean,EnvironmentBean compareWithenvironmentBean, String token, String realm)throws PMSecurityException
	{
		// Unlike the user counts, task counts take no org unit, hierarchy flag or scope, only the
		// two environments.
		EnvironmentCompareDAO dao = new EnvironmentCompareDAO();
		dao.setConnection(true, dbUser, last_mod_usr);
		try {
			HashMap<String,BeanList<DashBoardBean>> hm = dao.compareCountIncompTask(environmentBean,compareWithenvironmentBean);
			dao.closeConnection();
			return hm;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}
	
	@Override
	@AuthorizedBy(auths = "FIND_REPORT")
	public HashMap<String,BeanList<DashBoardBean>> getCompareCountIncompRole(EnvironmentBean environmentBean,EnvironmentBean compareWithenvironmentBean, String token, String realm)throws PMSecurityException
	{
		// Role counts follow the task pattern: the two environments only, no scope.
		EnvironmentCompareDAO dao = new EnvironmentCompareDAO();
		dao.setConnection(true, dbUser, last_mod_usr);
		try {
			HashMap<String,BeanList<DashBoardBean>> hm = dao.compareCountIncompRole(environmentBean,compareWithenvironmentBean);
			dao.closeConnection();
			return hm;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}
	
	@Override
	@AuthorizedBy(auths = "FIND_REPORT")
	public HashMap<String,BeanList<DashBoardBean>> getCompareCountIncompProfile(EnvironmentBean environmentBean,EnvironmentBean compareWithenvironmentBean, String token, String realm)throws PMSecurityException
	{
		// Profile counts follow the same pattern, with the same rollBack, log and wrap handling on
		// failure.
		EnvironmentCompareDAO dao = new EnvironmentCompareDAO();
		dao.setConnection(true, dbUser, last_mod_usr);
		try {
			HashMap<String,BeanList<DashBoardBean>> hm = dao.compareCountIncompProfile(environmentBean,compareWithenvironmentBean);
			dao.closeConnection();
			return hm;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
		
	}
	
	@Override
	@AuthorizedBy(auths = "FIND_REPORT")
	public BeanList<UserBean> getCompareUser(UserBean userBean, OrgUnitBean ouBean, boolean hier, EnvironmentBean environmentBean,EnvironmentBean compareWithenvironmentBean, Paging paging, String token, String realm)throws PMSecurityException
	{
		// The scope is read from the token as in getCompareCountIncompUser, limiting the compared
		// users together with the org unit and the hier flag.
		String code_scope =  readToken.getSecEntityParamValue("RealmsAdm",realm);
		EnvironmentCompareDAO dao = new EnvironmentCompareDAO();
		dao.setConnection(true, dbUser, last_mod_usr);
		try {
			// paging is passed straight to the DAO; this EJB neither checks nor changes it.
			BeanList<UserBean> r = dao.compareUser(userBean,ouBean, hier, environmentBean,compareWithenvironmentBean, code_scope, paging);
			dao.closeConnection();
			return r;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}
	
	@Override
	@AuthorizedBy(auths = "FIND_REPORT")
	public BeanList<ITRoleBean> getCompareItRole(ITRoleBean itRoleBean, EnvironmentBean environmentBean,
			EnvironmentBean compareWithenvironmentBean, Paging paging, String token, String realm)throws PMSecurityException
	{
		// The IT role comparison takes no scope; itRoleBean and paging go to the DAO unchanged.
		EnvironmentCompareDAO dao = new EnvironmentCompareDAO();
		dao.setConnection(true, dbUser, last_mod_usr);
		try {
			BeanList<ITRoleBean> r = dao.compareItRole(itRoleBean, environmentBean,compareWithenvironmentBean,paging);
			dao.closeConnection();
			return r;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}
	

	@Override
	@AuthorizedBy(auths = "FIND_REPORT")
	public BeanList<JobRoleBean> getCompareJobRole(JobRoleBean jobRoleBean,
			EnvironmentBean environmentBean,EnvironmentBean compareWithenvironmentBean,
			Paging paging, String token, String realm) throws PMSecurityException 
			{
		// Job roles are compared with the given bean as filter and the paging passed through.
		EnvironmentCompareDAO dao = new EnvironmentCompareDAO();
		dao.setConnection(true, dbUser, last_mod_usr);
		try {
			BeanList<JobRoleBean> r = dao.compareJobRole(jobRoleBean,environmentBean,compareWithenvironmentBean, paging);
			dao.closeConnection();
			return r;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}

	@Override
	@AuthorizedBy(auths = "FIND_REPORT")
	public BeanList<ProfileBean> getCompareProfile(ProfileBean profileBean,EnvironmentBean entBean,EnvironmentBean compareWithentBean,
			Paging paging, String token, String realm)throws PMSecurityException
	{
		// Profiles are compared the same way; entBean and compareWithentBean play the roles of the
		// two environments in the other methods.
		EnvironmentCompareDAO dao = new EnvironmentCompareDAO();
		dao.setConnection(true, dbUser, last_mod_usr);
		try {
			BeanList<ProfileBean> r = dao.compareProfile(profileBean,entBean,compareWithentBean,paging);
			dao.closeConnection();
			return r;
		} catch (PMSecurityException ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw ex;
		} catch (Exception ex) {
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(), ex);
			throw new PMSecurityException(0);
		}
	}


}
