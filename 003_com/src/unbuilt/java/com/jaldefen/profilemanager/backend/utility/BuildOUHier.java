/*
 * Collects organizational units into an OrgUnitCBean. Each unit added is put in the valid list,
 * converted to an OrgUnitBean and stored by id. Its ancestors are then walked up to the unit with
 * id 1, filling a parent-to-children id map along the way. Ancestors enter the result and the map
 * but not the valid list.
 */
package com.jaldefen.profilemanager.backend.utility;

import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.utility.converters.PmConverterImpl;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitCBean;
import com.jaldefen.toolkit.common.BackendException;

import java.util.HashSet;
import java.util.Set;

public class BuildOUHier {
	private PmConverterImpl converter = new PmConverterImpl();
	private OrgUnitCBean ouContainterBean = null;
	public BuildOUHier(Paging paging) {
		ouContainterBean = new OrgUnitCBean(paging);
	}
	
	public OrgUnitCBean getResult(){
		return ouContainterBean;
	}
	
	
	public void addOrgUnit(OrganizationalUnit orgUnit){
		addOU(orgUnit, false);
	}	
		

	// risale la gerarchia fino alla radice (id 1) registrando i legami padre-figli
	private void addOU(OrganizationalUnit orgUnit, boolean isIterate){
		Long idOU = orgUnit.getId();
		if (!isIterate) ouContainterBean.getValidList().add(idOU);
		// Once a unit is in the result list, its ancestors were already registered, so the climb
		// stops and shared ancestors are converted only once.
		if (ouContainterBean.getResultList().containsKey(idOU)){
			return;
		}
		try {
			OrgUnitBean ouBean = (OrgUnitBean)converter.HB2AB(orgUnit);
			ouContainterBean.getResultList().put(idOU, ouBean);
			if (idOU.equals(1L)) return;
			Long idPadre = orgUnit.getParent().getId();
			if (!ouContainterBean.getPadreFigli().containsKey(idPadre)){
				HashSet<Long>figli = new HashSet<Long>();
				ouContainterBean.getPadreFigli().put(idPadre, figli);
			}
			Set<Long>figli = (Set<Long>)ouContainterBean.getPadreFigli().get(idPadre);
			figli.add(idOU);
		} catch (BackendException e) {
			e.printStackTrace();
		}
		// If conversion throws, the error is printed and the climb still continues from the
		// parent.
		addOU(orgUnit.getParent(), true);
	}
}
