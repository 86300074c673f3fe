/*
 * Converts between backend entity objects and web bean objects for a fixed set of types, with the
 * ABConverter superclass doing the generic work. Two static tables pair each entity class name
 * with its bean class name, one table for each direction. Field names map through fieldCustomBeans
 * when an entry exists and are upper-cased otherwise. customConvertHB2AB flattens related tasks,
 * permissions and attributes into prefixed bean fields, and customConvertAB2HB rebuilds Task
 * objects from those fields. Entitlement objects are handed to a PmConverterImpl instance in both
 * directions.
 */
package com.jaldefen.rpd.backend.utility;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.web.bean.ABConverter;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.rpd.backend.hbean.ProfileGroup;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.TaskIncomp;
import com.jaldefen.rpd.common.bean.ProfileGroupBean;
import com.jaldefen.rpd.common.bean.TaskIncompBean;
import com.jaldefen.toolkit.common.ConverterException;

import java.util.HashMap;

@SuppressWarnings("serial")
public class RPDConverterImpl extends ABConverter {

	public static final String COPYRIGHT = "Licensed Materials - Property of ExampleVendor\n5725-T18\n(C)Copyright ExampleVendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with ExampleVendor.\n\n";

	/**
	 * Keys are fully qualified entity class names, and values are the matching bean class names.
	 */
	private static HashMap<String, String> abFromHB = new HashMap<String, String>();
	/**
	 * This is the reverse of abFromHB, but it is filled separately, so a new type must be added to
	 * both tables.
	 */
	private static HashMap<String, String> HBFromAb = new HashMap<String, String>();
	/**
	 * For each entity class name, this maps entity field names to bean field names and overrides
	 * the upper-case default.
	 */
	private static HashMap<String, HashMap<String, String>> fieldCustomBeans = new HashMap<String, HashMap<String, String>>();
	/**
	 * Entitlement conversion is delegated to this instance-level converter.
	 */
	PmConverterImpl pmConverter = new PmConverterImpl();

	static 
	{
		abFromHB.put("com.jaldefen.rpd.backend.hbean.TaskIncomp",
				"com.jaldefen.rpd.common.bean.TaskIncompBean");

		abFromHB.put("com.jaldefen.rpd.backend.hbean.Environment",
				"com.jaldefen.rpd.common.bean.EnvironmentBean");
		abFromHB.put("com.jaldefen.rpd.backend.hbean.Task",
				"com.jaldefen.rpd.common.bean.TaskBean");
		abFromHB.put("com.jaldefen.rpd.backend.hbean.TaskIncomp",
				"com.jaldefen.rpd.common.bean.TaskIncompBean");
		abFromHB.put("com.jaldefen.rpd.backend.hbean.Domain",
				"com.jaldefen.rpd.common.bean.DomainBean");
		abFromHB.put("com.jaldefen.rpd.backend.hbean.Request",
				"com.jaldefen.rpd.common.bean.RequestBean");
		abFromHB.put("com.jaldefen.rpd.backend.hbean.Remediation",
				"com.jaldefen.rpd.common.bean.RemediationBean");
		abFromHB.put("com.jaldefen.profilemanager.backend.hbean.ServiceAttribute",
				"com.jaldefen.profilemanager.common.bean.ServiceAttributeBean");
		abFromHB.put("com.jaldefen.rpd.backend.hbean.ProfileGroup",
				"com.jaldefen.rpd.common.bean.ProfileGroupBean");
		abFromHB.put("com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement",
				"com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean");
		abFromHB.put("com.jaldefen.profilemanager.backend.hbean.entitlement.TaskProfile",
						"com.jaldefen.profilemanager.common.bean.entitlement.TaskProfileBean");
		
		
		
		// Each entry reverses one abFromHB pair, so a class name round-trips through both tables.
		HBFromAb.put("com.jaldefen.rpd.common.bean.TaskIncompBean",
				"com.jaldefen.rpd.backend.hbean.TaskIncomp");
		HBFromAb.put("com.jaldefen.rpd.common.bean.EnvironmentBean",
				"com.jaldefen.rpd.backend.hbean.Environment");
		HBFromAb.put("com.jaldefen.rpd.common.bean.TaskBean",
				"com.jaldefen.rpd.backend.hbean.Task");
		HBFromAb.put("com.jaldefen.rpd.common.bean.TaskIncompBean",
				"com.jaldefen.rpd.backend.hbean.TaskIncomp");
		HBFromAb.put("com.jaldefen.rpd.common.bean.DomainBean",
				"com.jaldefen.rpd.backend.hbean.Domain");
		HBFromAb.put("com.jaldefen.rpd.common.bean.RequestBean",
				"com.jaldefen.rpd.backend.hbean.Request");
		HBFromAb.put("com.jaldefen.rpd.common.bean.RemediationBean",
				"com.jaldefen.rpd.backend.hbean.Remediation");
		HBFromAb.put("com.jaldefen.profilemanager.common.bean.ServiceAttributeBean",
				"com.jaldefen.profilemanager.backend.hbean.ServiceAttribute");
		HBFromAb.put("com.jaldefen.rpd.common.bean.ProfileGroupBean",
				"com.jaldefen.rpd.backend.hbean.ProfileGroup");
		HBFromAb.put("com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean",
		"com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement");
		HBFromAb.put("com.jaldefen.profilemanager.common.bean.entitlement.TaskProfileBean",
				"com.jaldefen.profilemanager.backend.hbean.entitlement.TaskProfile");
	}

	// custom field mapping if one is registered, otherwise the upper-cased field name
	protected String getABFieldNamebyHib(String hFieldName, String hbClassName) {
		// With no map registered for hbClassName, or a map without hFieldName, the field
		// "description" comes back as "DESCRIPTION".
		if ((fieldCustomBeans.get(hbClassName) != null)
				&& (fieldCustomBeans.get(hbClassName).get(hFieldName) != null))
			return fieldCustomBeans.get(hbClassName).get(hFieldName);
		return hFieldName.toUpperCase();
	}

	@Override
	protected String getABClassNameFromHB(String className) {
		// Returns null for any class name that is not in the table.
		return abFromHB.get(className);
	}

	@Override
	protected String getHBClassNameFromAB(String className) {
		return HBFromAb.get(className);
	}

	@Override
	protected com.jaldefen.pm.web.bean.AbstractBean customConvertHB2AB(
			com.jaldefen.pm.entity.Bean hB,
			com.jaldefen.pm.web.bean.AbstractBean ab) {

		// Flattens both related tasks into prefixed bean fields; a null task leaves its fields
		// unset.
		if (hB instanceof TaskIncomp) {
			// The cast relies on the tables pairing TaskIncomp with TaskIncompBean.
			TaskIncompBean taskIncompBean = (TaskIncompBean) ab;
			TaskIncomp taskIncomp = (TaskIncomp) hB;

			if (taskIncomp.getTaskIncomp() != null) {
			taskIncompBean.setTaskIncomp_name(taskIncomp.getTaskIncomp()
					.getName());
			taskIncompBean.setTaskIncomp_id(taskIncomp.getTaskIncomp().getId());
			taskIncompBean.setTaskIncomp_description(taskIncomp.getTaskIncomp()
					.getDescription());
			taskIncompBean.setTaskIncomp_parent(taskIncomp.getTaskIncomp()
					.getParent());
			taskIncompBean.setTaskIncomp_path(taskIncomp.getTaskIncomp()
					.getPath());
			}

			if (taskIncomp.getTask() != null) {
			taskIncompBean.setTask_name(taskIncomp.getTask().getName());
			taskIncompBean.setTask_id(taskIncomp.getTask().getId());
			taskIncompBean.setTask_description(taskIncomp.getTask().getDescription());
			taskIncompBean.setTask_parent(taskIncomp.getTask().getParent());
			taskIncompBean.setTask_path(taskIncomp.getTask().getPath());
			}
		}
		
		
		if(hB instanceof ProfileGroup){
			ProfileGroupBean pgBean = (ProfileGroupBean) ab;
			ProfileGroup pg = (ProfileGroup) hB;
			// The application and functionality type names are set only when those objects are
			// non-null. A permission without an application therefore leaves
			// entitlement_application_name unset.
			if (pg.getPermission()!=null){
				pgBean.setEntitlement_id(pg.getPermission().getId());
				pgBean.setEntitlement_name(pg.getPermission().getName());
				pgBean.setEntitlement_description(pg.getPermission().getDescription());
				pgBean.setEntitlement_code(pg.getPermission().getCode());
			
				if(pg.getPermission().getApplication()!=null)
					pgBean.setEntitlement_application_name(pg.getPermission().getApplication().getName());
				if(pg.getPermission().getFunctionalityType()!=null)
					pgBean.setEntitlement_functionalityType_name(pg.getPermission().getFunctionalityType().getName());
			}
			// The attribute's id, name and required flag are copied only when an attribute is
			// present.
			if(pg.getAttribute()!=null){
				pgBean.setServiceAttribute_id(pg.getAttribute().getId());
				pgBean.setServiceAttribute_name(pg.getAttribute().getName());
				pgBean.setServiceAttribute_required(pg.getAttribute().getRequired());
			}
		}
		
		// entitlements are converted by the profile manager converter
		if(hB instanceof Entitlement){
			try {
				// The result replaces ab entirely, so fields set on the passed-in bean are lost.
				// On ConverterException the original ab is kept and only the stack trace is
				// printed.
				ab =  pmConverter.HB2AB(hB);
			} catch (ConverterException e) {
				e.printStackTrace();
			}
		}
		
		
		// Every case ends in the superclass hook, which receives the bean as it stands after any
		// replacement.
		return super.customConvertHB2AB(hB, ab);
	}

	@Override
	protected com.jaldefen.pm.entity.Bean customConvertAB2HB(
			com.jaldefen.pm.web.bean.AbstractBean ab,
			com.jaldefen.pm.entity.Bean hB) {

		if (hB instanceof TaskIncomp) {
			TaskIncomp taskIncompHiber = (TaskIncomp) hB;
			TaskIncompBean taskIncompBean = (TaskIncompBean) ab;
			// A Task is built only when at least one of task_id, task_name or task_description is
			// set. A bean with only task_path gives a null task. task_parent is not read here.
			Task task1 = null;
			if (taskIncompBean.getTask_id() != null
					|| taskIncompBean.getTask_name() != null
					|| taskIncompBean.getTask_description() != null) {
				task1 = new Task();
				task1.setId(taskIncompBean.getTask_id());
				task1.setName(taskIncompBean.getTask_name());
				task1.setDescription(taskIncompBean.getTask_description());
				task1.setPath(taskIncompBean.getTask_path());
			}

			// The incompatible task follows the same rule and is built only when its id, name or
			// description is non-null.
			Task task2 = null;
			if (taskIncompBean.getTaskIncomp_id() != null
					|| taskIncompBean.getTaskIncomp_name() != null
					|| taskIncompBean.getTaskIncomp_description() != null) {
				task2 = new Task();
				task2.setId(taskIncompBean.getTaskIncomp_id());
				task2.setName(taskIncompBean.getTaskIncomp_name());
				task2.setDescription(taskIncompBean
						.getTaskIncomp_description());
				task2.setPath(taskIncompBean.getTaskIncomp_path());
			}

			// Both are always assigned, so a null here clears any task the entity held before.
			taskIncompHiber.setTask(task1);
			taskIncompHiber.setTaskIncomp(task2);

			// Returns early, so the superclass hook does not run for TaskIncomp.
			return taskIncompHiber;
		}
		if(hB instanceof Entitlement){
			try {
				// As in the other direction, hB is replaced by the delegate's result, and on
				// ConverterException the original hB is passed on.
				hB =  pmConverter.AB2HB(ab);
			} catch (ConverterException e) {
				e.printStackTrace();
			}
		}
		

		// Any other type reaches the superclass hook unchanged.
		return super.customConvertAB2HB(ab, hB);
	}
}
