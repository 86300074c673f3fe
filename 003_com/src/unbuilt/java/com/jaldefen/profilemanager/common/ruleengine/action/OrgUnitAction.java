package com.jaldefen.profilemanager.common.ruleengine.action;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.OrgUnitDAO;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.dao.orgunit.OrgUnitJRDAO;
import com.jaldefen.profilemanager.backend.dao.orgunit.OrgUnitResourceDAO;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;

import java.util.Iterator;

/**
 * Rule Engine
 */
public class OrgUnitAction {

	/**
	 * Metodo statico per l'associazione all'unità organizzativa i ruoli.
	 * 
	 * @param sql
	 *            - oggetto SQLH
	 * @param orgUnit
	 *            - unità organizzativa da allineare
	 * @param roles
	 *            - lista dei ruoli da associare all'unità organizzativa
	 * @param hierarchy
	 *            - valore a true se si vuole che l'operazione illline anche
	 *            tutte le unità sottostanti
	 * @throws Exception
	 */
	public static void addRoles(SQLH sql, OrgUnitBean orgUnit, BeanList roles,
			boolean hierarchy) throws Exception {
		if (sql == null) {
			throw new Exception("L'oggetto SQLH è nullo");
		}
		if (orgUnit == null) {
			throw new Exception("L'oggetto OrgUnitBean è nullo");
		}
		// A null or empty role list is a no-op, not an error, so callers may pass an empty
		// selection safely.
		if (roles == null || roles.isEmpty()) {
			return;
		}
		OrgUnitJRDAO dao = new OrgUnitJRDAO();
		dao.setSQLH(sql);
		// With hierarchy true the DAO also applies the change to every unit under orgUnit.
		dao.addRole(roles, orgUnit, hierarchy, "1");
	}

	/**
	 * Metodo statico per la scollegare i ruoli all'unità organizzativa.
	 * 
	 * @param sql
	 *            - oggetto SQLH
	 * @param orgUnit
	 *            - unità orgnaizzativa a cui disassociare i ruoli
	 * @param roles
	 *            - lista dei ruoli da rimuovere
	 * @param hierarchy
	 *            - valore a true se si vuole che l'operazione illline anche
	 *            tutte le unità sottostanti
	 * @throws Exception
	 */
	public static void removeRoles(SQLH sql, OrgUnitBean orgUnit,
			BeanList roles, boolean hierarchy) throws Exception {
		if (sql == null) {
			throw new Exception("L'oggetto SQLH è nullo");
		}
		if (orgUnit == null) {
			throw new Exception("L'oggetto OrgUnitBean è nullo");
		}
		// As in addRoles, an empty list is a silent no-op.
		if (roles == null || roles.isEmpty()) {
			return;
		}
		OrgUnitJRDAO dao = new OrgUnitJRDAO();
		dao.setSQLH(sql);
		dao.removeRole(roles, orgUnit, hierarchy, "1");
	}

	/**
	 * Metodo per scollegare le risorse dall'unità organizzativa.
	 * 
	 * @param sql
	 *            - oggetto SQLH
	 * @param orgUnit
	 *            - unità orgnaizzativa a cui disassociare le risorse
	 * @param resources
	 *            - lista delle risorse da rimuovere
	 * @param hierarchy
	 *            - valore a true se si vuole che l'operazione illline anche
	 *            tutte le unità sottostanti
	 * @throws Exception
	 */
	public static void removeResources(SQLH sql, OrgUnitBean orgUnit,
			BeanList resources, boolean hierarchy) throws Exception {
		if (sql == null) {
			throw new Exception("L'oggetto SQLH è nullo");
		}
		if (orgUnit == null) {
			throw new Exception("L'oggetto OrgUnitBean è nullo");
		}
		// As in addRoles, an empty list is a silent no-op.
		if (resources == null || resources.isEmpty()) {
			return;
		}
		OrgUnitResourceDAO dao = new OrgUnitResourceDAO();
		dao.setSQLH(sql);
		dao.removeResource(orgUnit, resources, hierarchy, "1");
	}

	/**
	 * Metodo statico per la associare all'unità organizzativa una serie di
	 * risorse.
	 * 
	 * @param sql
	 *            - oggetto SQLH
	 * @param orgUnit
	 *            - unità organizzativa alla quale associare le risorse
	 * @param resources
	 *            - lista delle risorse da associare
	 * @param hierarchy
	 *            - valore a true se si vuole che l'operazione illline anche
	 *            tutte le unità sottostanti
	 * @param employ
	 *            - se {@code true} si vuole che le regole EI siano
	 *            automaticamente associate alle risorse
	 * @throws Exception
	 */
	public static void addResources(SQLH sql, OrgUnitBean orgUnit,
			BeanList resources, boolean hierarchy, boolean employ)
			throws Exception {

		if (sql == null) {
			throw new Exception("L'oggetto SQLH è nullo");
		}
		if (orgUnit == null) {
			throw new Exception("L'oggetto OrgUnitBean è nullo");
		}

		// This is the one association method with no empty-list guard, so a null or empty
		// resources value reaches the DAO.
		OrgUnitResourceDAO dao = new OrgUnitResourceDAO();
		dao.setSQLH(sql);
		dao.addResource(orgUnit, resources, hierarchy, employ, "1");
	}

	/**
	 * Metodo statico per la ricerca delle unità organizzative
	 * 
	 * @param sql
	 *            - oggetto SQLH
	 * @param bean
	 *            - bean dei parametri di filtro
	 * @param codeStart
	 *            - codice di partenza per trovare le unità che dipendono da un
	 *            determinato nodo
	 * @return BeanList
	 * @throws Exception
	 * @deprecated usare al suo posto
	 *             {@link #find(SQLH, OrgUnitBean, OrgUnitBean, String)}
	 */
	@Deprecated
	public static BeanList find(SQLH sql, OrgUnitBean bean, String codeStart)
			throws Exception {
		if (sql == null) {
			throw new Exception("L'oggetto SQLH è nullo");
		}
		if (bean == null) {
			throw new Exception("L'oggetto OrgUnitBean è nullo");
		}
		OrgUnitDAO dao = new OrgUnitDAO();
		dao.setSQLH(sql);

		Paging p = new Paging();
		p.setPageSize(1000);
		// codeStart is passed as a string; the non-deprecated overload takes the starting node as
		// a bean instead.
		BeanList tmp = dao.findOU(bean, codeStart, "1", p);
		return tmp;
	}

	/**
	 * Metodo statico per la ricerca delle unità organizzative
	 * 
	 * @param sql -
	 *            oggetto SQLH
	 * @param filterOUBean -
	 *            bean dei parametri di filtro
	 * @param ouStartBean -
	 *            bean da cui viene calcolato il nodo di partenza
	 * @param code_scope
	 *            - codice di partenza per trovare le unità che dipendono da un
	 *            determinato nodo
	 * @return BeanList
	 * @throws Exception
	 */
	public static BeanList find(SQLH sql, OrgUnitBean filterOUBean, OrgUnitBean ouStartBean, String code_scope)
			throws Exception {
		if (sql == null) {
			throw new Exception("L'oggetto SQLH è nullo");
		}
		// Filters are not checked here, so a null filterOUBean or ouStartBean goes straight to the
		// DAO.
		OrgUnitDAO dao = new OrgUnitDAO();
		dao.setSQLH(sql);

		Paging p = new Paging();
		p.setPageSize(1000);
		BeanList tmp = dao.findOU(filterOUBean, ouStartBean, code_scope, p);
		return tmp;
	}

	/**
	 * Metodo statico per l'inserire una nuova unità organizzativa
	 * 
	 * @param sql
	 *            - oggetto SQLH
	 * @param bean
	 *            - unità orgnaizzativa da inserire
	 * @param roleParent
	 *            - valore a true se si vogliono copiare i ruoli dal nodo
	 *            superiore
	 * @param resourceParent
	 *            - valore a true se si vogliono copiare le risorse dal nodo
	 *            superiore
	 * @throws Exception
	 */
	public static void add(SQLH sql, OrgUnitBean bean, boolean roleParent,
			boolean resourceParent) throws Exception {
		if (sql == null) {
			throw new Exception("L'oggetto SQLH è nullo");
		}
		if (bean == null) {
			throw new Exception("L'oggetto OrgUnitBean è nullo");
		}
		OrgUnitDAO dao = new OrgUnitDAO();
		dao.setSQLH(sql);
		// Only the parent id is copied into a new bean, and the DAO reads the parent from that id
		// alone.
		OrgUnitBean ouParent = new OrgUnitBean();
		ouParent.setId(bean.getParent());
		OrgUnitBean ouTmp = dao.insertOU(bean, ouParent, roleParent,
				resourceParent, "1");
		// The generated id is written back into the caller's bean, since this method returns
		// nothing.
		bean.setId(ouTmp.getId());
	}

	/**
	 * Metodo statico per la rimozione di una unità organizzativa.
	 * 
	 * @param sql
	 *            - oggetto SQLH
	 * @param bean
	 *            - bean con il codice dell'unità da eliminare
	 * @param hierarhy
	 *            - valore a true se si vuole che l'operazione illline anche
	 *            tutte le unità sottostanti
	 * @throws Exception
	 */
	public static void remove(SQLH sql, OrgUnitBean bean, boolean hierarhy)
			throws Exception {
		if (sql == null) {
			throw new Exception("L'oggetto SQLH è nullo");
		}
		if (bean == null) {
			throw new Exception("L'oggetto OrgUnitBean è nullo");
		}

		OrgUnitDAO dao = new OrgUnitDAO();
		dao.setSQLH(sql);
		// With hierarhy false only this unit is targeted; whether its children block the delete is
		// up to the DAO.
		dao.deleteOU(bean, hierarhy, "1");

	}

	/**
	 * Modifica un'unità organizzativa; il nodo padre viene passato solo se
	 * l'unità ne ha uno valido.
	 */
	public static void modifyOrgUnit(SQLH sql, OrgUnitBean ouBean)
			throws Exception {
		if (sql == null) {
			throw new Exception("L'oggetto SQLH è nullo");
		}
		if (ouBean == null) {
			throw new Exception("L'oggetto OrgUnitBean è nullo");
		}
		OrgUnitDAO dao = new OrgUnitDAO();
		dao.setSQLH(sql);
		OrgUnitBean ouParentBean = null;
		// A null or non-positive parent id means there is no parent, and the DAO is then given
		// null instead of a bean with an invalid id.
		if (ouBean.getParent() != null && ouBean.getParent() > 0) {
			ouParentBean = new OrgUnitBean();
			ouParentBean.setId(ouBean.getParent());
		}
		dao.updateOU(ouBean, ouParentBean, "1");
	}

	/**
	 * Ritorna i ruoli utente di una unità organizzativa non espandendo
	 * l'albero.
	 * 
	 * @param sql -
	 *            oggetto SQLH
	 * @param ou -
	 *            unità organizzativa di partenza
	 * @param jRBean -
	 *            bean dei parametri di filtro dei ruoli utenti
	 * @param applicationBean -
	 *            bean dei parametri di filtro dell'applicazione di riferimento
	 *            per il ruolo
	 * @return BeanList contenente i ruoli utenti dell'unità organizzativa
	 * @throws Exception
	 */
	public static BeanList findJobRole(SQLH sql, OrgUnitBean ou,
			JobRoleBean jRBean, ApplicationBean applicationBean) throws Exception {
		// There is no null check on sql here, unlike the other methods, so a null sql fails inside
		// the DAO.
		OrgUnitJRDAO dao = new OrgUnitJRDAO();
		dao.setSQLH(sql);

		Paging p = new Paging();
		p.setPageSize(1000);

		// A non-null getAttr2() on the application switches to the application-scoped query;
		// otherwise the application is ignored altogether.
		if (applicationBean != null && applicationBean.getAttr2() != null) {

			BeanList bl = dao.findRoleByApplication(jRBean, applicationBean, ou, p, "1");
			// The loop only casts each element, so a ClassCastException here shows that the DAO
			// returned something other than JobRoleBean.
			Iterator i = bl.iterator();
			while (i.hasNext()) {
				JobRoleBean bean = (JobRoleBean) i.next();
			}

			return bl;

		} else {
			// The false argument keeps the search to this unit without expanding the tree below
			// it, as the method contract says.
			BeanList bl = dao.findRole(jRBean, ou, false, p, "1");
			Iterator i = bl.iterator();
			while (i.hasNext()) {
				JobRoleBean bean = (JobRoleBean) i.next();
			}
			return bl;
		}

	}

}
