/*
 * Keeps an ordered list of UserExtInfoBean entries and offers name-based get and set over it.
 * Entries are found with lastIndexOf and a probe bean that carries only the name, so matching
 * depends on UserExtInfoBean's equals.
 */
package com.jaldefen.profilemanager.common.bean;

import com.jaldefen.pm.web.bean.AbstractBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ExternalInfo extends AbstractBean {

	private ArrayList<UserExtInfoBean> datiEsterni = new ArrayList();

	public void setUserExtInfoList(List<?> listUEI) {

		this.datiEsterni = new ArrayList();
		this.datiEsterni.addAll((Collection<? extends UserExtInfoBean>) listUEI);
	}

	public ArrayList<UserExtInfoBean> getUserExtInfoList() {
		return this.datiEsterni;
	}

	public void addUserExtInfo(UserExtInfoBean ueI) {

		if (this.datiEsterni == null)
			this.datiEsterni = new ArrayList();

		// The first equal entry is removed beforehand, so the new bean replaces it and moves to
		// the end of the list.
		if (this.datiEsterni.contains(ueI)) {
			this.datiEsterni.remove(ueI);
		}

		this.datiEsterni.add(ueI);
	}

	public Object getAttribute(String nomeCampo) {

		UserExtInfoBean ueI = new UserExtInfoBean();
		ueI.setName(nomeCampo);
		int i = this.datiEsterni.lastIndexOf(ueI);

		if (i < 0) {
			return null;
		}

		return ((UserExtInfoBean) this.datiEsterni.get(i)).getObjectValue();
	}

	public void setAttribute(String nomeCampo, Object valore) {

		UserExtInfoBean ueI = new UserExtInfoBean();
		ueI.setName(nomeCampo);
		// An unknown name is added as a new entry; the value
		// is stored both as a string and as an object.
		int i = this.datiEsterni.lastIndexOf(ueI);
		if (i < 0) {
			this.datiEsterni.add(ueI);
			i = this.datiEsterni.size() - 1;
		}
		((UserExtInfoBean) this.datiEsterni.get(i)).setValue(valore + "");
		((UserExtInfoBean) this.datiEsterni.get(i)).setObjectValue(valore);
	}

	public String toString() {
		return this.datiEsterni.toString();
	}
}
