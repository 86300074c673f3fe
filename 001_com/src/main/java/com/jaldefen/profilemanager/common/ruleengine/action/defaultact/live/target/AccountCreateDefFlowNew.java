/*
 * Links an incoming target account to a user identity and stores it. execute first tries a match
 * on the email in the event's third attribute, then a match of the event code against user codes;
 * the first user found supplies the account's person id. A matched account is updated when it
 * already has an id and added otherwise. If no match succeeds and the account has no id, it is
 * added without a person id and the event trace records the failure.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.target;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.AccountBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.event.EventTargetBean;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;
import com.jaldefen.ruleengine.common.bean.ruleparam.live.target.AccountCreateParam;

/**
 * E' il flusso di default per la creazione di un account
 *
 */

public class AccountCreateDefFlowNew extends AbstractDefFlow
{
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + 
  		"5725-T18\n" + 
  		"(C)Copyright IBM Corp. 2014-2016.\n" + 
  		"US Government Users Restricted Rights - Use, duplication or\n" + 
  		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  public AccountCreateDefFlowNew( ILogger logger )
  {
    super( logger );
  }

  public void execute( DAO sql, com.jaldefen.profilemanager.common.bean.event.EventTargetBean event, AccountBean accountBean, com.jaldefen.ruleengine.common.bean.ruleparam.live.target.AccountCreateParam globalParams, AccountCreateParam customParams )
      throws Exception
  {

    int syncLevel = event.getLevel();
    logger.debug( "Sync level: " + syncLevel );

    // USER_FOUND only produces a debug line; processing goes on regardless.
    if( syncLevel == EventTargetBean.USER_FOUND )
    {
      logger.debug( "Account Already exists" );
    }
     
    // A person id already set means the account is linked, so no lookup or write happens.
    if( accountBean.getPerson_id() != null ) {
    
      //Matched
      //Nothing to do:
      return;
    }
    
    String email = event.getAttr3();
    
    // A null email ends the whole flow here, so the code-based match below is skipped too and no
    // unmatched account gets inserted.
    if (email==null) {
      //no match by mail:
      logger.info("Matching on email not applicable... exit!");
      return;
    }
      
      
    UserBean userFilter = new UserBean();
    userFilter.setEmail( email );

    // When several users share the email, only the first returned is used.
    BeanList ul = UserAction.find( sql, userFilter );

    boolean found = !ul.isEmpty();

    if (found){
          logger.info("Account Matched byemail!"); 
          userFilter = (UserBean) ul.get(0);
          
          accountBean.setPerson_id( userFilter.getId());
          // The event code overwrites the account code only when present; a null event code keeps
          // the bean's existing code.
          String eventUserCode = event.getCode();
          if( eventUserCode != null )
            accountBean.setCode( eventUserCode );

          if( accountBean.getId() != null )
          {
            UserAction.updateAccount( sql, accountBean );
            logger.info("Account exist but it is unmatched/orphan"); 
          }
          else
          {
            UserAction.addAccount( sql, accountBean );
            logger.info("Account : " +  accountBean.getCode() + " created!");
          }
    }
    
    
    // A null code stops the flow even after an email match, which has already saved the account at
    // that point.
    if (event.getCode()==null) {
           //no code... not match:
            logger.info("Account code is empty. Account does not created!");
            return;
    }
    
    // After a successful email match the person id is set, so a non-null code returns here without
    // trying the code match.
    if (accountBean.getPerson_id()!=null) {
      //already matched... not continue:
      logger.info("Account already matched!");
      return;
    }
    
    //try matching by code:
    UserBean userTmp = new UserBean();
    userTmp.setCode(event.getCode());
    
    BeanList beanList= UserAction.find(sql, userTmp);
    
    boolean atLeastOne = !beanList.isEmpty();
    
    if (atLeastOne){
      logger.info("Account Matched by userid!"); 
      // Only the first user with that code is used; unlike the email branch, the account code is
      // not overwritten here.
      userTmp = (UserBean) beanList.get(0);
      
      accountBean.setPerson_id(userTmp.getId());
  
      if( accountBean.getId() != null )
      {
        UserAction.updateAccount( sql, accountBean );
        logger.info("Account exist but it is unmatched/orphan"); 
      }
      else
      {
        UserAction.addAccount( sql, accountBean );
        logger.info("Account : " +  accountBean.getCode() + " created!");
      }
    }
  
    // Accounts that already have an id return here whether or not a match occurred, so the block
    // below runs only for accounts with no id and no person id.
    if(accountBean.getId()!=null )
      return;
    
    if( accountBean.getPerson_id() == null )
    {
      String eventUserCode = event.getCode();
      if( eventUserCode != null )
        accountBean.setCode( eventUserCode );

      // Account created with empty PERSON_ID
      UserAction.addAccount( sql, accountBean );
      logger.info("Account created!");
      event.setTrace("Unable to match Identity!");
    }
       

   

  }

}
