/*
 * Applies a modify event to a user, then brings the account block in line with the erc record's
 * DISABLED flag. A user with no org unit is first moved to the org unit named by externalInfo's
 * OU, if that unit exists. The user is then saved with externalInfo. When DISABLED is 1 or 0, the
 * first account with password configuration 1 gets its technical lock set or cleared and is
 * updated. A missing flag, no account or any other flag value ends the method after the user save,
 * without an account update.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.in;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.Block;
import com.jaldefen.profilemanager.common.bean.ExternalInfo;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserErcBean;
import com.jaldefen.profilemanager.common.bean.event.EventInBean;
import com.jaldefen.profilemanager.common.enumerations.LockType;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.UtilAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;

public class ModifyUserDefFlow extends AbstractDefFlow {

    public static final String COPYRIGHT =
        "Licensed Materials - "
            + "Property of IBM\n" //$NON-NLS-1$
            + "5725-T18\n" //$NON-NLS-1$
            + "(C)Copyright IBM Corp. 2014-2016.\n"  //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";  //$NON-NLS-1$
  
    public ModifyUserDefFlow( ILogger logger ) {

        super( logger );
    }

    public void execute( DAO sql,
                         EventInBean event,
                         UserBean userBean,
                         ExternalInfo externalInfo,
                         UserErcBean userErcBean ) throws Exception {

        // Only users without an org unit are moved; a user who already has one keeps it even when
        // OU names another.
        if (userBean.getOrganizationalunit_id() == null) {
            

            String ouCode = (String)externalInfo.getAttribute("OU");//$NON-NLS-1$
            // An absent OU code, or one with no matching org unit, leaves the user where it is
            // without an error.
            if (ouCode != null) {
                
                OrgUnitBean ouBean = UtilAction.findOrgUnitByCode( sql,
                                                                   ouCode );         
                if (ouBean != null) {
                    
                    UtilAction.moveUser(sql,
                                        userBean,
                                        ouBean);
                }
            }
        }

        UserAction.modifyUser( sql,
                               userBean,
                               externalInfo );
        logger.debug( "User updated " + userBean.getCode() );   
        
        // Set or clear the block according to the disabled flag

        Long disabled = (Long)userErcBean.getAttribute("DISABLED");//$NON-NLS-1$
        // DISABLED must hold a Long; when it is absent, the account block is left as it is.
        if (disabled == null) {
            return;
        }
        AccountBean userAccount = new AccountBean();
        userAccount.setPwdcfg_id( 1L );

        BeanList accounts = UserAction.findAccount(sql,
                                                   userBean,
                                                   userAccount);
        
        // An empty account list is logged and ends the method before get(0) is reached.
        if (accounts.size() == 0) {
            logger.debug( "No account found for user " + userBean.getCode() );
            return;
        }
        userAccount = (AccountBean) accounts.get(0);
        
        Block blockCode = new Block();

        // The Long is unboxed for the comparison: 1 sets the technical lock to 1 and 0 sets it to
        // 0; any other value, e.g. 2, is logged and the account is not updated.
        if (disabled == 1L) {
            blockCode.setLock( LockType.TECHNICAL,
                               1 );
        }
        
        else if (disabled == 0L) {
            blockCode.setLock( LockType.TECHNICAL,
                               0 );
        }
        
        else {
           
            logger.debug( "Disabled value not supported: "+disabled );
            return;
        }

        // A new Block holding the technical lock value chosen above is attached before the account
        // is saved.
        userAccount.setBlock( blockCode );
               
        UserAction.updateAccount(sql,
                                 userAccount);
    }

}
