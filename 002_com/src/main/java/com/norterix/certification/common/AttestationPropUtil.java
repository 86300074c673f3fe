/*
 * Keeps a lazily built table of default attestation properties, keyed by property name, and merges
 * stored properties over it. The public String constants are the property names, and
 * initAttestationData fills the static map hm on first use; later calls reuse that same map.
 * buildAttestationDataBean and buildAttestationViewBean each clone the table and replace any entry
 * whose key matches a supplied bean's name, ignoring case. They then return every entry of the
 * merged copy as a BeanList. Because the defaults live in a static field, no setup call is needed
 * before either builder.
 */
package com.norterix.certification.common;

import com.norterix.certification.common.bean.AttestationPropBean;
import com.jaldefen.pm.entity.BeanList;

import java.util.HashMap;
import java.util.Iterator;

public class AttestationPropUtil {

	public final static String				COPYRIGHT 								= AttestationRes.COPYRIGHT; //$NON-NLS-1$

	// Note Mandatory
	public final static String				NOTE_ALLOW_FREE_TEXT					= "NOTE_ALLOW_FREE_TEXT";
	/**
	 * NOTE_ALLOW_FREE_TEXT, NOTE_MANDATORY and NOTE_LOOKUP are all described as applying during
	 * removal; the first two are registered with "0" and NOTE_LOOKUP with null.
	 */
	public final static String				NOTE_MANDATORY							= "NOTE_MANDATORY";
	public final static String				NOTE_LOOKUP							= "NOTE_LOOKUP";

	// Ignore revieweds data after X days
	public final static String				EXCLUDE_REVIEWED_DURATION				= "EXCLUDE_REVIEWED_DURATION";
	/**
	 * The description of this key gives 0 for days and 1 for months as the unit of
	 * EXCLUDE_REVIEWED_DURATION, the same numbers as AttestationRes.DAY and MONTH.
	 */
	public final static String				EXCLUDE_REVIEWED_DURATION_TYPE			= "EXCLUDE_REVIEWED_DURATION_TYPE";

	/**
	 * ASSIGNMENT_SCOPE, USER_SCOPE and OWNERSHIP_SCOPE are registered through the two-argument
	 * constructor, with null and no description text.
	 */
	public final static String				ASSIGNMENT_SCOPE						= "ASSIGNMENT_SCOPE";

	public final static String				USER_SCOPE								= "USER_SCOPE";

	public final static String				OWNERSHIP_SCOPE						= "OWNERSHIP_SCOPE";

	// Allow redirect feature
	public final static String				ALLOW_REDIRECT							= "ALLOW_REDIRECT";

	public final static String				ESCALATION_SUPERVISOR					= "ESCALATION_SUPERVISOR";
	// Automatic(Fulfillment) action deletion logical(default), physical or worklow
	public final static String				FULFILLMENT							= "FULFILLMENT";

	/**
	 * These keys refine FULFILLMENT, whose description lists 0 as logical deletion, 1 as physical
	 * deletion and 2 as workflow; the grace period is described in days and registered with "0".
	 */
	public final static String				FULFILLMENT_PHYSICAL_GRACE_PERIOD		= "FULFILLMENT_PHYSICAL_GRACE_PERIOD";
	public final static String				FULFILLMENT_WORKFLOW					= "FULFILLMENT_WORKFLOW";
	public final static String				FULFILLMENT_WORKFLOW_ADMIN				= "FULFILLMENT_WORKFLOW_ADMIN";
	public final static String				FULFILLMENT_FLOW						= "FULFILLMENT_FLOW";

	/**
	 * Each scheduling value is paired with its unit key; the registered pair "1" and "1" reads as
	 * one month under the description's 0=days, 1=months, and a repeat of "0" is described as
	 * never.
	 */
	public final static String				SCHEDULING_DURATION					= "SCHEDULING_DURATION";
	public final static String				SCHEDULING_DURATION_TYPE				= "SCHEDULING_DURATION_TYPE";
	public final static String				SCHEDULING_REPEAT						= "SCHEDULING_REPEAT";
	public final static String				SCHEDULING_REPEAT_TYPE					= "SCHEDULING_REPEAT_TYPE";

	/**
	 * Each notification group is a base key followed by _TEMPLATE and _INFO, and for some groups
	 * _BEFORE or _PERCENT. Every template key is registered with null, and most base keys with
	 * "0".
	 */
	public final static String				NOTIFICATION_REMINDER_SUPERVISOR		= "NOTIFICATION_REMINDER_SUPERVISOR";
	public final static String				NOTIFICATION_REMINDER_SUPERVISOR_BEFORE= "NOTIFICATION_REMINDER_SUPERVISOR_BEFORE";
	public final static String				NOTIFICATION_REMINDER_SUPERVISOR_TEMPLATE= "NOTIFICATION_REMINDER_SUPERVISOR_TEMPLATE";
	public final static String				NOTIFICATION_REMINDER_SUPERVISOR_INFO	= "NOTIFICATION_REMINDER_SUPERVISOR_INFO";
	
	public final static String				NOTIFICATION_STARTED_REVIEWER 			= "NOTIFICATION_STARTED_REVIEWER"; 
	public final static String				NOTIFICATION_STARTED_REVIEWER_TEMPLATE	= "NOTIFICATION_STARTED_REVIEWER_TEMPLATE";
	public final static String				NOTIFICATION_STARTED_REVIEWER_INFO		= "NOTIFICATION_STARTED_REVIEWER_INFO";

	public final static String				NOTIFICATION_REMINDER_REVIEWER			= "NOTIFICATION_REMINDER_REVIEWER";
	public final static String				NOTIFICATION_REMINDER_REVIEWER_TEMPLATE	= "NOTIFICATION_REMINDER_REVIEWER_TEMPLATE";
	public final static String				NOTIFICATION_REMINDER_REVIEWER_INFO		= "NOTIFICATION_REMINDER_REVIEWER_INFO";
	public final static String				NOTIFICATION_REMINDER_REVIEWER_BEFORE	= "NOTIFICATION_REMINDER_REVIEWER_BEFORE";
	public final static String				NOTIFICATION_REMINDER_REVIEWER_PERCENT 	= "NOTIFICATION_REMINDER_REVIEWER_PERCENT"; 

	public final static String				NOTIFICATION_REDIRECT					= "NOTIFICATION_REDIRECT";
	public final static String				NOTIFICATION_REDIRECT_TEMPLATE			= "NOTIFICATION_REDIRECT_TEMPLATE";
	public final static String				NOTIFICATION_REDIRECT_INFO				= "NOTIFICATION_REDIRECT_INFO";

	public final static String				NOTIFICATION_CONTINUOUS				= "NOTIFICATION_CONTINUOUS";
	public final static String				NOTIFICATION_CONTINUOUS_TEMPLATE		= "NOTIFICATION_CONTINUOUS_TEMPLATE";
	public final static String				NOTIFICATION_CONTINUOUS_INFO			= "NOTIFICATION_CONTINUOUS_INFO";

	public final static String				NOTIFICATION_END_REVIEWER				= "NOTIFICATION_END_REVIEWER";
	public final static String				NOTIFICATION_END_REVIEWER_TEMPLATE		= "NOTIFICATION_END_REVIEWER_TEMPLATE";
	public final static String				NOTIFICATION_END_REVIEWER_INFO			= "NOTIFICATION_END_REVIEWER_INFO";
	public final static String				NOTIFICATION_END_REVIEWER_BEFORE		= "NOTIFICATION_END_REVIEWER_BEFORE";    
	public final static String				NOTIFICATION_END_REVIEWER_PERCENT		= "NOTIFICATION_END_REVIEWER_PERCENT";

	public final static String				HISTORY_AFTER							= "HISTORY_AFTER";

	public final static String				ALLOW_BULK_OPERATION					= "ALLOW_BULK_OPERATION";

	// Show progress bar statistics
	public final static String				SHOW_PROGRESSBAR_STATS					= "SHOW_PROGRESSBAR_STATS";

	public final static String				ALLOW_SELF_REVIEW						= "ALLOW_SELF_REVIEW";

	public final static String				SHOW_TABULAR_VIEW						= "SHOW_TABULAR_VIEW";
	public final static String				SHOW_DETAIL_VIEW						= "SHOW_DETAIL_VIEW";

	// Enable filtering by condition
	public final static String				CONDITION_VV							= "CONDITION_VV";
	/**
	 * None of the keys from CONDITION_VV through CONDITION_DEFAULT gets an entry in
	 * initAttestationData, so both builders drop any supplied bean with one of these names.
	 */
	public final static String				CONDITION_DISABLED						= "CONDITION_DISABLED";
	public final static String				CONDITION_SOD							= "CONDITION_SOD";

	public final static String				EMPLOYMENT_CONDITION_DELEGATED			= "EMPLOYMENT_CONDITION_DELEGATED";

	public final static String				ACCOUNT_CONDITION_DISABLED				= "ACCOUNT_CONDITION_ENABLED";
	public final static String				ACCOUNT_CONDITION_LASTLOGIN				= "ACCOUNT_CONDITION_LASTLOGIN";

	public final static String				CONDITION_DEFAULT						= "CONDITION_DEFAULT";

	/**
	 * Cache of default beans keyed by property name; it stays null until the first
	 * initAttestationData call and is not reassigned after that.
	 */
	private static HashMap<String, AttestationPropBean>	hm	= null;

	/**
	 * Both scope keys are registered with "1" rather than "0", and their descriptions concern
	 * which users count as possible reviewers.
	 */
	public final static String				SCOPE_BY_ENTITY_OWNER					= "SCOPE_BY_ENTITY_OWNER";
	public final static String				SCOPE_BY_ROLE_VISIBILITY				= "SCOPE_BY_ROLE_VISIBILITY";

	/**
	 * Fills hm only while it is null and returns that same map on every call. It ends with 50
	 * entries, one per put, since every key is distinct. The builders clone it before merging, so
	 * the cached map's key-to-bean pairs are left as they were.
	 */
	private static HashMap<String, AttestationPropBean> initAttestationData() {
		if (hm == null) {

			hm = new HashMap<String, AttestationPropBean>();
			hm.put(NOTE_MANDATORY,new AttestationPropBean(NOTE_MANDATORY, "0", "Note mandatory during removal operation"));
			hm.put(NOTE_ALLOW_FREE_TEXT, new AttestationPropBean(NOTE_ALLOW_FREE_TEXT, "0","Note free text during removal operation"));
			hm.put(NOTE_LOOKUP,new AttestationPropBean(NOTE_LOOKUP, null,"Note lookup during removal operation"));
			hm.put(EXCLUDE_REVIEWED_DURATION,new AttestationPropBean(EXCLUDE_REVIEWED_DURATION, null,"Exclude recors reviewed after date"));
			hm.put(EXCLUDE_REVIEWED_DURATION_TYPE,new AttestationPropBean(EXCLUDE_REVIEWED_DURATION_TYPE, null,"Exclude records reviewed after date type (0=days, 1=months)"));
			hm.put(ASSIGNMENT_SCOPE,new AttestationPropBean(ASSIGNMENT_SCOPE, null));
			hm.put(USER_SCOPE,new AttestationPropBean(USER_SCOPE, null));
			hm.put(OWNERSHIP_SCOPE,new AttestationPropBean(OWNERSHIP_SCOPE, null));

			hm.put(ALLOW_BULK_OPERATION,new AttestationPropBean(ALLOW_BULK_OPERATION, "0", "Allow bulk operations"));
			hm.put(SHOW_PROGRESSBAR_STATS,new AttestationPropBean(SHOW_PROGRESSBAR_STATS, "0","Show ProgressBar statistics"));

			hm.put(SHOW_DETAIL_VIEW,new AttestationPropBean(SHOW_DETAIL_VIEW, "0", "Enable/disable detail view for review"));
			hm.put(SHOW_TABULAR_VIEW,new AttestationPropBean(SHOW_TABULAR_VIEW, "0", "Enable/disable tabular view for review"));

			
			hm.put(ALLOW_REDIRECT,new AttestationPropBean(ALLOW_REDIRECT, "0", "Allow redirect to another user (0=true, 1=false)"));
			hm.put(ESCALATION_SUPERVISOR,new AttestationPropBean(ESCALATION_SUPERVISOR, "0", "Allow escalation to supervisor (0=true, 1=false)"));
			hm.put(FULFILLMENT,new AttestationPropBean(FULFILLMENT, "0","System Fulfilment (0=logical deletion, 1=Physical deletion, 2=workflow"));

			hm.put(FULFILLMENT_PHYSICAL_GRACE_PERIOD,new AttestationPropBean(FULFILLMENT_PHYSICAL_GRACE_PERIOD, "0","Grace period using Physical deletion (in days)"));
			hm.put(FULFILLMENT_WORKFLOW,new AttestationPropBean(FULFILLMENT_WORKFLOW, null, "Workflow to use"));
			hm.put(FULFILLMENT_WORKFLOW_ADMIN,new AttestationPropBean(FULFILLMENT_WORKFLOW_ADMIN, null, "Workflow to use for admin roles"));

			hm.put(FULFILLMENT_FLOW,new AttestationPropBean(FULFILLMENT_FLOW, null, "Flow to use for custom purpose"));

			hm.put(HISTORY_AFTER,new AttestationPropBean(HISTORY_AFTER, "0", "Copy data in history after x days and delete from online"));
			hm.put(SCHEDULING_DURATION,new AttestationPropBean(SCHEDULING_DURATION, "1", "Campaign duration"));
			hm.put(SCHEDULING_DURATION_TYPE,new AttestationPropBean(SCHEDULING_DURATION_TYPE, "1", "Campaign duration type (0=days, 1=months)"));
			hm.put(SCHEDULING_REPEAT,new AttestationPropBean(SCHEDULING_REPEAT, "0", "Campaing repetion in days (0=never)"));
			hm.put(SCHEDULING_REPEAT_TYPE,new AttestationPropBean(SCHEDULING_REPEAT_TYPE, null, "Campaign repetion type (0=days, 1=months)"));

			// notification
			hm.put(NOTIFICATION_REMINDER_SUPERVISOR,new AttestationPropBean(NOTIFICATION_REMINDER_SUPERVISOR, "0"));
			hm.put(NOTIFICATION_REMINDER_SUPERVISOR_BEFORE,new AttestationPropBean(NOTIFICATION_REMINDER_SUPERVISOR_BEFORE, null));  
			hm.put(NOTIFICATION_REMINDER_SUPERVISOR_TEMPLATE,new AttestationPropBean(NOTIFICATION_REMINDER_SUPERVISOR_TEMPLATE, null));
			hm.put(NOTIFICATION_REMINDER_SUPERVISOR_INFO,new AttestationPropBean(NOTIFICATION_REMINDER_SUPERVISOR_INFO, null));

			hm.put(NOTIFICATION_STARTED_REVIEWER,new AttestationPropBean(NOTIFICATION_STARTED_REVIEWER, null));
			hm.put(NOTIFICATION_STARTED_REVIEWER_TEMPLATE,new AttestationPropBean(NOTIFICATION_STARTED_REVIEWER_TEMPLATE, null)); 
			hm.put(NOTIFICATION_STARTED_REVIEWER_INFO,new AttestationPropBean(NOTIFICATION_STARTED_REVIEWER_INFO, null));

			hm.put(NOTIFICATION_REMINDER_REVIEWER,new AttestationPropBean(NOTIFICATION_REMINDER_REVIEWER, "0"));
			hm.put(NOTIFICATION_REMINDER_REVIEWER_TEMPLATE,new AttestationPropBean(NOTIFICATION_REMINDER_REVIEWER_TEMPLATE, null));
			hm.put(NOTIFICATION_REMINDER_REVIEWER_INFO,new AttestationPropBean(NOTIFICATION_REMINDER_REVIEWER_INFO, null));                                     
			hm.put(NOTIFICATION_REMINDER_REVIEWER_BEFORE,new AttestationPropBean(NOTIFICATION_REMINDER_REVIEWER_BEFORE, null));
			hm.put(NOTIFICATION_REMINDER_REVIEWER_PERCENT,new AttestationPropBean(NOTIFICATION_REMINDER_REVIEWER_PERCENT, null));


			hm.put(NOTIFICATION_REDIRECT,new AttestationPropBean(NOTIFICATION_REDIRECT, "0"));
			hm.put(NOTIFICATION_REDIRECT_TEMPLATE,new AttestationPropBean(NOTIFICATION_REDIRECT_TEMPLATE, null));
			hm.put(NOTIFICATION_REDIRECT_INFO,new AttestationPropBean(NOTIFICATION_REDIRECT_INFO, null));

			hm.put(NOTIFICATION_END_REVIEWER,new AttestationPropBean(NOTIFICATION_END_REVIEWER, "0"));
			hm.put(NOTIFICATION_END_REVIEWER_TEMPLATE,new AttestationPropBean(NOTIFICATION_END_REVIEWER_TEMPLATE, null));
			hm.put(NOTIFICATION_END_REVIEWER_INFO,new AttestationPropBean(NOTIFICATION_END_REVIEWER_INFO, "0"));
			hm.put(NOTIFICATION_END_REVIEWER_BEFORE,new AttestationPropBean(NOTIFICATION_END_REVIEWER_BEFORE, null));
			hm.put(NOTIFICATION_END_REVIEWER_PERCENT,new AttestationPropBean(NOTIFICATION_END_REVIEWER_PERCENT, null));

			hm.put(NOTIFICATION_CONTINUOUS,new AttestationPropBean(NOTIFICATION_CONTINUOUS, "0"));
			hm.put(NOTIFICATION_CONTINUOUS_INFO,new AttestationPropBean(NOTIFICATION_CONTINUOUS_INFO, "0"));
			hm.put(NOTIFICATION_CONTINUOUS_TEMPLATE,new AttestationPropBean(NOTIFICATION_CONTINUOUS_TEMPLATE, null));

			hm.put(ALLOW_SELF_REVIEW,new AttestationPropBean(ALLOW_SELF_REVIEW, "0", null));

			hm.put(SCOPE_BY_ENTITY_OWNER,new AttestationPropBean(SCOPE_BY_ENTITY_OWNER, "1", "Consider as possible revieweres the ones set as owner on the entity"));
			hm.put(SCOPE_BY_ROLE_VISIBILITY,new AttestationPropBean(SCOPE_BY_ROLE_VISIBILITY, "1", "Consider as possible revieweres the ones having the entity asssigned in visibility to the role"));
		}
		return hm;
	}

	/**
	 * Build the data beans for authz configuration
	 * 
	 * @param certDataBeans - List of AttestationDataBeans from database
	 * @return Complete list of AttestationDataBeans
	 */
	@SuppressWarnings("unchecked")
	public  BeanList<AttestationPropBean> buildAttestationDataBean(
			BeanList<AttestationPropBean> certDataBeans) {
		
		HashMap<String, AttestationPropBean> hm = initAttestationData();
		// HashMap.clone is shallow: put on the copy replaces entries only there, but every entry
		// left unmatched in the result is the same bean object cached in hm.
		HashMap<String, AttestationPropBean>  hmResult = (HashMap<String, AttestationPropBean>) hm.clone();
		
		Iterator<String> keyIter = hm.keySet().iterator();
		// With null or empty input the merge is skipped and the result is the 50 defaults.
		if (certDataBeans!=null && certDataBeans.size()>0) {
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				// Every supplied bean is checked against every key, so if two beans carry the same
				// name in different case, the later one in the list wins. A bean whose name
				// matches no key is never copied into the result.
				for (AttestationPropBean attestationDataBeanTmp : certDataBeans) {
					if (attestationDataBeanTmp.getName().equalsIgnoreCase(key)) {
						// Clears the id on the caller's own bean before storing it. For example, a
						// bean named "allow_redirect" comes back with a null id and replaces the
						// default under key "ALLOW_REDIRECT".
						attestationDataBeanTmp.setId(null);
						hmResult.put(key,attestationDataBeanTmp);
					}
				}
			}
		}

		// Output order follows HashMap iteration, which is unspecified and not tied to the order
		// of the puts or of the input list. The list always holds 50 beans.
		keyIter = hmResult.keySet().iterator();
		BeanList<AttestationPropBean> result = new BeanList<AttestationPropBean>();
		while (keyIter.hasNext()) {
			String key = keyIter.next();			
			result.add(hmResult.get(key));
		}
		return result;
	}
	
	
	/**
	 * Runs the same merge as buildAttestationDataBean. It clones the defaults, swaps in supplied
	 * beans whose names match a key ignoring case after nulling their ids, and lists every entry
	 * of the copy.
	 */
	public BeanList<AttestationPropBean> buildAttestationViewBean(
			BeanList<AttestationPropBean> certDataBeans) {

		HashMap<String, AttestationPropBean> hm = initAttestationData();
		// clone returns Object, so this cast is unchecked; unlike the method above, no warning
		// suppression is declared here.
		HashMap<String, AttestationPropBean>  hmResult = (HashMap<String, AttestationPropBean>) hm.clone();

		Iterator<String> keyIter = hm.keySet().iterator();
		if (certDataBeans!=null && certDataBeans.size()>0) {
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				for (AttestationPropBean attestationDataBeanTmp : certDataBeans) {
					if (attestationDataBeanTmp.getName().equalsIgnoreCase(key)) {
						attestationDataBeanTmp.setId(null);
						hmResult.put(key, attestationDataBeanTmp);
					}
				}
			}
		}

		keyIter = hmResult.keySet().iterator();
		BeanList<AttestationPropBean> result = new BeanList<AttestationPropBean>();
		while (keyIter.hasNext()) {
			String key = keyIter.next();			
			result.add(hmResult.get(key));
		}
		return result;

	}
}
