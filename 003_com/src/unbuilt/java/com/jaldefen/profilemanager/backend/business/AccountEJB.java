/*
 * Stateless EJB with container-managed transactions that reads, creates, changes and removes user
 * accounts through DAO objects. Every method follows the same pattern: build a fresh DAO, open its
 * connection with the inherited dbUser and last_mod_usr, make one DAO call, then close the
 * connection on success. On any exception it rolls back, logs through Log and rethrows, passing a
 * PMSecurityException on unchanged and turning anything else into PMSecurityException(0). The
 * write methods also carry an operation code, either taken from the caller or generated.
 */
package com.jaldefen.profilemanager.backend.business;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.business.interceptors.AuthorizedBy;
import com.jaldefen.profilemanager.backend.business.interceptors.PMInterceptor;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.interfaces.local.AccountLocal;
import com.jaldefen.profilemanager.common.interfaces.remote.AccountRemote;

import common.errorhandling.PMSecurityException;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * Every business method call passes through PMInterceptor, and each method's AuthorizedBy
 * annotation lists the authorization codes tied to it.
 */
@Interceptors({PMInterceptor.class})
@Stateless(name = "profilemanager.AccountEJB")
@TransactionManagement(TransactionManagementType.CONTAINER)
public class AccountEJB extends EJB implements AccountLocal,AccountRemote {
   
	@Override
	@AuthorizedBy(auths = {"FIND_USER_ACCOUNT","CHANGE_USER_PWD"})
	public BeanList find(AccountBean account,Paging paging, String token,String realmAdm) throws PMSecurityException {
		// code_scope is read from the inherited readToken, looking up realmAdm under the RealmsAdm
		// parameter; only find narrows its query this way.
		String code_scope = readToken.getSecEntityParamValue("RealmsAdm", realmAdm);
		AccountDAO dao = new AccountDAO();		
		// The read opens the connection with false and no operation code, while every write below
		// passes true plus cod_operation.
		dao.setConnection(false,dbUser,last_mod_usr);
		try{
			BeanList bl=dao.findAccount(account, paging, code_scope);
			// closeConnection runs only on the success path; the catch blocks call rollBack
			// instead.
			dao.closeConnection();
			return bl;
		}catch (PMSecurityException ex){
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(),ex);
			throw ex;
		}catch (Exception ex){
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(),ex);					
			// Wrapping keeps the declared throws clause, so callers only ever see
			// PMSecurityException, here with code 0, and the original cause reaches only the log.
			throw new PMSecurityException(0);
		}
	}
	
	
	@Override
	@AuthorizedBy(auths = {"MODIFY_USER_ACCOUNT","CHANGE_USER_PWD"})
	public void add(AccountBean account, String cod_oper, String token,String realmAdm) throws PMSecurityException {
		String cod_operation=cod_oper;
		// A non-null cod_oper goes to the DAO unchanged; only null makes the method call
		// generateCod_Operation.
		if(cod_oper==null)
			cod_operation = generateCod_Operation();		
		AccountDAO dao = new AccountDAO();
		dao.setConnection(true,dbUser,last_mod_usr,cod_operation);
		try{
			dao.addAccount(account);
			dao.closeConnection();
		}catch (PMSecurityException ex){
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(),ex);
			throw ex;
		}catch (Exception ex){
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(),ex);
			throw new PMSecurityException(0);
		}		
	}
		
	@Override
	@AuthorizedBy(auths = {"MODIFY_USER_ACCOUNT","CHANGE_USER_PWD"})
	public void modify(AccountBean account, String cod_oper, String token,String realmAdm) throws PMSecurityException {
		String cod_operation=cod_oper;
		if(cod_oper==null)
		cod_operation = generateCod_Operation();
		AccountDAO dao = new AccountDAO();
		dao.setConnection(true,dbUser,last_mod_usr,cod_operation);
		try{
			dao.updateAccount(account);
			dao.closeConnection();
		}catch (PMSecurityException ex){
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(),ex);
			throw ex;
		}catch (Exception ex){
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(),ex);
			throw new PMSecurityException(0);
		}		
	}
		
	
	@Override
	@AuthorizedBy(auths = {"MODIFY_USER_ACCOUNT","CHANGE_USER_PWD"})
	public void remove(AccountBean account, String cod_oper, String token,String realmAdm) throws PMSecurityException {
		String cod_operation=cod_oper;
		if(cod_oper==null)
		cod_operation = generateCod_Operation();
		// account removal is handled by the person DAO
		PersonDAO dao = new PersonDAO();
		dao.setConnection(true,dbUser,last_mod_usr,cod_operation);
		try{
			dao.deleteAccount(account);
			dao.closeConnection();
		}catch (PMSecurityException ex){
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(),ex);
			throw ex;
		}catch (Exception ex){
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(),ex);
			throw new PMSecurityException(0);
		}		
	}
	
	@Override
	@AuthorizedBy(auths = {"CHANGE_USER_PWD"})
	public void changePwd(AccountBean accountBean, String oldPwd, String newPwd, String cod_oper, String token,String realmAdm) throws PMSecurityException {
		String cod_operation=cod_oper;
		if(cod_oper==null)
		cod_operation = generateCod_Operation();
		AccountDAO dao = new AccountDAO();
		dao.setConnection(true,dbUser,last_mod_usr,cod_operation);
		try{
			// The DAO receives newPwd before oldPwd, the reverse of this method's parameter order,
			// followed by true.
			dao.changePwd(accountBean,newPwd,oldPwd,true);
			dao.closeConnection();
		}catch (PMSecurityException ex){
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(),ex);
			// On failure, after rollBack and logging, writeToAccount is called with code 72, the
			// account's pwdcfg_name and the same operation code before the exception propagates;
			// the success path makes no such call.
			writeToAccount(72,"Cambio pwd utente",accountBean.getPwdcfg_name(),last_mod_usr,cod_operation,dbUser);
			throw ex;
		}catch (Exception ex){
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(),ex);
			writeToAccount(72,"Cambio pwd utente",accountBean.getPwdcfg_name(),last_mod_usr,cod_operation,dbUser);					
			throw new PMSecurityException(0);
		}
	}
	
	@Override
	@AuthorizedBy(auths = {"MODIFY_USER_ACCOUNT","CHANGE_USER_PWD"})
	public void updateAccount(BeanList accountBeanList, AccountBean accountBeanWithSettedValues, String cod_oper, String token,String realmAdm) throws PMSecurityException {
		
		String cod_operation=cod_oper;
		if(cod_oper==null)
			cod_operation = generateCod_Operation();
		AccountDAO dao = new AccountDAO();
		dao.setConnection(true,dbUser,last_mod_usr,cod_operation);
		try{
			// The whole list and the bean holding the values to set go to a single DAO call on one
			// connection, so a failure at any entry ends in one rollBack for the whole call.
			dao.updateAccount(accountBeanList,accountBeanWithSettedValues);
			dao.closeConnection();
		}catch (PMSecurityException ex){
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(),ex);
			throw ex;
		}catch (Exception ex){
			dao.rollBack();
			Log.getLog(dbUser).error(ex.toString(),ex);
			throw new PMSecurityException(0);
		}
	}
}
