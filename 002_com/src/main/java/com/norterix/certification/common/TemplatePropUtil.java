/*
 * Supplies template property beans as BeanLists, using a class-wide map from property name to a
 * default TemplatePropBean as the template. The map is built on first use, and each default is
 * built with "0" as its second argument. initTemplateDataBean returns the defaults as a list.
 * buildTemplateDataBean takes caller beans whose names match a key, ignoring case, puts them in
 * place of those defaults, and returns the merged list. Both methods work on a clone of the shared
 * map, so the map's own entries are never replaced, but the default bean objects inside it end up
 * in the returned lists.
 */
package com.norterix.certification.common;

import com.norterix.certification.common.bean.TemplatePropBean;
import com.norterix.certification.common.enumeration.TemplatePropEnum;
import com.jaldefen.pm.entity.BeanList;

import java.util.HashMap;
import java.util.Iterator;

public class TemplatePropUtil {
	public static final String COPYRIGHT = 
		    "Licensed Materials - Property of Acme Ltd\n5725-T18\n(C)Copyright Acme Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";
	
	public static final String CONDITION_VV = "CONDITION_VV";
	public static final String CONDITION_DISABLED = "CONDITION_DISABLED";
	public static final String CONDITION_SOD = "CONDITION_SOD";
	public static final String EMPLOYMENT_CONDITION_DELEGATED = "EMPLOYMENT_CONDITION_DELEGATED";
	public static final String ACCOUNT_CONDITION_DISABLED = "ACCOUNT_CONDITION_ENABLED";
	public static final String ACCOUNT_CONDITION_LASTLOGIN = "ACCOUNT_CONDITION_LASTLOGIN";
	public static final String CONDITION_DEFAULT = "CONDITION_DEFAULT";
	public static final String ACCOUNT_RULE = TemplatePropEnum.ACCOUNT_RULE.getName();
	public static final String OU_RULE = TemplatePropEnum.OU_RULE.getName();
	public static final String USER_RULE = TemplatePropEnum.USER_RULE.getName();
	public static final String APPLICATION_RULE = TemplatePropEnum.APPLICATION_RULE.getName();
	public static final String ENTITLEMENT_RULE = TemplatePropEnum.ENTITLEMENT_RULE.getName();
	public static final String RISK_RULE = TemplatePropEnum.RISK_RULE.getName();

	/**
	 * Shared by every instance of the class. It stays null until the first call to
	 * initTemplateData fills it, and the same map is reused on every later call.
	 */
	private static HashMap<String, TemplatePropBean> hm = null;
	
	/**
	 * Builds the map only when it is still null. Each key is the same string that is passed to the
	 * bean as its name.
	 */
	private static HashMap<String, TemplatePropBean> initTemplateData(){
		if (hm == null){
			hm = new HashMap<String, TemplatePropBean>();

			hm.put(CONDITION_VV, new TemplatePropBean(CONDITION_VV, "0"));
			hm.put(EMPLOYMENT_CONDITION_DELEGATED, new TemplatePropBean(EMPLOYMENT_CONDITION_DELEGATED, "0"));
			hm.put(CONDITION_SOD, new TemplatePropBean(CONDITION_SOD, "0"));
			hm.put(ACCOUNT_CONDITION_LASTLOGIN, new TemplatePropBean(ACCOUNT_CONDITION_LASTLOGIN, "0"));
			hm.put(ACCOUNT_CONDITION_DISABLED, new TemplatePropBean(ACCOUNT_CONDITION_DISABLED, "0"));
			hm.put(CONDITION_VV, new TemplatePropBean(CONDITION_VV, "0"));
			hm.put(CONDITION_DISABLED, new TemplatePropBean(CONDITION_DISABLED, "0"));
			hm.put(CONDITION_DEFAULT, new TemplatePropBean(CONDITION_DEFAULT, "0"));
			// The rule keys come from TemplatePropEnum names, so the key set depends on that enum.
			// If one of those names equals another key, the later put replaces the earlier entry.
			hm.put(ACCOUNT_RULE, new TemplatePropBean(ACCOUNT_RULE, "0"));
			hm.put(OU_RULE, new TemplatePropBean(OU_RULE, "0"));
			hm.put(USER_RULE, new TemplatePropBean(USER_RULE, "0"));
			hm.put(APPLICATION_RULE, new TemplatePropBean(APPLICATION_RULE, "0"));
			hm.put(ENTITLEMENT_RULE, new TemplatePropBean(ENTITLEMENT_RULE, "0"));
			hm.put(RISK_RULE, new TemplatePropBean(RISK_RULE, "0"));
		}
		
		return hm;
	}
	
	public BeanList<TemplatePropBean> initTemplateDataBean(){
		BeanList<TemplatePropBean> result = new BeanList<TemplatePropBean>();
		HashMap<String, TemplatePropBean> hm = initTemplateData();
		
		// HashMap.clone is shallow, so the list holds the very bean objects stored in hm. A caller
		// who changes a returned bean changes the defaults seen by every later call of either
		// method.
		HashMap<String, TemplatePropBean> hmResult = (HashMap<String, TemplatePropBean>) hm.clone();
		
		Iterator<String> keyIter = hm.keySet().iterator();
		
		keyIter = hmResult.keySet().iterator();
		
		// List order follows HashMap iteration, not the order of the puts, so callers cannot rely
		// on a property being at a fixed position.
		while (keyIter.hasNext()){
			String key = keyIter.next();
			result.add(hmResult.get(key));
		}


		return result;
	}
	
	/**
	 * With null or empty input the result is just the defaults. Otherwise each input bean whose
	 * name equals a key, ignoring case, replaces that key's default. For example, an input bean
	 * named "condition_sod" takes the CONDITION_SOD slot while every other key keeps its default,
	 * and a bean whose name matches no key is left out.
	 */
	public BeanList<TemplatePropBean> buildTemplateDataBean(BeanList<TemplatePropBean> templateDataBeans){
		HashMap<String, TemplatePropBean> hm = initTemplateData();
		
		HashMap<String, TemplatePropBean> hmResult = (HashMap<String, TemplatePropBean>) hm.clone();
		
		Iterator<String> keyIter = hm.keySet().iterator();
		
		if(templateDataBeans != null && templateDataBeans.size() > 0){
			
			while (keyIter.hasNext()){
				String key = keyIter.next();
				
				
				// Every input bean is compared with each key in turn, so when several beans match
				// the same key, the last one in the input list wins.
				for (TemplatePropBean templateDataBeanTmp :  templateDataBeans) {
					if (templateDataBeanTmp.getName().equalsIgnoreCase(key)){
						// Clears the id on the caller's own bean object before storing it, so the
						// change is also visible in the list that was passed in.
						templateDataBeanTmp.setId(null);
						hmResult.put(key, templateDataBeanTmp);
					}
				}
			}
			
			
		}
		  
		// Holds exactly one entry per key, so the result never has more entries than the default
		// set, however many beans were passed in.
		keyIter = hmResult.keySet().iterator();
		
	  	
	  	BeanList<TemplatePropBean> result = new BeanList<TemplatePropBean>();
		
		while (keyIter.hasNext()){
			String key = keyIter.next();
			result.add( hmResult.get(key));
		}

	  	
		return result;
	}


}
