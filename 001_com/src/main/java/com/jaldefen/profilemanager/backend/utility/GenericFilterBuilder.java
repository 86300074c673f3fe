/*
 * Copies search input from UI beans onto query-example entities. When a generic filter text is
 * present, the exact-match fields are cleared and the text is added as OR criteria over several
 * columns: code, surname and name for people, and name and code for entitlements. Without a
 * filter, the entitlement builders copy name and description directly.
 */
package com.jaldefen.profilemanager.backend.utility;

import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementI18n;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

public class GenericFilterBuilder {
	
	public static final String COPYRIGHT = 
		"Licensed Materials - Property of Example Vendor\n"
		+ "5725-T18\n"
		+ "(C)Copyright Example Vendor Inc. 2014-2016.\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";
	
	public static void buildUserBean(UserBean userBean, Person p){	   
	    if(userBean == null || p == null){	      
	        return;
	    }
	    
	    if ( userBean.getGenericFilter() != null ) {
	    	String filter = userBean.getGenericFilter();
	    		
	    	p.setCode(null);
	    	p.addOrCriteria("code", filter, 3);
	    		
	    	p.setSurname(null);
	    	p.addOrCriteria("surname", filter, 3);
	    	
	    	p.setName(null);
	    	p.addOrCriteria("name",filter , 3);
	    }
	    	   
	   // A master reference with no key is removed from the person.
	   if(p.getMaster() != null && p.getMaster().getKey() == null)
	       p.setMaster(null);
	       
	   // MASTER and UME both add the same "master" criterion with a null value. Other types add
	   // nothing.
	   switch(userBean.getUmeType()){
	   	case MASTER: p.addCriteria("master", null, 5); break;
	   	case UME: 	 p.addCriteria("master", null, 5); break;
	   	default: 
	   }  
	}
	
	/**
	 * Unlike buildUserBean there is no null guard, so both arguments must be non-null.
	 */
	public static void buildEntitlementBean(EntitlementBean eBean, Entitlement ent){
		
		if ( eBean.getGenericFilter() != null ) {
			String filter = eBean.getGenericFilter();
			ent.setName(null);
			ent.addOrCriteria("name",filter, 3);
			
			ent.setCode(null);
			ent.addOrCriteria("code",filter, 3);
		}
		else {	
			// The localized value wins when present. For example, a null nameI18n falls back to
			// the plain name, and the same applies to the description.
			if(eBean.getNameI18n() != null){
				ent.setName(eBean.getNameI18n());	
			} else {
				ent.setName(eBean.getName());				
			}
			
			if(eBean.getDescriptionI18n() != null){
				ent.setDescription(eBean.getDescriptionI18n());	
			} else {
				ent.setDescription(eBean.getDescription());				
			}
		}
	}
	
	public static void buildEntitlementI18NBean(EntitlementBean eBean, EntitlementI18n e18n){
		
		if ( eBean.getGenericFilter() != null ) {

			String filter = eBean.getGenericFilter();
			e18n.setName(null);
			e18n.addOrCriteria("nameI18n",filter, 3);
			
			e18n.setCode(null);
			e18n.addOrCriteria("code",filter, 3);
		}
		else {			
			// Localized values are copied as they are, including null, with no fallback to the
			// plain ones.
			e18n.setNameI18n(eBean.getNameI18n());	
			e18n.setDescriptionI18n(eBean.getDescriptionI18n());				
			
		}
	}
	

}
