/*
 * Collects organizational units and their ancestor chains into one OrgUnitCBean. Each directly
 * added unit goes into the valid list, is converted and stored by id in the result map, and is
 * linked under its parent's id in the parent-to-children map. The same steps then repeat for its
 * parent up to id 1 or a unit already stored. Callers add units one by one and read the shared
 * container through getResult.
 */
package com.jaldefen.profilemanager.backend.utility;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitCBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.Log;
import com.jaldefen.toolkit.common.enums.IdeasApplications;

import java.util.HashSet;
import java.util.Set;

public class BuildOUHier {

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

	private OrgUnitCBean ouContainterBean = null;

	public BuildOUHier(Paging paging, ILogger logger) {
		if(logger != null){
			this.logger = logger;	
		}
		ouContainterBean = new OrgUnitCBean(paging);
		
	}	

	public OrgUnitCBean getResult() {
		return ouContainterBean;
	}

	public void addOrgUnit(OrganizationalUnit ou) {
		addOU(ou, false);
	}	

	/**
	 * isIterate is false only for the caller's unit, so ancestors found by recursion never enter
	 * the valid list.
	 */
	private void addOU(OrganizationalUnit ou, boolean isIterate) {
		// Mi assicuro che il valore cercato ci sia
		Long idOU = ou.getId();

		if (!isIterate) {
			ouContainterBean.getValidList().add(idOU);
		}

		// Se è già contenuta non ritorno tutta la gerarchia 
		if (ouContainterBean.getResultList().containsKey(idOU)) {
			return;
		}

		try {
			OrgUnitBean ouBean = (OrgUnitBean) converter.HB2AB(ou);
			
			ouContainterBean.getResultList().put(idOU, ouBean);

			// Id 1 is stored without a parent lookup, which ends the recursion.
			if (idOU.equals(1L)) {
				return;
			}

			Long idPadre = ou.getParent().getId();

			if (!ouContainterBean.getPadreFigli().containsKey(idPadre)) {
				Set<Long> figli = new HashSet<Long>();
				ouContainterBean.getPadreFigli().put(idPadre, figli);
			}
			Set<Long> figli = (ouContainterBean.getPadreFigli().get(idPadre));
			figli.add(idOU);		

		} catch (BackendException e) {
			logger.error(e);
		}
		
		addOU(ou.getParent(), true);
	}
}
