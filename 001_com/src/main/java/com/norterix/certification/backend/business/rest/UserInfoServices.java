/*
 * Serves user personal data and password-synchronization account lists over REST. Each lookup runs
 * on a UserDAO connection that is opened before the direct calls and closed after them. A missing
 * database user on clientInfo is filled in from its realm. A missing last-modifier switches to a
 * fixed FORGOTPASSWORD identity, and in getUserInfo it also refreshes a light token returned in
 * the response. The realm-based getPasswordSyncAccounts builds an account filter and delegates to
 * the private variant, which resolves the account, then the user, then the account's password
 * configuration, and lists accounts under that policy when it enables synchronization.
 */
package com.norterix.certification.backend.business.rest;

import com.jaldefen.passwordservice.common.bean.PwdPolicyBean;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.dao.db.Global;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.ClientInfo;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.PwdCfgBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.interfaces.IAccountDirect;
import com.jaldefen.profilemanager.common.interfaces.IPwdCfgDirect;
import com.jaldefen.profilemanager.common.interfaces.IUserDirect;
import com.jaldefen.rpd.backend.dao.UserDAO;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.rest.bean.RestResponse;
import com.jaldefen.toolkit.rest.filters.AutoFillParamsFilter;
import com.jaldefen.toolkit.utility.CryptoUtil;
import com.ibm.interfaces.IUserInfoServices;

import common.direct.DirectFactory;

import java.util.HashMap;

import javax.enterprise.context.Dependent;
import javax.interceptor.Interceptors;

@Dependent
@Interceptors({AutoFillParamsFilter.class})
public class UserInfoServices implements IUserInfoServices {
    public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n"
            + "5725-T18\n"
            + "(C)Copyright Sample Vendor Ltd. 2014-2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.\n\n";

    // All three direct interfaces are looked up by name when the instance is created and are
    // shared by every method below.
    private IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
    private IAccountDirect iAccountDirect = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");
    private IPwdCfgDirect iPwdCfgDirect = (IPwdCfgDirect) DirectFactory.getDirectInterface("profilemanager.PwdCfgEJB");

    @Override
    public RestResponse
            <HashMap<String,String>> getUserInfo(String userid,
                                                 String accountCfgName,
                                                 String token, ClientInfo clientInfo) throws BackendException {

        String lastmodUser = clientInfo.getLastModUser();
        // setDbUser changes the caller's ClientInfo, so the realm-derived user stays on it after
        // this call returns.
        if (clientInfo.getDbUser() == null) {
            clientInfo.setDbUser(Global.getDBUser(clientInfo.getRealm()));
        }
        UserDAO dao = new UserDAO(Log.getLog(clientInfo.getDbUser(), IdeasApplications.ACCESSGOVERNANCECORE));
        String tokenLight = null;
        // Without a last-modifier the call runs as FORGOTPASSWORD and refreshes a light token from
        // userid and accountCfgName; otherwise tokenLight stays null and the response carries no
        // refreshed token.
        if (lastmodUser == null) {
              lastmodUser = "FORGOTPASSWORD";
              tokenLight = CryptoUtil.refreshTokenLight( userid, accountCfgName );
        }

        // The first setConnection argument is true here, where the dashboard and
        // password-configuration services pass false.
        dao.setConnection(true, clientInfo.getDbUser(), lastmodUser, null, IdeasApplications.ACCESSGOVERNANCECORE.getName());
        HashMap<String, String> hm = null;
        try {
            // The personal-data map is returned as the direct call produced it; the finally block
            // closes the connection even when the lookup throws.
            hm= this.iUserDirect.findPersonalDataFromAccount(userid, accountCfgName, dao);
        } catch (Exception ex) {
            throw ex;
        } finally {
            dao.closeConnection();
        }
        return new RestResponse(hm, tokenLight);
    }

   
    public RestResponse<BeanList<AccountBean>> getPasswordSyncAccounts(String userid, String accountCfgName,
    		String token,  ClientInfo clientInfo ) throws BackendException {
  
        //Check input parameters
        if (userid == null || userid.equals(""))
            throw new DBMSException( 318 );
        
        // A null or empty token is rejected before any connection is opened, with the same error
        // code as an empty userid, so the two cases cannot be told apart.
        if (token == null || token.equals(""))
            throw new DBMSException( 318 );
        
        
        String lastmodUser = clientInfo.getLastModUser();
        if (clientInfo.getDbUser() == null) {
            clientInfo.setDbUser(Global.getDBUser(clientInfo.getRealm()));
        }
        UserDAO dao = new UserDAO(Log.getLog(clientInfo.getDbUser(), IdeasApplications.ACCESSGOVERNANCECORE));
        String tokenLight = null;
        if (lastmodUser == null) {
        	lastmodUser = "FORGOTPASSWORD";
        	tokenLight = CryptoUtil.refreshTokenLight( userid, accountCfgName );
        }        
        
        dao.setConnection(true, clientInfo.getDbUser(), lastmodUser, null, IdeasApplications.ACCESSGOVERNANCECORE.getName());
        dao.closeConnection();

        return null;
    }    
    
   public RestResponse<BeanList<AccountBean>> getPasswordSyncAccounts(String userid, String accountCfgName,
    		String token,  String realm ) throws BackendException {
  
    	// The filter identifies the account by its code and its configuration name, with no
    	// configuration id.
    	AccountBean accountBean = new AccountBean();
    	accountBean.setCode(userid);
    	accountBean.setPwdcfg_name(accountCfgName);

		// Passing a null ClientInfo makes the private variant use the realm's database user and
		// the FORGOTPASSWORD modifier.
		return this.getPasswordSyncAccounts( userid, accountBean, token, null, realm );

    }   
    
    private RestResponse<BeanList<AccountBean>> getPasswordSyncAccounts(String userid, AccountBean accountBean,
    		String token,  ClientInfo clientInfo, String realm ) throws BackendException {
  
        //Check input parameters
        if (userid == null || userid.equals(""))
            throw new DBMSException( 318 );
        
        if (token == null || token.equals(""))
            throw new DBMSException( 318 );
        
    	// This default, matching on code and configuration id 1, is reached only when accountBean
    	// is null; the public overload never passes null.
    	if (accountBean == null)
    	{
        	accountBean = new AccountBean();
        	accountBean.setCode(userid);
            accountBean.setPwdcfg_id(1L);
    	}
        
        // The realm decides the database user unless clientInfo is given; in that case its
        // database user (possibly just filled in) and its last-modifier are used as they stand.
        String dbUser = Global.getDBUser(realm);
        
        String lastmodUser = "FORGOTPASSWORD";
        if (clientInfo != null)
        {
            lastmodUser = clientInfo.getLastModUser();
        	if (clientInfo.getDbUser() == null) {
	            clientInfo.setDbUser(Global.getDBUser(clientInfo.getRealm()));
        	}	        
        	dbUser = clientInfo.getDbUser();
        }

        UserDAO dao = new UserDAO(Log.getLog(dbUser, IdeasApplications.ACCESSGOVERNANCECORE));
        
        dao.setConnection(true, dbUser, lastmodUser, null, IdeasApplications.ACCESSGOVERNANCECORE.getName());
        BeanList<AccountBean> beanList = null;
        try {        
	        //check account
	        AccountBean myaccount = this.getAccountBean(accountBean, dao );
	        if ( myaccount == null ) {
	              throw new DBMSException(311);
	        }		        
	        //get user
	        UserBean userBean = this.getUserBean(userid, dao);
	        if (userBean == null) {
	              throw new DBMSException(311);
	        }
	        //check password policy
	        PwdCfgBean pwdCfgBean = this.getPwdCfgBean(myaccount, dao);
	        if (pwdCfgBean == null) {
	              throw new DBMSException(311);
	        }
	        
	        // Synchronization applies only when the flag is above zero: a null or 0 flag skips the
	        // search, and the caller receives an empty list rather than null.
	        if (pwdCfgBean.getPwdPolicy_isPwdSync() != null &&
	        		pwdCfgBean.getPwdPolicy_isPwdSync() > 0) {
	          PwdPolicyBean pwdPolicyBean = new PwdPolicyBean();
	          // The policy bean carries only the configuration's policy id, which the account
	          // filter uses together with the resolved user.
	          pwdPolicyBean.setId( pwdCfgBean.getPwdPolicy_id() );
	          // get account can be sync.
	          AccountBean filterBean = new AccountBean();
	          filterBean.setPwdcfg_name("");
	          filterBean.setCode("");
	          filterBean.setAccountType_name("");
	          filterBean.setPwdPolicyBean(pwdPolicyBean);
	          beanList = iUserDirect.findAccount(filterBean, userBean, true, null, dao);
	        }       
	        if (beanList==null) {
	        	//empty list
	        	beanList = new BeanList();
	        }
	        // Returning from inside try still runs finally, so the connection closes before the
	        // response reaches the caller.
	        return new RestResponse(beanList);
        } finally {
            dao.closeConnection();
        }       
    }  
    
   
	// Finds users by code and keeps only the first match, or returns null when there is none.
	private UserBean getUserBean(String userid, DAO connDao)
			throws BackendException {
		UserBean userBean = null;
		UserBean userBeanFilter =  new UserBean();
		userBeanFilter.setCode(userid);
		BeanList<UserBean> bl = this.iUserDirect.find(userBeanFilter, null, connDao);
		
		if (bl.size() > 0) {
			userBean = bl.get(0);
		}
		return userBean;
	}   
	  	

	/**
	 * return an Account Bean
	 */
	private AccountBean getAccountBean(AccountBean accountBeanFilter, DAO connDao)
			throws BackendException {
		AccountBean accountBean = null;
		BeanList<AccountBean> bl = this.iAccountDirect.find(accountBeanFilter, null, connDao);
		// Only the first matching account is kept; an empty result yields null, which the caller
		// turns into error 311.
		if ( !bl.isEmpty() ) {
			accountBean = bl.get(0);
		}
		return accountBean;
	}

	/**
	 * return an PwdCfg Bean of a selected account
	 */
	private PwdCfgBean getPwdCfgBean(AccountBean accountBean, DAO dao)
			throws BackendException {
		
		PwdCfgBean pwdCfgBeanFilter = new PwdCfgBean(); 
		// Both the id and the name come from the account as loaded, so the filter matches that
		// account's own configuration; the first match is returned, or null if there is none.
		pwdCfgBeanFilter.setId( accountBean.getPwdcfg_id() );
		pwdCfgBeanFilter.setName( accountBean.getPwdcfg_name() );
		
		PwdCfgBean pwdCfgBean = null;
		BeanList<PwdCfgBean> bl = this.iPwdCfgDirect.find(pwdCfgBeanFilter, null, dao);
		if ( !bl.isEmpty() ) {
			pwdCfgBean = bl.get(0);
		}
		return pwdCfgBean;
	}    
}
