/*
 * Creates a user from an incoming erc record, and creates its org unit and first password along
 * the way. execute stops at once when the user bean already has an id. Otherwise it fills in a
 * default user code and, when orgUnitBean has no id, creates an org unit under the one coded "Demo
 * Inc." and links it. It then adds the user through UserAction and sets the password of the user's
 * first matching account to the user code. userBean and orgUnitBean are changed in place, so the
 * caller sees the generated code and the new org unit id.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.in;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.ExternalInfo;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserErcBean;
import com.jaldefen.profilemanager.common.bean.event.EventInBean;
import com.jaldefen.profilemanager.common.ruleengine.action.OrgUnitAction;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.toolkit.common.DBMSException;

public class AddUserDefFlow extends AbstractDefFlow {

    public static final String COPYRIGHT =
        "Licensed Materials - "
            + "Property of IBM\n" //$NON-NLS-1$
            + "5725-T18\n" //$NON-NLS-1$
            + "(C)Copyright IBM Corp. 2014-2016.\n"  //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";  //$NON-NLS-1$
  
    public AddUserDefFlow( ILogger logger ) {

        super( logger );
    }

    public void execute( DAO sql,
                         UserBean userBean,
                         UserErcBean userErcBean,
                         EventInBean event,
                         ExternalInfo extInfoBean,
                         OrgUnitBean orgUnitBean ) throws Exception {

        // To create a user, the useBean shouldn't have values
        
        if ( userBean.getId() != null ) {
            
            // An id means the user is already stored, so nothing is created and no password is
            // changed.
            return;
        }
        
        // User code could be the code passed on the call
        // or an automatically generated code using the table ID

        String userId = (String) userErcBean.getAttribute( "PM_CODE" );//$NON-NLS-1$

        // Both a null and an empty PM_CODE fall back to a generated code; a non-empty PM_CODE
        // leaves the bean's own code untouched, since setCode runs only in this branch.
        if ( userId == null || userId.equals( "" ) ) {//$NON-NLS-1$

            Long ercSequenceId = (Long) userErcBean.getAttribute( "ID" );//$NON-NLS-1$
            // The code is the prefix plus the record id, e.g. an erc ID of 42 gives the user code
            // "HR42"; ID must hold a Long because of the cast above.
            userId = "HR" + ercSequenceId; //$NON-NLS-1$
            userBean.setCode( userId );
        }
        
        // Org Unit management
        
        if (orgUnitBean.getId() == null) {
            
            // The OU attribute supplies both the name and the code of the org unit created below.
            String ou = (String)userErcBean.getAttribute("OU");//$NON-NLS-1$
            
            OrgUnitBean root = new OrgUnitBean();
            root.setCode( "Demo Inc.");
            // The list must hold at least one match, because get(0) is called on it without a size
            // check.
            BeanList<OrgUnitBean> listOURoot = OrgUnitAction.find(sql,
                                                     root,
                                                     null,
                                                     null,
                                                     "1");//$NON-NLS-1$
            root = listOURoot.get(0);
            

            OrgUnitBean ouCompanyBean = new OrgUnitBean();
            ouCompanyBean.setName( ou );
            ouCompanyBean.setCode( ou );
            // The returned bean replaces the local one so that its database id can be read; it is
            // created as a child of the root found above with both flags true.
            ouCompanyBean = OrgUnitAction.add( sql,
                                               ouCompanyBean,
                                               root,
                                               true,
                                               true);

            logger.debug( "Org Unit created: " + ouCompanyBean );
            // Only the id is copied into the caller's bean, and that bean is then passed to
            // UserAction.add as the user's org unit.
            orgUnitBean.setId(ouCompanyBean.getId());
            
        }

        
        // Add and enable user
  
        try {
            
            UserAction.add( sql,
                            userBean,
                            orgUnitBean,
                            extInfoBean);
        
        }
        
        catch (DBMSException e) {
            
            // DBMS error code 720 is reported as a duplicate user code; every other DBMSException
            // is rethrown unchanged.
            if (e.getErrorCode() == 720) {
                throw new Exception( "User already exists with code=" + userBean.getCode());
            }
            
            throw e;
        }
  
        logger.debug( "User created " + userBean.getCode());
        
        // Set password equals to user id

        String pwd = userBean.getCode();
  
        AccountBean userAccount = new AccountBean();
        // The probe bean selects accounts with password configuration id 1.
        userAccount.setPwdcfg_id( 1l );

        BeanList accounts = UserAction.findAccount(sql,
                                                   userBean,
                                                   userAccount);
        // The first matching account is used; the list must not be empty, because no size check
        // comes before get(0).
        userAccount = (AccountBean) accounts.get(0);
        // The password becomes the user code, e.g. a generated code HR42 gives the password HR42.
        UserAction.changePwd(sql,
                             userAccount,
                             pwd);
        
        logger.debug("Password set equals to userid.");
    }

}
