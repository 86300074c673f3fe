/*
 * Holds a tree of org units in three structures that callers fill through the getters: units by
 * id, child ids by parent id, and the set of valid ids. getRoot takes the unit with id 1, and
 * getChildren resolves a parent's child ids into beans.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrgUnitCBean extends AbstractBean {
	private HashMap<Long, Set<Long>> padreFigli;
	private HashMap<Long, OrgUnitBean> resultList;
	private HashSet<Long> validList;
	private Paging paging;

	public OrgUnitCBean(Paging paging) {
		this.padreFigli = new HashMap();

		this.resultList = new HashMap();

		this.validList = new HashSet();

		this.paging = paging;
	}

	public HashMap<Long, Set<Long>> getPadreFigli() {
		return this.padreFigli;
	}

	public HashMap<Long, OrgUnitBean> getResultList() {
		return this.resultList;
	}

	public HashSet<Long> getValidList() {
		return this.validList;
	}

	public Paging getPaging() {
		return this.paging;
	}

	public OrgUnitBean getRoot() {
		return (OrgUnitBean) this.resultList.get(Long.valueOf(1L));
	}

	public List<OrgUnitBean> getChildren(OrgUnitBean ouBean) {
		if (ouBean == null)
			return null;
		ArrayList result = new ArrayList();

		Long idPadre = ouBean.getId();
		Set hsFigli = (Set) this.padreFigli.get(idPadre);

		if (hsFigli == null) {
			// Null here means no children are recorded for this id; a child id that is absent from
			// resultList is added as a null element.
			return null;
		}
		for (Long keyIDfiglio : (Set<Long>) hsFigli) {
			result.add((OrgUnitBean) this.resultList.get(keyIDfiglio));
		}
		return result;
	}

	public boolean isValid(OrgUnitBean ouBean) {
		if (ouBean == null)
			return false;
		return this.validList.contains(ouBean.getId());
	}
}
