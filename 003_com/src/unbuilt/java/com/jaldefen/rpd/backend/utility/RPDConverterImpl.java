/*
 * Supplies the domain-specific pieces that ABConverter uses to convert between backend beans and
 * abstract beans. Two static maps pair backend class names with bean class names, one in each
 * direction, and a field-name rule maps backend field names to bean field names. TaskIncomp gets
 * special handling: its two linked Task objects are flattened into prefixed bean fields in one
 * direction and rebuilt in the other. The static initializer fills the class maps once, and later
 * code only reads them.
 */
package com.jaldefen.rpd.backend.utility;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.web.bean.ABConverter;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.TaskIncomp;
import com.jaldefen.rpd.common.bean.TaskIncompBean;

import java.util.HashMap;

/**
 * ABConverter implementation for RPD domain
 * The Hibernate-bean <--> Abstract-bean transformation implementation for RPD domain
 */

public class RPDConverterImpl extends ABConverter {

	/**
	 * Keyed by fully qualified backend class name; for a class not listed, getABClassNameFromHB
	 * returns null.
	 */
	private static HashMap<String, String> abFromHB = new HashMap<String, String>();
	/**
	 * Keyed by bean class name, in the opposite direction to abFromHB; a round trip needs a class
	 * to appear in both maps.
	 */
	private static HashMap<String, String> HBFromAb = new HashMap<String, String>();
	/**
	 * Maps each backend class to its own backend-to-bean field-name overrides; it starts empty,
	 * and while a class has no entry its field names are simply upper-cased.
	 */
	private static HashMap<String, HashMap<String, String>> fieldCustomBeans = new HashMap<String, HashMap<String, String>>();

	static {
		// classNamesABandHB
		abFromHB.put("com.jaldefen.rpd.backend.hbean.TaskIncomp","com.jaldefen.rpd.common.bean.TaskIncompBean");
		abFromHB.put("com.jaldefen.rpd.backend.hbean.Environment","com.jaldefen.rpd.common.bean.EnvironmentBean");
		abFromHB.put("com.jaldefen.rpd.backend.hbean.Task","com.jaldefen.rpd.common.bean.TaskBean");
		abFromHB.put("com.jaldefen.rpd.backend.hbean.TaskIncomp","com.jaldefen.rpd.common.bean.TaskIncompBean");
		abFromHB.put("com.jaldefen.rpd.backend.hbean.Domain","com.jaldefen.rpd.common.bean.DomainBean");
		abFromHB.put("com.jaldefen.rpd.backend.hbean.Request","com.jaldefen.rpd.common.bean.RequestBean");
		abFromHB.put("com.jaldefen.rpd.backend.hbean.Remediation","com.jaldefen.rpd.common.bean.RemediationBean");

		HBFromAb.put("com.jaldefen.rpd.common.bean.TaskIncompBean","com.jaldefen.rpd.backend.hbean.TaskIncomp");
		HBFromAb.put("com.jaldefen.rpd.common.bean.EnvironmentBean","com.jaldefen.rpd.backend.hbean.Environment");
		HBFromAb.put("com.jaldefen.rpd.common.bean.TaskBean","com.jaldefen.rpd.backend.hbean.Task");
		HBFromAb.put("com.jaldefen.rpd.common.bean.TaskIncompBean","com.jaldefen.rpd.backend.hbean.TaskIncomp");
		HBFromAb.put("com.jaldefen.rpd.common.bean.DomainBean","com.jaldefen.rpd.backend.hbean.Domain");
		HBFromAb.put("com.jaldefen.rpd.common.bean.RequestBean","com.jaldefen.rpd.backend.hbean.Request");
		HBFromAb.put("com.jaldefen.rpd.common.bean.RemediationBean","com.jaldefen.rpd.backend.hbean.Remediation");
	}

	/**
	 * Custom field translation
	 */
	protected String getABFieldNamebyHib(String hFieldName, String hbClassName){

		// An override is used only when both the class entry and the field entry exist.
		if ((fieldCustomBeans.get(hbClassName) != null)
				&& (fieldCustomBeans.get(hbClassName).get(hFieldName) != null))
			return fieldCustomBeans.get(hbClassName).get(hFieldName);
		// Without an override the name is upper-cased, for example a field taskName becomes
		// TASKNAME.
		return hFieldName.toUpperCase();
	}

	@Override
	protected String getABClassNameFromHB(String s) {
		return abFromHB.get(s);

	}

	@Override
	protected String getHBClassNameFromAB(String s) {
		return HBFromAb.get(s);

	}

	@Override
	protected AbstractBean customConvertHB2AB(Bean hB, AbstractBean ab) {
		// Flattens both linked tasks into the bean's fields; a null task leaves its fields
		// unset.
		if (hB instanceof TaskIncomp) {
			// The cast relies on the bean paired with a TaskIncomp being a TaskIncompBean, the
			// pairing the class maps record; any other bean type throws ClassCastException.
			TaskIncompBean taskIncompBean = (TaskIncompBean) ab;

			TaskIncomp taskIncomp = (TaskIncomp) hB;
			if (taskIncomp.getTaskIncomp() != null) {
			taskIncompBean.setTaskIncomp_name(taskIncomp.getTaskIncomp().getName());
			taskIncompBean.setTaskIncomp_id(taskIncomp.getTaskIncomp().getId());
			taskIncompBean.setTaskIncomp_description(taskIncomp.getTaskIncomp().getDescription());
			taskIncompBean.setTaskIncomp_parent(taskIncomp.getTaskIncomp().getParent());
			taskIncompBean.setTaskIncomp_path(taskIncomp.getTaskIncomp().getPath());
			}
			if (taskIncomp.getTask() != null) {
			taskIncompBean.setTask_name(taskIncomp.getTask().getName());
			taskIncompBean.setTask_id(taskIncomp.getTask().getId());
			taskIncompBean.setTask_description(taskIncomp.getTask().getDescription());
			taskIncompBean.setTask_parent(taskIncomp.getTask().getParent());
			taskIncompBean.setTask_path(taskIncomp.getTask().getPath());
			}
		}
		
		// The superclass hook still runs after the TaskIncomp fields are set, and its result is
		// what this method returns.
		return super.customConvertHB2AB(hB, ab);
	}

	@Override
	protected Bean customConvertAB2HB(AbstractBean ab, Bean hB) {
		if (hB instanceof TaskIncomp) {
			TaskIncomp taskIncompHiber = (TaskIncomp) hB;
			TaskIncompBean taskIncompBean = (TaskIncompBean) ab;
			Task task1 = null;

			// A Task is built only when id, name or description is set. Path alone does not count,
			// so a bean with only a task path yields a null task and loses the path; parent is not
			// copied in this direction.
			if( taskIncompBean.getTask_id()!=null ||
					taskIncompBean.getTask_name()!=null ||
					taskIncompBean.getTask_description()!=null){
				task1 = new Task();
				task1.setId(taskIncompBean.getTask_id());;
				task1.setName(taskIncompBean.getTask_name());
				task1.setDescription(taskIncompBean.getTask_description());;
				task1.setPath(taskIncompBean.getTask_path());;
			}
			
			Task task2 = null;

			// Applies the same test to the incompatible task's fields: with only a path set, task2
			// stays null.
			if( taskIncompBean.getTaskIncomp_id()!=null ||
					taskIncompBean.getTaskIncomp_name()!=null ||
					taskIncompBean.getTaskIncomp_description()!=null){
				task2 = new Task();
				task2.setId(taskIncompBean.getTaskIncomp_id());;
				task2.setName(taskIncompBean.getTaskIncomp_name());
				task2.setDescription(taskIncompBean.getTaskIncomp_description());;
				task2.setPath(taskIncompBean.getTaskIncomp_path());;
			}
		
			// Both links are assigned even when null, so an empty side clears any task the backend
			// bean already held.
			taskIncompHiber.setTask(task1);
			taskIncompHiber.setTaskIncomp(task2);
			// Returns here without calling the superclass hook, unlike the backend-to-bean
			// direction.
			return taskIncompHiber;
		}
		else return super.customConvertAB2HB(ab, hB);
	}

}
