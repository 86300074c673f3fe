/*
 * Creates an org unit for a new user's OU code, moves the user into it and registers the user's
 * job roles with a template. It runs only when neither userBean nor orgUnitBean has an id. The
 * steps run in order: add the org unit under id 1 and copy its id into orgUnitBean, give that org
 * unit the user's job roles, then move the user. After that it reloads the job roles, takes the
 * first template found, and adds each user–role pair to it as a person entitlement entity. A
 * missing template throws only after the org unit, roles and move are already done.
 */
package com.jaldefen.profilemanager.common.ruleengine.action.defaultact.live.in;

import com.norterix.certification.backend.dao.TemplateDAO;
import com.norterix.certification.common.bean.TemplateBean;
import com.norterix.certification.common.enumeration.AttestationTypes;
import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.dao.db.DAO;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.UserErcBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.ruleengine.action.OrgUnitAction;
import com.jaldefen.profilemanager.common.ruleengine.action.UserAction;
import com.jaldefen.profilemanager.common.ruleengine.action.UtilAction;
import com.jaldefen.profilemanager.common.ruleengine.action.defaultact.AbstractDefFlow;

public class MoveUserDefFlow extends AbstractDefFlow {

    public static final String COPYRIGHT =
        "Licensed Materials - "
            + "Property of IBM\n" //$NON-NLS-1$
            + "5725-T18\n" //$NON-NLS-1$
            + "(C)Copyright IBM Corp. 2014-2016.\n"  //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";  //$NON-NLS-1$
  
    public MoveUserDefFlow( ILogger logger ) {

        super( logger );
    }

    public void execute( DAO sql,
                         UserBean userBean,
                         UserErcBean userErcBean,
                         OrgUnitBean orgUnitBean ) throws Exception {

        // Proceed only if neither the userBean
        // nor the orgUnitBean have an id
        
        if ( userBean.getId() != null ) {
            
            return;
        }
        
        // Either id being present ends the method with no change.
        if ( orgUnitBean.getId() != null ) {
            
            return;
        }

        // Create the org unit
        
        String ouCode = (String)userErcBean.getAttribute("OU");//$NON-NLS-1$
        
        OrgUnitBean parentBean = new OrgUnitBean();
        // Only the id is set, so the new org unit is placed under org unit 1.
        parentBean.setId( 1L );

        OrgUnitBean bean = new OrgUnitBean();
        // The OU attribute supplies both the code and the name.
        bean.setCode( ouCode );
        bean.setName( ouCode );

        // Add and enable orgUnit
  
        bean = OrgUnitAction.add( sql,
                                  bean,
                                  parentBean,
                                  true,
                                  true);

        logger.debug( "Org Unit created: " + bean );
       
        // Only the id is copied into the caller's bean, and later steps rely on it to identify the
        // new org unit.
        orgUnitBean.setId(bean.getId());
        
        // link the user's job roles to the new org unit
        
        BeanList entitlements = UserAction.findJobRoles(sql,
                                                        userBean);
        
        // The roles read before the move are added to the new org unit with the flag false.
        OrgUnitAction.addRoles(sql,
                               orgUnitBean,
                               entitlements,
                               false);
        
        UtilAction.moveUser(sql,
                            userBean,
                            orgUnitBean);
        
        logger.debug( "User "+userBean.getCode()+" moved to "+orgUnitBean.getCode() );
        
        // reload the user's job roles
        
        entitlements = UserAction.findJobRoles(sql,
                                               userBean);
        
        // 1. get the template
        
        TemplateDAO templateDAO = new TemplateDAO( logger );
        // The template DAO works through the same database handle as the calls above.
        templateDAO.setDAO( sql );
        TemplateBean templateBean = new TemplateBean();
        templateBean.setName( "" );
        BeanList blTemplateBean = templateDAO.find( templateBean,
                                                    new Paging( 4 ) );
        
        // An empty result is an error; the org unit, roles and move done earlier are not undone
        // here.
        if( blTemplateBean.size() == 0 ){
            
            throw new Exception( "Template does not exists" );
        }
        
        // Only the first template returned is used.
        templateBean = (TemplateBean) blTemplateBean.get( 0 );
        
        // 2. link template and user entitlements
        
        BeanList listBean = new BeanList();
        // Each job role becomes a two-element array holding the user and then the role, e.g. three
        // roles give three pairs.
        for( int i = 0; i < entitlements.size(); i++ ) {
            
            AbstractBean element[] = new AbstractBean[ 2 ];
            element[ 0 ] = userBean;
            EntitlementBean role = (EntitlementBean)entitlements.get(i);
            element[ 1 ] = role;
            listBean.add( element );
        }
        
        // With no job roles the list stays empty and addEntity is not called.
        if( listBean.size() > 0 ){
            
            templateDAO.addEntity( listBean,
                                   11,
                                   templateBean,
                                   AttestationTypes.PERSON_ENTITLEMENT.getValue() );
        }

    }

}
