/*
 * Helpers used when synchronising passwords across a user's accounts. They find the accounts
 * covered by a sync policy, resolve an account's owner and its password configuration, decide
 * whether sync applies, and get the sync password from a direct service interface. Each method
 * builds its DAO on the caller's DAO connection and logger, so these methods open no connection of
 * their own.
 */
package com.jaldefen.profilemanager.backend.utility;

import com.jaldefen.passwordservice.common.bean.PwdPolicyBean;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.backend.dao.AccountDAO;
import com.jaldefen.profilemanager.backend.dao.PwdCfgDAO;
import com.jaldefen.profilemanager.backend.dao.person.PersonResourceDAO;
import com.jaldefen.profilemanager.backend.hbean.Pwdmanagement;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.interfaces.IChallengeDirect;
import com.jaldefen.profilemanager.common.interfaces.IPwdSyncCfgDirect;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.List;

/**
* PwdSync helper methods
*/ 
public class PwdSyncHelper
{
	/**
	 * Direct interfaces are looked up once, when the helper is constructed, and reused by every
	 * call.
	 */
	private IPwdSyncCfgDirect iPwdSyncCfgDirect=(IPwdSyncCfgDirect)DirectFactory.getDirectInterface("profilemanager.PwdSyncCfgEJB");
	private IChallengeDirect iChallengeDirect=(IChallengeDirect)DirectFactory.getDirectInterface("challengeService");
    
    /**
     * Returns the accounts found for the policy and user. When excludeSourceAccount is set, the
     * account whose id equals pwdMan's id is skipped: with pwdMan id 7 and found ids 5, 7 and 9,
     * the result is 5 and 9. The Long id is unboxed, so the ids are compared by value.
     */
    public List<AccountBean> getAffectedAccounts(Pwdmanagement pwdMan, PwdPolicyBean pwdSyncBean, UserBean userBean, boolean excludeSourceAccount, DAO connDao) throws BackendException
    {
		final PersonResourceDAO dao=new PersonResourceDAO(connDao.getLogger());
    	dao.setDAO(connDao);
    	
    	AccountBean findBean=new AccountBean();
    	findBean.setPwdPolicyBean(pwdSyncBean);
    	
		List<AccountBean> rtnList=new ArrayList<AccountBean>();
		BeanList<AccountBean> bl;
		try
		{
			bl=dao.findAccount(findBean, userBean, true, null);
			for(AccountBean bean:bl)
			{
				if(!excludeSourceAccount)
				{
					rtnList.add(bean);
				}
				else
				{
					long src_id = pwdMan.getId();
					Long tgt_id = bean.getId();
					if(src_id!=tgt_id)
					{
						rtnList.add(bean);
					}
				}
			}
		}
		catch(Exception ex)
		{
			// Any failure goes to ExceptionChecker first; if that call returns, a BackendException
			// with code 0 is thrown.
			ExceptionChecker.check(ex, null, connDao.getLogger());
			throw new BackendException(0);
		}
		
		return rtnList;
    }
    
    /**
     * Fills in the caller's account bean where needed, setting pwdcfg_id and person_id when they
     * are null or not positive. A config without a positive policy id gives null. Otherwise the
     * service is called with a policy bean that carries only the id.
     */
    public String getUserSyncPassword(AccountBean accountBean, UserBean userBean, PwdCfgBean pwdCfgBean, DAO connDao) throws BackendException
    {
    	String pwd=null;
    	
    	if(accountBean.getPwdcfg_id()==null||accountBean.getPwdcfg_id()<=0)
    		accountBean.setPwdcfg_id(pwdCfgBean.getId());
    	if(accountBean.getPerson_id()==null||accountBean.getPerson_id()<=0)
    		accountBean.setPerson_id(userBean.getId());

    	if(pwdCfgBean.getPwdPolicy_id()!=null&&pwdCfgBean.getPwdPolicy_id()>0)
    	{
    		PwdPolicyBean policyBean=new PwdPolicyBean();
    		policyBean.setId(pwdCfgBean.getPwdPolicy_id());
        	pwd=iPwdSyncCfgDirect.getUserSyncPassword(accountBean, userBean, policyBean, connDao);
    	}
    	else
    	{
    		return null;
    	}
    	return pwd;
    }

    /**
     * An account has an owner when person_id is positive or person_code is non-empty, and a
     * UserBean is built from those two values. Otherwise the account is looked up by id and the
     * first match supplies them; if there is no match, null is returned.
     */
    public UserBean getAccountOwner(AccountBean accountBean, DAO connDao) throws BackendException
    {
    	boolean hasOwner=false;
    	UserBean userBean=null;
    	
    	AccountDAO dao=new AccountDAO(connDao.getLogger());
    	dao.setDAO(connDao);

    	Long owner_id=accountBean.getPerson_id();
    	String owner_code=accountBean.getPerson_code();
    	if(owner_id!=null&&owner_id>0)hasOwner=true;
    	if(!hasOwner&&(owner_code!=null&&owner_code.length()>0))hasOwner=true;
    	
    	if(!hasOwner)
    	{
    		AccountBean findBean=new AccountBean();
    		findBean.setId(accountBean.getId());
    		BeanList<AccountBean> bl=dao.findAccount(findBean, null);
    		if(bl.size()>0)
    		{
    			findBean=bl.get(0);
    			userBean=new UserBean();
    			userBean.setId(findBean.getPerson_id());
    			userBean.setCode(findBean.getPerson_code());
    		}
    	}
    	else
    	{
    		userBean=new UserBean();
			userBean.setId(owner_id);
			userBean.setCode(owner_code);
    	}
    	
    	return userBean;
    }

    /**
     * True only when the policy id is non-null and the sync flag equals 1. A policy id of 0 still
     * passes here, while getUserSyncPassword requires it to be positive.
     */
    public boolean needPwdSync(PwdCfgBean pwdCfgBean)
    {
    	boolean needPwdSync=false;
    	if(pwdCfgBean.getPwdPolicy_id()!=null&&pwdCfgBean.getPwdPolicy_isPwdSync()==1)
    		needPwdSync=true;
    	return needPwdSync;
    }

    /**
     * Searches by the account's config id and name and returns the first match. If nothing is
     * found, the probe bean is returned, holding only that id and name.
     */
    public PwdCfgBean getAccountTarget(AccountBean accountBean, DAO connDao) throws BackendException
    {
    	PwdCfgDAO dao=new PwdCfgDAO(connDao.getLogger());
    	dao.setDAO(connDao);
    	
		PwdCfgBean pwdCfgBean=new PwdCfgBean();
		pwdCfgBean.setId(accountBean.getPwdcfg_id());
		pwdCfgBean.setName(accountBean.getPwdcfg_name());
		BeanList<PwdCfgBean> bl=dao.findAB(pwdCfgBean, null);
		if(bl.size()>0)
			pwdCfgBean=bl.get(0);
		
		return pwdCfgBean;
    }
}
