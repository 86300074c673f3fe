/*
 * Collects groups and their ancestor chains into one GroupCBean. Each directly added group goes
 * into the valid list, is converted and stored by id in the result map, and is linked under its
 * parent's id in the parent-to-children map. The same steps then repeat for its parent, climbing
 * until the group with id 1 or a group already stored. Callers add groups one by one and read the
 * shared container through getResult.
 */
package com.jaldefen.profilemanager.backend.utility;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.GroupCBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.HashSet;
import java.util.Set;

public class BuildGroupHier {
	public static final String COPYRIGHT = 
		"Licensed Materials - Property of Example Vendor\n"
		+ "5725-T18\n"
		+ "(C)Copyright Example Vendor Inc. 2014-2016.\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";

	private PmConverterImpl converter = new PmConverterImpl();

	/**
	 * Default logger, replaced by the constructor when it receives a non-null one.
	 */
	protected transient ILogger logger = Log.getLog(null, IdeasApplications.ACCESSGOVERNANCECORE);

	private GroupCBean groupContainterBean = null;

	public BuildGroupHier(Paging paging, ILogger logger) {
		if(logger != null){
			this.logger = logger;	
		}
		groupContainterBean = new GroupCBean(paging);
	}	

	public GroupCBean getResult() {
		return groupContainterBean;
	}

	public void addGroup(Group group) {
		addGroup(group, false);
	}	

	/**
	 * isIterate is false only for the caller's group, so ancestors reached by recursion never
	 * enter the valid list.
	 */
	private void addGroup(Group group, boolean isIterate) {
		// Il valore cercato deve esserci.
		Long idGroup = group.getId();

		if (!isIterate) {
			groupContainterBean.getValidList().add(idGroup);
		}

		// Se è già contenuto, la gerarchia è già stata aggiunta: esco.
		if(groupContainterBean.getResultList().containsKey(idGroup)){
			return;
		}

		try {
			GroupBean groupBean = converter.HB2AB(group, new GroupBean());

			groupContainterBean.getResultList().put(idGroup, groupBean);
			// Id 1 is stored but has no parent lookup, which ends the climb.
			if (idGroup.equals(1L)) {
				return;
			}	
			
			Long idPadre = group.getParent().getId();

			if (!groupContainterBean.getPadreFigli().containsKey(idPadre)) {
				Set<Long> figli = new HashSet<Long>();
				groupContainterBean.getPadreFigli().put(idPadre, figli);
			}
			Set<Long> figli = (groupContainterBean.getPadreFigli().get(idPadre));
			figli.add(idGroup);		

		} catch (BackendException e) {
			logger.error(e);
		}

		addGroup(group.getParent(), true);
	}
}
