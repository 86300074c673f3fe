/*
 * Finds, inserts, modifies and deletes targets, converting between TargetBean and the Target
 * entity through the inherited converter and storing them through cntSQL.cmdHome. Insert and
 * modify look up a target by name alone through checkID and use whether the found row has a key to
 * reject duplicate names; both also require a non-empty value. Delete moves the target's
 * applications to another target before removing it.
 */
package com.jaldefen.profilemanager.backend.dao.application;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.common.bean.TargetBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.List;

public class TargetDAO extends SQLH {

	public static final java.lang.String COPYRIGHT = "Licensed Materials - Property of Example Corp\n" + "5725-T18\n" + "(C)Copyright Example Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	public TargetDAO(com.jaldefen.logger.ILogger _logger) {
		super(_logger);
	}
	
	/**
	 * When conversion yields null, an empty Target is used as the criteria object; paging is
	 * handed to findByCriteria as given.
	 */
	public BeanList<TargetBean> find(TargetBean targetBean, Paging paging) throws BackendException{
		logger.debug("START ");
		
		com.jaldefen.profilemanager.backend.hbean.Target target = (com.jaldefen.profilemanager.backend.hbean.Target)converter.AB2HB(targetBean);
		if (target == null) target = new com.jaldefen.profilemanager.backend.hbean.Target();
		
		com.jaldefen.pm.entity.BackendBean beanFind = (com.jaldefen.pm.entity.BackendBean) target;

		List list = cntSQL.cmdHome.findByCriteria(beanFind, paging);
		
		BeanList<TargetBean> result;
		result = converter.list2BeanList(list);
		logger.debug("STOP ");
		return result;
		
	}
	
	/**
	 * Rejects the change when another target already holds the same name, meaning both keys are
	 * set and unequal, and then requires a non-empty value. Keeping the current name, or taking an
	 * unused one, passes the first check.
	 */
	public TargetBean modify (TargetBean targetBean) throws BackendException{
		logger.debug("START ");
		com.jaldefen.profilemanager.backend.hbean.Target target = (com.jaldefen.profilemanager.backend.hbean.Target)converter.AB2HB(targetBean);
		com.jaldefen.profilemanager.backend.hbean.Target target2 = new com.jaldefen.profilemanager.backend.hbean.Target();
		
		target2.setName(target.getName());
		target2 = (com.jaldefen.profilemanager.backend.hbean.Target) cntSQL.cmdHome.checkID(target2, false);
		if ((target2.getKey() != null) && (target.getKey()) != null && (!target2.getKey().equals(target.getKey()))) {
			logger.debug("STOP ");
			logger.error("ERROR  : Element already exists");
			throw new DBMSException(720);
		}
		if (targetBean.getValue() == null || targetBean.getValue().equals("")){
			logger.debug("STOP ");
			logger.error("ERROR TARGET MODIFY: Technical Name REQUIRED!!");
			throw new DBMSException(702);
		}
		
		
		// The name lookup can leave target2 attached to the session; it is evicted and the bean
		// converted again, so the save works on one fresh instance of the row.
		cntSQL.cmdHome.getSession().evict(target2);
		target = (com.jaldefen.profilemanager.backend.hbean.Target)converter.AB2HB(targetBean);
		
		target = cntSQL.cmdHome.saveORupdate(target);
		targetBean = (TargetBean)converter.HB2AB(target);
		logger.debug("STOP ");
		return targetBean;
}
	
	/**
	 * Checks the value before the name, so a bean with an empty value fails with 703 even if its
	 * name is also taken; otherwise a target named X fails with 720 when a target named X already
	 * exists.
	 */
	public TargetBean insert(TargetBean targetBean) throws BackendException {
		logger.debug("START ");
		
		com.jaldefen.profilemanager.backend.hbean.Target target = (com.jaldefen.profilemanager.backend.hbean.Target)converter.AB2HB(targetBean);
		com.jaldefen.profilemanager.backend.hbean.Target target2;
		
		if (target.getValue() == null || target.getValue().equals("")){		
			logger.debug("STOP ");
			logger.error("ERROR TARGET INSERT: Technical Name REQUIRED!!");
			throw new DBMSException(703);
		}
		target2 = new com.jaldefen.profilemanager.backend.hbean.Target();
		target2.setName(target.getName());
		
		target2 =(com.jaldefen.profilemanager.backend.hbean.Target) cntSQL.cmdHome.checkID(target2, false);
		if (target2.getKey() != null){
			logger.debug("STOP ");
			logger.error("ERROR  : Element already exists");
			throw new DBMSException(720);
		}
		
		target = cntSQL.cmdHome.saveORupdate(target);
		targetBean = (TargetBean)converter.HB2AB(target);
		logger.debug("STOP ");
		return targetBean;
	}
	
	/**
	 * Returns without error when checkID finds no stored target, meaning a null key. Otherwise
	 * each application that points at the target is reassigned before the target is deleted.
	 */
	public void delete(TargetBean targetBean) throws BackendException{
		logger.debug("START ");
		
		com.jaldefen.profilemanager.backend.hbean.Target target = (com.jaldefen.profilemanager.backend.hbean.Target)converter.AB2HB(targetBean);
		
		target = (com.jaldefen.profilemanager.backend.hbean.Target) cntSQL.cmdHome.checkID(target, false);
		if (target.getKey() == null){return;}

		com.jaldefen.profilemanager.backend.hbean.Application applicationFilter = new com.jaldefen.profilemanager.backend.hbean.Application();
		applicationFilter.setTarget(target);
		
		// applications of the deleted target are moved to the target with id 1
		com.jaldefen.profilemanager.backend.hbean.Target tIdeas = new com.jaldefen.profilemanager.backend.hbean.Target();
		tIdeas.setId(1l);
		
		List<com.jaldefen.profilemanager.backend.hbean.Application> listApp = cntSQL.cmdHome.findByCriteria(applicationFilter);
		for (Application application : listApp) {
			// tIdeas carries only the id 1, so each application refers to that target row by its
			// identifier alone.
			application.setTarget(tIdeas);
		}
		
		cntSQL.cmdHome.delete(target);
	}
	
}
