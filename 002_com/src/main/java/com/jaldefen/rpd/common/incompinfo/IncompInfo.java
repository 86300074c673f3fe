package com.jaldefen.rpd.common.incompinfo;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.rpd.common.bean.TaskIncompBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Aggregates incompatibility data over a list of DomainInfo; every count and set here is built by
 * walking domainList in order, so an empty list yields zero counts, level -1 and empty sets.
 */
public class IncompInfo implements Serializable {
	private static final long serialVersionUID = 7747102094235507566L;
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Holdings\n"
			+ "5725-T18\n"
			+ "(C)Copyright Acme Holdings 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Holdings.\n\n";
	private int entityType;

	private static final String JOB_ROLE = "JobRole";
	private static final String IT_ROLE = "ItRole";
	private static final String PROFILE = "Profile";

	public static final int HIGH = 2;
	public static final int MEDIUM = 1;
	public static final int LOW = 0;

	/**
	 * Never null unless setDomainList is given null, in which case every method that walks the
	 * list throws.
	 */
	private ArrayList<DomainInfo> domainList = new ArrayList<DomainInfo>();

	/**
	 * Metodo costruttore della classe.
	 */
	public IncompInfo(int entityType) {
		this.entityType = entityType;
	}

	/**
	 * Metodo che restituisce il numero totale di incompatibilita'.
	 * 
	 * @return numero di incompatibilita'
	 */
	public int getNumberIncomp() {
		// Sums the per-domain totals; a pair present in two domains is counted twice.
		int numberIncomp = 0;
		for (int i = 0; i < this.domainList.size(); i++) {
			numberIncomp += this.domainList.get(i).getNumberIncomp();
		}
		return numberIncomp;
	}

	/**
	 * Maps an entitlement type id to a label; any type other than business role, IT role or
	 * permission returns null.
	 */
	public String getEntityType(Long entityType) {
		EntitlementType eType = EntitlementType.get(entityType);
		String result = null;

		switch (eType) {
		case BUSINESS_ROLE:
			result = IncompInfo.JOB_ROLE;
			break;
		case ITROLE:
			result = IncompInfo.IT_ROLE;
			break;
		case PERMISSION:
			result = IncompInfo.PROFILE;
			break;
		default:
			break;
		}
		return result;
	}

	public int getEntityType() {
		return entityType;
	}

	public void setEntityType(int entityType) {
		this.entityType = entityType;
	}

	/**
	 * Metodo che restituisce il numero totale di incompatibilita' diviso per
	 * livellli.
	 * 
	 * @return array contentente il numero di incompatibilita'. <br>
	 *         - elemento 0 = incompatibilita di livello 0- <br>
	 *         - elemento 1 = incompatibilita di livello 1- <br>
	 *         - elemento 2 = incompatibilita di livello 2 <br>
	 */
	public int[] getNumberListIncomp() {
		// Index equals level: 0 LOW, 1 MEDIUM, 2 HIGH. Each domain must return an array of at
		// least three elements.
		int[] numberIncomp = new int[3];
		for (int i = 0; i < this.domainList.size(); i++) {
			int[] tmp = this.domainList.get(i).getNumberListIncomp();
			numberIncomp[0] = numberIncomp[0] + tmp[0];
			numberIncomp[1] = numberIncomp[1] + tmp[1];
			numberIncomp[2] = numberIncomp[2] + tmp[2];
		}
		return numberIncomp;
	}

	/**
	 * Metodo che restituisce il livello massimo di incompatibilita'
	 * 
	 * @return livello di incompatibilita'
	 */
	public int getIncompLevel() {
		// Returns the highest level with a nonzero count, e.g. counts {4,0,1} give 2; -1 means no
		// incompatibilities at all.
		int[] incompLevel = this.getNumberListIncomp();

		if (incompLevel[2] > 0) {
			return 2;
		} else if (incompLevel[1] > 0) {
			return 1;
		} else if (incompLevel[0] > 0) {
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * Highest level over domains for one entity, starting at -1; stops early on 2 because no level
	 * can exceed it.
	 */
	public int getIncompLevel(EntityDetail eD) {
		int result = -1;
		for (int i = 0; i < this.domainList.size(); i++) {
			int tmp = this.domainList.get(i).getIncompLevel(eD);
			if (tmp > result)
				result = tmp;
			if (result == 2)
				return result;
		}
		return result;
	}

	/**
	 * Metodo che restituisce il numero totale di incompatibilita' relative al
	 * livello di incompatibilita' passato.
	 * 
	 * @return numero di incompatitibilita'
	 */
	public int getNumberIncomp(int incompatibilityLevel) {
		int numberIncomp = 0;
		for (int i = 0; i < this.domainList.size(); i++) {
			numberIncomp += this.domainList.get(i).getNumberIncomp(
					incompatibilityLevel);
		}
		return numberIncomp;
	}

	/**
	 * Metodo che restituisce la lista di tutte le entita' che sono coinvolte in
	 * incompatibilita' illecite.
	 * 
	 * @param p
	 *            oggetto che specifica i parametri di paginazione. Se ammesso
	 *            il valore <i>null</i> la paginazione non viene applicata.
	 * 
	 * @return set contentente le entita' che sono coinvolte in incompatibilita'
	 *         illecite.
	 */
	public HashSet<EntityDetail> getIllicitEntity(Paging p) {
		// Merging into a HashSet removes entities shared by several domains, so the size can be
		// lower than the sum per domain.
		HashSet<EntityDetail> illicitEntityResult = new HashSet<EntityDetail>();
		for (int i = 0; i < this.domainList.size(); i++) {
			HashSet<EntityDetail> illigalEntityTmp = this.domainList.get(i)
					.getIllicitEntity();
			illicitEntityResult.addAll(illigalEntityTmp);
		}
		if (p == null) {
			return illicitEntityResult;
		} else {
			// Paging runs over an unordered HashSet, so which entities land on a page is not
			// stable between calls.
			return this.setPaging(illicitEntityResult, p);
		}
	}

	/**
	 * Metodo che restituisce la lista di entita' con cui quella passata
	 * attraverso <i>eD</i> ha una incompatibilita'.
	 * 
	 * @param eD
	 *            oggeto di tipo <code>EntityDetail</code> da discriminare.
	 * @param p
	 *            oggetto che specifica i parametri di paginazione. Se ammesso
	 *            il valore <i>null</i> la paginazione non viene applicata.
	 * 
	 * @return set contentente le entita' con cui quella passata attraverso
	 *         <i>eD</i> ha una incompatibilita'.
	 */
	public HashSet<EntityDetail> getIncompEntity(EntityDetail eD, Paging p) {
		HashSet<EntityDetail> incompEntityResult = new HashSet<EntityDetail>();
		for (int i = 0; i < this.domainList.size(); i++) {
			HashSet<EntityDetail> incompEntityTmp = this.domainList.get(i)
					.getIncompEntity(eD);
			incompEntityResult.addAll(incompEntityTmp);
		}
		if (p == null) {
			return incompEntityResult;
		} else {
			return this.setPaging(incompEntityResult, p);
		}
	}

	/**
	 * Metodo che restituisce i domini in cui l'entita' passata attraverso
	 * <i>eD</i> ha una incompatibilita'.
	 * 
	 * @param eD
	 *            oggeto di tipo <code>EntityDetail</code> da discriminare.
	 * @param p
	 *            non utilizzato.
	 * 
	 * @return set contentente i domini in cui <i>eD</i> ha una
	 *         incompatibilita'.
	 */
	public HashSet<DomainInfo> getIncompDomain(EntityDetail eD, Paging p) {
		// The Paging argument is ignored; the whole domain set is always returned.
		HashSet<DomainInfo> incompDomainResult = new HashSet<DomainInfo>();
		for (int i = 0; i < this.domainList.size(); i++) {

			if (this.domainList.get(i).isIncompEntity(eD))
				incompDomainResult.add(this.domainList.get(i));
		}
		return incompDomainResult;
	}

	public boolean isIllicitEntity(EntityDetail eD) {

		for (int i = 0; i < this.domainList.size(); i++) {
			if (this.domainList.get(i).isIllicitEntity(eD))
				return true;
		}

		return false;
	}

	public boolean isIncompEntity(EntityDetail eD) {

		for (int i = 0; i < this.domainList.size(); i++) {
			if (this.domainList.get(i).isIncompEntity(eD))
				return true;
		}

		return false;
	}

	/**
	 * Metodo che restituisce la lista di tutte le entita' che hanno una
	 * incompatibilita'.
	 * 
	 * @param p
	 *            oggetto che specifica i parametri di paginazione. Se ammesso
	 *            il valore <i>null</i> la paginazione non viene applicata.
	 * 
	 * @return set contentente le entita' che hanno una incompatibilita'.
	 */
	public HashSet<EntityDetail> getIncompEntity(Paging p) {
		HashSet<EntityDetail> incompEntityResult = new HashSet<EntityDetail>();
		for (int i = 0; i < this.domainList.size(); i++) {
			HashSet<EntityDetail> incompEntityTmp = this.domainList.get(i)
					.getIncompEntity();
			incompEntityResult.addAll(incompEntityTmp);
		}
		if (p == null) {
			return incompEntityResult;
		} else {
			return this.setPaging(incompEntityResult, p);
		}
	}

	/**
	 * Metodo che restituisce tutte le entita' che hanno una incompatibilita' o
	 * sono coinvolte in incompatibilita' illecite.
	 * 
	 * @param eD
	 *            non utilizzato.
	 * @param p
	 *            oggetto che specifica i parametri di paginazione. Se ammesso
	 *            il valore <i>null</i> la paginazione non viene applicata.
	 * @return set contentente le entita' incompatibili e quelle illecite.
	 */
	public HashSet<EntityDetail> getAllEntity(EntityDetail eD, Paging p) {
		// Both inner calls pass null so the merge is done on full sets and paging is applied once,
		// to the union; the eD argument is ignored.
		HashSet<EntityDetail> allResult = getIncompEntity(null);
		allResult.addAll(getIllicitEntity(null));
		if (p == null) {
			return allResult;
		} else {
			return this.setPaging(allResult, p);
		}
	}

	/***
	 * 
	 * @return BeanList<TaskIncompBean>
	 */
	public BeanList<TaskIncompBean> getAllTaskIncomp() {
		// Collected in a HashSet so an ActivityIncomp reported by more than one domain becomes a
		// single bean.
		HashSet<ActivityIncomp> result = new HashSet<ActivityIncomp>();
		for (int i = 0; i < this.domainList.size(); i++) {
			HashSet<ActivityIncomp> resultTmp = this.domainList.get(i)
					.getActivityIncomp();
			result.addAll(resultTmp);
		}
		BeanList<TaskIncompBean> resultBL = new BeanList<TaskIncompBean>();

		Iterator<ActivityIncomp> iter = result.iterator();
		while (iter.hasNext()) {
			ActivityIncomp activityIncomp = iter.next();
			TaskIncompBean tIB = new TaskIncompBean();
			tIB.setId(activityIncomp.getId());
			// Task fields are filled only for detailed incompatibilities; otherwise they stay at
			// the bean defaults.
			if (activityIncomp.isDetailed()) {
				tIB.setTask_id(activityIncomp.getActivityInfo().getId());
				tIB.setTask_name(activityIncomp.getActivityInfo().getName());
				tIB.setTask_path(activityIncomp.getActivityInfo().getPath());

				tIB.setTaskIncomp_id(activityIncomp.getActivityInfoIncomp()
						.getId());
				tIB.setTaskIncomp_name(activityIncomp.getActivityInfoIncomp()
						.getName());
				tIB.setTaskIncomp_path(activityIncomp.getActivityInfoIncomp()
						.getPath());
			}
			tIB.setIncompLevel(new Long(activityIncomp.getLevel()));
			tIB.setCritical(activityIncomp.isCritical());
			resultBL.add(tIB);
		}

		// A fresh Paging whose count is the full result size; the list itself is not cut into
		// pages.
		Paging p = new Paging();
		p.setCount(resultBL.size());
		resultBL.setPaging(p);

		return resultBL;
	}

	/**
	 * Metodo che restituisce l'elenco delle incompatibilita'.
	 * 
	 * @return elenco delle incompatibilita'.
	 */
	public ArrayList<DomainInfo> getDomainList() {
		// Returns the live list, not a copy, so changes made by callers alter every count above.
		return this.domainList;
	}

	/**
	 * Metodo che setta l'elenco delle incompatibilita'.
	 * 
	 * @param domainList
	 *            l'elenco delle incompatibilita'
	 */
	public void setDomainList(ArrayList<DomainInfo> domainList) {
		this.domainList = domainList;
	}

	/**
	 * Metodo per aggiungere elementi.
	 * 
	 * @param domainInfo
	 *            oggetto di classe <code>DomainInfo</code>
	 */
	public void addDomainList(DomainInfo domainInfo) {
		this.domainList.add(domainInfo);
	}

	/**
	 * Metodo che setta un oggetto di tipo <code>Paging</code> per restituire
	 * una lista di oggetti di tipo <code>EntityDetail</code>.
	 * 
	 * @param eDSet
	 *            set di oggetti di classe <i>EntityDetail</i>
	 * @param p
	 *            oggetto che specifica i parametri di paginazione. Se
	 *            <i>null</i> viene usata una paginazione predefinita.
	 * @return set di oggetti di classe <i>EntityDetail</i> paginato
	 */
	private HashSet<EntityDetail> setPaging(HashSet<EntityDetail> eDSet,
			Paging p) {
		// Unreachable from the public methods, which only call this with a non-null Paging.
		if (p == null) {
			p = new Paging();
		}

		// Overwrites the caller's count with the full set size, so the caller learns the total
		// after the call.
		p.setCount(eDSet.size());
		// Pages are 1-based: page 2 of size 10 gives init 10 and fin 20, keeping elements 11 to
		// 20.
		int init = (p.getCurrentPage() - 1) * p.getPageSize();
		int fin = p.getCurrentPage() * p.getPageSize();

		HashSet<EntityDetail> result = new HashSet<EntityDetail>();
		Iterator<EntityDetail> iter = eDSet.iterator();

		int count = 0;
		while (iter.hasNext()) {
			count++;
			if (count > init) {
				result.add(iter.next());
			} else {
				iter.next();
			}

			// Stops once the last wanted element is taken; with a page size of 0 fin is 0 and the
			// first element is taken before the break.
			if (count >= fin) {
				break;
			}
		}
		return result;
	}

	public String toString() {

		String str = "\n[Incompatibilita' totali]:    " + this.getNumberIncomp();

		str += "\n[Incompatibilita' livello 0]: " + this.getNumberIncomp(0);
		str += "\n[Incompatibilita' livello 1]: " + this.getNumberIncomp(1);
		str += "\n[Incompatibilita' livello 2]: " + this.getNumberIncomp(2)
				+ "\n";

		for (int i = 0; i < this.domainList.size(); i++) {

			str += "\n \\-[ELENCO INCOMPATIBILITA']";
			str += "\n    +-" + this.domainList.get(i).toString() + "\n";
		}

		return str;
	}
}
