/*
 * Reads and changes a person's resource authorizations, using the converter, cntSQL connection,
 * logExt and write helpers inherited from PersonDAO. Finders turn web beans into persistence beans
 * with converter.AB2HB and resolve the person and employment through cmdHome.checkID. They then
 * build criteria objects and run them with findByCriteria: ResAuthorization for
 * software-repository resources, and IntResAuth for organizational units, job roles and
 * applications. Rows come back as BeanList through ConverterImplWrapper.List2BeanList. Lookups are
 * keyed either by a job role or by a profile, which reaches job roles through itRoles and profiles
 * criteria. addResource and removeResource insert or delete authorization rows one element at a
 * time, log each change with writeToAccount and report failures as PMSecurityException codes.
 */
package com.jaldefen.profilemanager.backend.dao.person;

import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.pm.web.bean.AbstractBean;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.OrgUnitDAO;
import com.jaldefen.profilemanager.backend.dao.PersonDAO;
import com.jaldefen.profilemanager.backend.dao.orgunit.OrgUnitResourceDAO;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Employment;
import com.jaldefen.profilemanager.backend.hbean.IntResAuth;
import com.jaldefen.profilemanager.backend.hbean.ItRole;
import com.jaldefen.profilemanager.backend.hbean.JobRole;
import com.jaldefen.profilemanager.backend.hbean.OrganizationalUnit;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.backend.hbean.ResAuthorization;
import com.jaldefen.profilemanager.backend.hbean.Resourc;
import com.jaldefen.profilemanager.backend.hbean.ResourceType;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.JobRoleBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.profilemanager.common.bean.ResourceBean;
import com.jaldefen.profilemanager.common.bean.ResourceTypeBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Helper DAOs created inside this class receive this instance through setSQLH before they are
 * queried.
 */
public class PersonResourceDAO extends PersonDAO {

	public PersonResourceDAO() {
		// With logExt left null, every Log.getLog call from this instance passes a null extension.
		this.logExt = null;
	}

	public PersonResourceDAO(String logExt) {
		super(logExt);
	}

	/**
	 * Returns resource types rather than resources. A ResourceType filter is combined with a
	 * criterion on resAuthorizations that holds the user's employment for the given job role, and
	 * objReturn on the outer Resourc selects resourceType. The inner objReturn names resourc, the
	 * link back from authorization to resource. No Paging is passed, so the whole match list is
	 * converted.
	 */
	public BeanList findResourceType(ResourceTypeBean resTypeBean, UserBean userBean, JobRoleBean jRBean)
			throws BackendException {
		String dbUser = this.cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		JobRole jobRole = (JobRole) converter.AB2HB(jRBean);
		Person person = (Person) converter.AB2HB(userBean);
		try {
			// Only the person is resolved against stored data, and any failure becomes code 611.
			// The job role is used exactly as converted.
			person = (Person) this.cntSQL.cmdHome.checkID(person, true);
		} catch (Exception e1) {
			throw new PMSecurityException(611);
		}

		Employment employment = new Employment();
		employment.setJobRole(jobRole);
		employment.setPerson(person);

		ResAuthorization resAuth = new ResAuthorization();
		resAuth.setEmployment(employment);
		resAuth.addCriteria("organizationalUnit", null, 6);
		resAuth.setObjReturn("resourc");

		ResourceType rT = (ResourceType) converter.AB2HB(resTypeBean);

		Resourc res = new Resourc();
		// The authorization object is placed as a nested criterion on the resAuthorizations
		// collection. The same resource may hold several authorizations, and the nesting lets them
		// all be matched through one Resourc query.
		res.addCriteria("resAuthorizations", resAuth, 4);
		res.setResourceType(rT);
		res.setObjReturn("resourceType");

		List<?> list = this.cntSQL.cmdHome.findByCriteria(res);
		BeanList bl = ConverterImplWrapper.List2BeanList(list);
		return bl;
	}

	/**
	 * Dispatches on type. A type of 1 returns resources inherited through the person's
	 * organizational unit. A type of 2 returns direct software-repository authorizations. Types 3,
	 * 4 and 5 return internal authorizations on units, job roles or applications. A type of 0
	 * returns the org-unit list followed by the direct list as one paged sequence. Any other value
	 * gives an empty list with a fresh Paging.
	 */
	public BeanList findResource(AbstractBean resBean, UserBean userBean, JobRoleBean jRBean, int type, boolean grouped,
			Paging pNew, String code_scope) throws BackendException {
		Paging paging = pNew;
		Person p = (Person) this.converter.AB2HB(userBean);
		Paging tmpPaging = new Paging();
		// A page size of 2 is enough to tell a unique match from an ambiguous one. Only when
		// exactly one stored person matches is the converted bean replaced by it. With zero or
		// several matches, the converted bean, which may lack its organizational unit, is used as
		// it is.
		tmpPaging.setPageSize(2);
		List userList = this.cntSQL.cmdHome.findByCriteria(p, tmpPaging);
		if (userList.size() == 1)
			p = (Person) userList.get(0);
		JobRole jR = (JobRole) this.converter.AB2HB(jRBean);
		Bean res = this.converter.AB2HB(resBean);
		if (type == 1) {
			// Without a filter, a new ResourceBean is created so that the inheritable flag can be
			// set before the org-unit lookup.
			if (resBean == null)
				resBean = new ResourceBean();
			((ResourceBean) resBean).setIsinheritable(Boolean.TRUE);

			OrgUnitResourceDAO ouDAO = new OrgUnitResourceDAO();
			ouDAO.setSQLH(this);
			// The unit searched is whatever p holds. It is the stored person's unit only when the
			// lookup above found exactly one match.
			OrganizationalUnit ouH = p.getOrganizationalUnit();
			OrgUnitBean ouBean = null;
			ouBean = (OrgUnitBean) this.converter.HB2AB(ouH);
			return ouDAO.findResource((ResourceBean) resBean, ouBean, code_scope, pNew);
		} else if (type == 3 || type == 4 || type == 5)
			return findIntResource(res, p, jR, type, grouped, pNew, code_scope);
		else if (type == 2) {
			List<?> resources = findDirectResourceSW(res, p, jR, pNew, code_scope);
			BeanList bl = ConverterImplWrapper.List2BeanList(resources);
			return bl;
		} else if (type == 0) { // VALUTARE UNA STRATEGIA DI PAGING
			// paging.iPaging carries two sub-pagings: the first is for the org-unit part and the
			// second for the direct part. When the list is missing, has the wrong size or holds
			// other objects, it is rebuilt. Both sub-pagings are then sized like the outer page,
			// and the outer position is reset to page 1 of 1.
			if (paging == null)
				paging = new Paging();
			if (paging.iPaging.size() != 2 || !(paging.iPaging.get(0) instanceof Paging)
					|| !(paging.iPaging.get(1) instanceof Paging)) {
				paging.iPaging.clear();

				paging.setTotNoPages(1);
				paging.setCurrentPage(1);
				Paging ou = new Paging();
				ou.setPageSize(paging.getPageSize());
				Paging empl = new Paging();
				empl.setPageSize(paging.getPageSize());
				paging.iPaging.add(ou);
				paging.iPaging.add(empl);
			}
			Paging ou = (Paging) paging.iPaging.get(0);
			Paging empl = (Paging) paging.iPaging.get(1);
			BeanList result = new BeanList();
			boolean isNotEmpty = true;
			// The org-unit part is served first while the requested page lies within its pages.
			// Setting isNotEmpty to false marks the page as served, so the direct-part branch
			// below is skipped.
			if (paging.getCurrentPage() <= ou.getTotNoPages()) {
				ou.setCurrentPage(paging.getCurrentPage());
				isNotEmpty = false;
				OrgUnitResourceDAO ouDAO = new OrgUnitResourceDAO();
				ouDAO.setSQLH(this);
				OrganizationalUnit ouH = p.getOrganizationalUnit();
				OrgUnitBean ouBean = null;
				ouBean = (OrgUnitBean) this.converter.HB2AB(ouH);
				result = ouDAO.findResource((ResourceBean) resBean, ouBean, code_scope, pNew);
				// The org-unit lookup returns its own paging. That paging replaces ou and is
				// copied onto the outer paging, so totals and position reflect the org-unit part
				// until direct results are added.
				ou = result.getPaging();
				paging.setTotNoPages(ou.getTotNoPages());
				paging.setCurrentPage(ou.getCurrentPage());
				paging.setMorePage(ou.hasMorePage());
				// aggiunti privilegi diretti
				if (!ou.hasMorePage() && ((result.size() < ou.getPageSize()))) {
					Paging tmp = new Paging();
					tmp.setPageSize(paging.getPageSize());
					List<?> resources = findDirectResourceSW(res, p, jR, tmp, code_scope);
					BeanList bl = ConverterImplWrapper.List2BeanList(resources);
					tmp = bl.getPaging();
					result.addAll(bl);
					paging.setTotNoPages(tmp.getTotNoPages() + ou.getTotNoPages());
					paging.setMorePage(tmp.hasMorePage());

				}
			}

			// totNum is read after ou may have been replaced, so it holds the org-unit page count
			// from the latest lookup.
			int totNum = ou.getTotNoPages();
			// Pages beyond the org-unit part map to the direct part by subtraction. With 3
			// org-unit pages, outer page 5 becomes direct page 2. The direct page number is then
			// added back to 3 when the outer position is reported.
			if (isNotEmpty && (paging.getCurrentPage() - ou.getTotNoPages()) <= empl.getTotNoPages()) {
				empl.setCurrentPage(paging.getCurrentPage() - totNum);
				Paging emplPNew = empl;
				List<?> resources = findDirectResourceSW(res, p, jR, emplPNew, code_scope);
				BeanList ol = ConverterImplWrapper.List2BeanList(resources);
				empl = ol.getPaging();
				result.addAll(ol);
				paging.setTotNoPages(empl.getTotNoPages() + ou.getTotNoPages());
				paging.setCurrentPage(empl.getCurrentPage() + ou.getTotNoPages());
				paging.setMorePage(empl.hasMorePage());
				isNotEmpty = false;
			}

			// A page beyond both parts raises code 315 instead of returning an empty list.
			if (isNotEmpty && (paging.getCurrentPage() - ou.getTotNoPages()) > empl.getTotNoPages())
				throw new PMSecurityException(315);
			// Merging two sources can exceed the page size, so only the first getPageSize()
			// entries are kept. They are copied into a new BeanList because subList returns a
			// plain List.
			if (result.size() > paging.getPageSize()) {
				BeanList fullResult = result;
				result = new BeanList();
				result.addAll((Collection) fullResult.subList(0, paging.getPageSize()));
			}
			// The sub-pagings are dropped before the paging is attached to the result. The next
			// call with this paging therefore goes through the rebuild step above.
			paging.iPaging.clear();
			result.setPaging(paging);
			return result;
		} else {
			BeanList noResult = new BeanList();
			noResult.setPaging(new Paging());
			return noResult;
		}
	}

	/**
	 * Lists the internal authorizations of one employment. The person and job role must resolve
	 * (code 611), and their employment must resolve as well (code 306). The type chooses which of
	 * organizationalUnit, jobRole or application is filtered by res and returned through
	 * objReturn. The other two fields each get an extra criterion with code 6. Callers pass only
	 * 3, 4 or 5.
	 */
	private BeanList findIntResource(Bean res, Person person, JobRole jobRole, int type, boolean grouped, Paging paging,
			String code_scope) throws BackendException {
		try {
			person = (Person) this.cntSQL.cmdHome.checkID(person, true);
			jobRole = (JobRole) this.cntSQL.cmdHome.checkID(jobRole, true);
		} catch (Exception e1) {
			throw new PMSecurityException(611);
		}

		Employment employment = new Employment();
		employment.setJobRole(jobRole);
		employment.setPerson(person);

		try {
			// The resolved employment, not the constructed one, is the filter used by the
			// authorization query.
			employment = (Employment) this.cntSQL.cmdHome.checkID(employment, true);
		} catch (Exception e1) {
			throw new PMSecurityException(306);
		}

		IntResAuth intResAuth = new IntResAuth();
		intResAuth.setEmployment(employment);
		if (type == 3) {
			// res must be an OrganizationalUnit here, or the cast fails. The same holds for
			// JobRole and Application in the branches below.
			intResAuth.setOrganizationalUnit((OrganizationalUnit) res);
			intResAuth.addCriteria("application", null, 6);
			intResAuth.addCriteria("jobRole", null, 6);
			intResAuth.setObjReturn("organizationalUnit");
		}
		if (type == 4) {
			intResAuth.setJobRole((JobRole) res);
			intResAuth.addCriteria("application", null, 6);
			intResAuth.addCriteria("organizationalUnit", null, 6);
			intResAuth.setObjReturn("jobRole");
		}
		if (type == 5) {
			intResAuth.setApplication((Application) res);
			intResAuth.addCriteria("organizationalUnit", null, 6);
			intResAuth.addCriteria("jobRole", null, 6);
			intResAuth.setObjReturn("application");
		}

		BeanList bl = null;
		List resources;
		try {
			// Any failure in the paged query or in the conversion is reported as code 701.
			resources = this.cntSQL.cmdHome.findByCriteria(intResAuth, paging);
			bl = ConverterImplWrapper.List2BeanList(resources);
		} catch (Exception e) {
			throw new PMSecurityException(701);
		}

		// For grouped org-unit results, the parent path of each returned unit is fetched with
		// findParentPath, and all paths are passed to OUGroup. Its result replaces the flat list.
		// For example, two units yield two path lists that are handed to init together.
		if (grouped && type == 3) {
			OrgUnitDAO ouDao = new OrgUnitDAO();
			ouDao.setSQLH(this);
			ArrayList<BeanList<OrgUnitBean>> al = new ArrayList<>();
			for (Object ouObj : bl) {
				OrgUnitBean ou = (OrgUnitBean) ouObj;
				BeanList blTmp = ouDao.findParentPath(ou, "1");
				al.add(blTmp);
			}
			OUGroup ouGroup = new OUGroup();
			ouGroup.init(al);
			bl = ouGroup.getResult();
			return bl;
		}
		return bl;
	}

	/**
	 * Grants the listed resources to the user's employment for the job role, and a null or empty
	 * list does nothing. The class of the first element decides the path for the whole list. A
	 * ResourceBean sends every element to addExtResource, while anything else goes through the
	 * internal loop below, where each element is cast to AbstractBean.
	 */
	public void addResource(UserBean userBean, JobRoleBean jobRoleBean, BeanList blResources) throws BackendException {

		if (blResources == null || blResources.isEmpty())
			return;

		/* RISORSE ESTERNE - SW REPOSITORY */

		if (blResources.get(0) instanceof ResourceBean) {
			addExtResource(userBean, jobRoleBean, blResources);
			return;
		}

		/* RISORSE INTERNE */

		if (userBean == null)
			throw new PMSecurityException(310);
		if (jobRoleBean == null)
			throw new PMSecurityException(310);

		Person person = (Person) this.converter.AB2HB(userBean);
		JobRole jobRole = (JobRole) this.converter.AB2HB(jobRoleBean);

		// All checks run before any row is written. A person or job role that does not resolve
		// gives 611, a person without an organizational unit gives 300, and a missing employment
		// gives 405.
		try {
			person = (Person) this.cntSQL.cmdHome.checkID(person, true);
		} catch (Exception e1) {

			throw new PMSecurityException(611);
		}
		try {
			jobRole = (JobRole) this.cntSQL.cmdHome.checkID(jobRole, true);
		} catch (Exception e1) {

			throw new PMSecurityException(611);
		}

		// Check sulla OU centro costo utente
		OrganizationalUnit ou = person.getOrganizationalUnit();
		if (ou == null)
			throw new PMSecurityException(300);

		Employment employment = new Employment();
		employment.setJobRole(jobRole);
		employment.setPerson(person);
		try {
			employment = (Employment) this.cntSQL.cmdHome.checkID(employment, true);
		} catch (Exception e1) {
			throw new PMSecurityException(405);
		}

		// Each element is resolved with checkID(..., false). A null key means there is no stored
		// match, and the element is skipped without an error.
		Iterator<Object> it = (Iterator<Object>) blResources.iterator();

		while (it.hasNext()) {
			AbstractBean res = (AbstractBean) it.next();

			Bean genericResource = this.converter.AB2HB(res);
			try {
				genericResource = this.cntSQL.cmdHome.checkID(genericResource, false);
			} catch (Exception e) {
				Log.getLog(this.cntSQL.getRealmDB(), this.logExt).error(e.toString(), e);
				throw new PMSecurityException(0);
			}
			if (genericResource.getKey() == null)
				continue;
			// For each kind of target, an IntResAuth for this employment and target is looked up
			// first. Only when it is not stored is it inserted and written to the account log, so
			// calling again with the same list adds nothing.
			if (genericResource instanceof OrganizationalUnit) {
				OrganizationalUnit rBean = (OrganizationalUnit) genericResource;
				IntResAuth resAuth = new IntResAuth();
				resAuth.setEmployment(employment);
				resAuth.setOrganizationalUnit(rBean);
				try {
					resAuth = (IntResAuth) this.cntSQL.cmdHome.checkID(resAuth, false);
				} catch (Exception e) {
					throw new PMSecurityException(0);
				}
				// Here, an id below 1 is the test for a row that is not stored, while the lookups
				// in the other methods test getKey() == null.
				if (resAuth.getId() < 1) { // risorsa da inserire
					insertHB(resAuth);
					// The log text is the unit type name, a pipe, then the unit code. A unit
					// without a type gives an empty prefix, so the text starts with the pipe.
					String ouTypeName = "";
					if (rBean.getOrganizationalUnitType() != null)
						ouTypeName = rBean.getOrganizationalUnitType().getName();
					writeToAccount(13, ouTypeName + "|" + rBean.getCode(), employment.getPerson().getCode());
				}
			} else if (genericResource instanceof JobRole) {
				JobRole rBean = (JobRole) genericResource;
				IntResAuth resAuth = new IntResAuth();
				resAuth.setEmployment(employment);
				resAuth.setJobRole(rBean);
				try {
					resAuth = (IntResAuth) this.cntSQL.cmdHome.checkID(resAuth, false);
				} catch (Exception e) {
					throw new PMSecurityException(0);
				}
				if (resAuth.getId() < 1) {
					insertHB(resAuth);
					writeToAccount(17, rBean.getName(), employment.getPerson().getCode());
				}
			} else if (genericResource instanceof Application) {
				Application aBean = (Application) genericResource;
				IntResAuth resAuth = new IntResAuth();
				resAuth.setEmployment(employment);
				resAuth.setApplication(aBean);
				try {
					resAuth = (IntResAuth) this.cntSQL.cmdHome.checkID(resAuth, false);
				} catch (Exception e) {
					throw new PMSecurityException(0);
				}
				if (resAuth.getId() < 1) {
					insertHB(resAuth);
					writeToAccount(15, aBean.getName(), employment.getPerson().getCode());
				}
			} else {
				// A resolved bean of any other class stops the loop with code 0. Elements handled
				// earlier in the loop have already been inserted by then.
				throw new PMSecurityException(0);
			}
		}
	}

	/* RISORSE ESTERNE - SW REPOSITORY */
	private void addExtResource(UserBean userBean, JobRoleBean jobRoleBean, BeanList blResources)
			throws BackendException {
		// Grants software-repository resources after the same person, job role, unit and
		// employment checks as addResource. A resource is granted only if the person's
		// organizational unit holds an authorization, looked up with isinheritable false, on
		// either its type's ALL resource or the resource itself. A resource with neither is
		// skipped silently.
		if (blResources == null || blResources.size() == 0)
			return;

		if (userBean == null)
			throw new PMSecurityException(310);
		if (jobRoleBean == null)
			throw new PMSecurityException(310);

		Person person = (Person) this.converter.AB2HB(userBean);
		JobRole jobRole = (JobRole) this.converter.AB2HB(jobRoleBean);

		try {
			person = (Person) this.cntSQL.cmdHome.checkID(person, true);
		} catch (Exception e1) {

			throw new PMSecurityException(611);
		}
		try {
			jobRole = (JobRole) this.cntSQL.cmdHome.checkID(jobRole, true);
		} catch (Exception e1) {

			throw new PMSecurityException(611);
		}

		// Check sulla OU centro costo utente
		OrganizationalUnit ou = person.getOrganizationalUnit();
		if (ou == null)
			throw new PMSecurityException(300);

		Employment employment = new Employment();
		employment.setJobRole(jobRole);
		employment.setPerson(person);
		try {
			employment = (Employment) this.cntSQL.cmdHome.checkID(employment, true);
		} catch (Exception e1) {
			throw new PMSecurityException(405);
		}

		// resAllType maps each ALL-resource id to the unit's authorization on it, or to null when
		// the unit has none. containsKey separates 'not yet looked up' from 'looked up and
		// absent', so each type's ALL resource is queried once per call.
		HashMap<Long, ResAuthorization> resAllType = new HashMap<>();
		for (Object tmp : blResources) {
			Resourc res = (Resourc) converter.AB2HB((ResourceBean) tmp);
			try {
				res = (Resourc) this.cntSQL.cmdHome.checkID(res, false);
			} catch (Exception e) {
				Log.getLog(this.cntSQL.getRealmDB(), this.logExt).error(e.toString(), e);
				throw new PMSecurityException(0);
			}
			if (res.getKey() == null)
				continue; // risorsa non trovata

			// ottengo la risorsa ALL_RES del tipo
			ResAuthorization resAuthOU = null;
			// cerco nella mappa indice dei tipi
			if (!resAllType.containsKey((res.getResourceType().getResourceALL()))) {
				resAuthOU = new ResAuthorization();
				Resourc resOU = new Resourc();
				resOU.setId(res.getResourceType().getResourceALL());
				resAuthOU.setResourc(resOU);
				resAuthOU.setOrganizationalUnit(ou);
				resAuthOU.setIsinheritable(false);
				try {
					resAuthOU = (ResAuthorization) this.cntSQL.cmdHome.checkID(resAuthOU, false);
				} catch (Exception e) {
					throw new PMSecurityException(0);
				}
				if (resAuthOU.getKey() == null) { // non esiste
					resAllType.put(res.getResourceType().getResourceALL(), null);
				} else
					resAllType.put(res.getResourceType().getResourceALL(), resAuthOU);
			}

			resAuthOU = resAllType.get(res.getResourceType().getResourceALL());

			// Without a unit authorization on the ALL resource, the unit's authorization on this
			// specific resource is tried. If that is also missing, the resource is skipped.
			if (resAuthOU == null) { // non esiste la ALL_RES
				resAuthOU = new ResAuthorization();
				resAuthOU.setResourc(res);
				resAuthOU.setOrganizationalUnit(ou);
				resAuthOU.setIsinheritable(false);
				try {
					resAuthOU = (ResAuthorization) this.cntSQL.cmdHome.checkID(resAuthOU, false);
				} catch (Exception e) {
					throw new PMSecurityException(0);
				}
				if (resAuthOU.getKey() == null) {

					continue;// salto la risorsa
				}
			}

			List<Resourc> resourceUserToAssign = new ArrayList<>();
			// Picking the ALL resource expands to every resource that its type returns from
			// getResourcs, while any other resource is granted alone. For example, if ALL has id 7
			// and getResourcs lists 7, 8 and 9, passing 7 grants all three, but passing 8 grants
			// only 8.
			if (Long.valueOf(res.getId()).equals(res.getResourceType().getResourceALL()))
				resourceUserToAssign.addAll(res.getResourceType().getResourcs());
			else
				resourceUserToAssign.add(res);

			for (Resourc resTmp : resourceUserToAssign) {

				ResAuthorization resAuth = new ResAuthorization();
				resAuth.setEmployment(employment);
				resAuth.setResourc(resTmp);
				try {
					resAuth = (ResAuthorization) this.cntSQL.cmdHome.checkID(resAuth, false);
				} catch (Exception e) {
					throw new PMSecurityException(0);
				}
				// Only missing user authorizations are inserted. Each new row is linked through
				// setParent to the unit authorization found above, and the log text is family,
				// type and resource name joined by pipes.
				if (resAuth.getKey() == null) {
					resAuth.setParent(resAuthOU);
					insertHB(resAuth);
					writeToAccount(11,
							resTmp.getResourceType().getResourceFamily().getName() + "|"
									+ resTmp.getResourceType().getName() + "|" + resTmp.getName(),
							person.getCode());
				}
			}
		}
	}

	/**
	 * Revokes the listed resources from the employment for the job role. Unlike addResource, each
	 * element is resolved and dispatched on its own class. A list may therefore mix software
	 * resources with units, job roles and applications, and elements with no stored match are
	 * skipped.
	 */
	public void removeResource(UserBean userBean, JobRoleBean jRBean, BeanList blResources) throws BackendException {
		if (userBean == null)
			throw new PMSecurityException(310);
		if (jRBean == null)
			throw new PMSecurityException(310);

		if (blResources == null || blResources.size() == 0)
			return;

		Person person = (Person) this.converter.AB2HB(userBean);
		JobRole jobRole = (JobRole) this.converter.AB2HB(jRBean);

		try {
			person = (Person) this.cntSQL.cmdHome.checkID(person, true);
		} catch (Exception e1) {

			throw new PMSecurityException(611);
		}

		Employment employment = new Employment();
		employment.setJobRole(jobRole);
		employment.setPerson(person);
		try {
			employment = (Employment) this.cntSQL.cmdHome.checkID(employment, true);
		} catch (Exception e1) {
			throw new PMSecurityException(405);
		}

		Iterator<Object> it = (Iterator<Object>) blResources.iterator();

		while (it.hasNext()) {
			AbstractBean res = (AbstractBean) it.next();

			Bean genericResource = this.converter.AB2HB(res);
			try {
				genericResource = this.cntSQL.cmdHome.checkID(genericResource, false);
			} catch (Exception e) {

				throw new PMSecurityException(0);
			}
			if (genericResource.getKey() == null)
				continue;
			// Software resources are handed to removeExtResource together with the resolved
			// employment, and log code 12 is written after it returns.
			if (genericResource instanceof Resourc) {
				Resourc rBean = (Resourc) genericResource;
				removeExtResource(employment, rBean);
				writeToAccount(12,
						rBean.getResourceType().getResourceFamily().getName() + "|"
								+ rBean.getResourceType().getName() + "|" + rBean.getName(),
						employment.getPerson().getCode());
			} else if (genericResource instanceof OrganizationalUnit) {
				OrganizationalUnit rBean = (OrganizationalUnit) genericResource;
				IntResAuth resAuth = new IntResAuth();
				resAuth.setEmployment(employment);
				resAuth.setOrganizationalUnit(rBean);
				try {
					resAuth = (IntResAuth) this.cntSQL.cmdHome.checkID(resAuth, false);
				} catch (Exception e) {
					throw new PMSecurityException(0);
				}
				// When no authorization exists, only this element is skipped, so later resources in
				// the list are still processed.
				if (resAuth.getKey() == null)
					continue;
				// deleteHB runs only for an authorization that was found, and its log line
				// follows. The job-role and application branches below use the same look up, skip
				// and delete steps with their own log codes.
				deleteHB(resAuth);
				writeToAccount(14,
						(rBean.getOrganizationalUnitType() == null ? "" : rBean.getOrganizationalUnitType().getName())
								+ "|" + rBean.getCode(),
						employment.getPerson().getCode());
			} else if (genericResource instanceof JobRole) {
				JobRole rBean = (JobRole) genericResource;
				IntResAuth resAuth = new IntResAuth();
				resAuth.setEmployment(employment);
				resAuth.setJobRole(rBean);
				try {
					resAuth = (IntResAuth) this.cntSQL.cmdHome.checkID(resAuth, false);
				} catch (Exception e) {
					throw new PMSecurityException(0);
				}
				if (resAuth.getKey() == null)
					continue;
				deleteHB(resAuth);
				writeToAccount(18, rBean.getName(), employment.getPerson().getCode());
			} else if (genericResource instanceof Application) {
				Application aBean = (Application) genericResource;
				IntResAuth resAuth = new IntResAuth();
				resAuth.setEmployment(employment);
				resAuth.setApplication(aBean);
				try {
					resAuth = (IntResAuth) this.cntSQL.cmdHome.checkID(resAuth, false);
				} catch (Exception e) {
					throw new PMSecurityException(0);
				}
				if (resAuth.getKey() == null)
					continue;
				deleteHB(resAuth);
				writeToAccount(16, aBean.getName(), employment.getPerson().getCode());
			} else System.out.println("ERROR...gestire");

		}
	}

	/**
	 * Deletes the employment's authorizations on a software resource by criteria. For the type's
	 * ALL resource, the criterion is the whole resource type, so authorizations on all resources
	 * of that type are removed together. For any other resource, nothing is removed while the
	 * employment still holds the ALL resource; otherwise only that resource's authorizations go.
	 * For example, holding ALL and removing resource 8 leaves every row in place.
	 */
	private void removeExtResource(Employment employment, Resourc res) throws BackendException {
		// SE STO RIMUOVENDO UNA RISORSA DI TUTTI DEVO RIMUOVERE I PRIVILEGI SU TUTTE
		// LE RISORSE DI QUEL TYPE
		// SE INVECE LA RISORSA DI TUTTI E' ASSEGNATA NON SI RIMUOVE NULLA
		Resourc resToRemove = new Resourc();
		if (Long.valueOf(res.getId()).equals(res.getResourceType().getResourceALL()))
			resToRemove.setResourceType(res.getResourceType()); // rimuovo tutti pr della risorsa del type (inclusa
																// ALLRES)
		else {
			Resourc all = new Resourc();
			all.setId(res.getResourceType().getResourceALL());
			ResAuthorization resAuth = new ResAuthorization();
			resAuth.setEmployment(employment);
			resAuth.setResourc(all);
			try {
				resAuth = (ResAuthorization) this.cntSQL.cmdHome.checkID(resAuth, false);
			} catch (Exception e) {
				throw new PMSecurityException(0);
			}
			if (resAuth.getKey() != null)
				return;
			// rimuovo i privilegi solo della risorsa
			resToRemove = res;
		}
		// deleteByCriteria can remove several rows in one call, and any failure is reported as
		// code 0.
		ResAuthorization resAuth = new ResAuthorization();
		resAuth.setEmployment(employment);
		resAuth.setResourc(resToRemove);
		try {
			this.cntSQL.cmdHome.deleteByCriteria(resAuth);
		} catch (Exception e) {

			throw new PMSecurityException(0);
		}
	}

	/**
	 * Same as the overload with a grouped argument, called with grouped set to false.
	 */
	@Deprecated
	public BeanList findResourceByProfile(AbstractBean resBean, UserBean userBean, ProfileBean profileBean, int type,
			Paging paging, String code_scope) throws Exception {
		return findResourceByProfile(resBean, userBean, profileBean, type, false, paging, code_scope);
	}

	/**
	 * Profile-based counterpart of findResource, with the same type dispatch and the same two-part
	 * paging for type 0. Here the person is used as converted, without the unique-match lookup.
	 * Internal and direct lookups match employments whose job role has an IT role carrying the
	 * profile.
	 */
	public BeanList findResourceByProfile(AbstractBean resBean, UserBean userBean, ProfileBean profileBean, int type,
			boolean grouped, Paging paging, String code_scope) throws Exception {
		Person p = (Person) converter.AB2HB(userBean);
		Profile profile = (Profile) converter.AB2HB(profileBean);
		Bean res = converter.AB2HB(resBean);

		if (type == 1) {
			if (resBean == null)
				resBean = new ResourceBean();
			((ResourceBean) resBean).setIsinheritable(Boolean.TRUE);
			OrgUnitResourceDAO ouDAO = new OrgUnitResourceDAO();
			ouDAO.setSQLH(this);
			OrganizationalUnit ouH = p.getOrganizationalUnit();
			OrgUnitBean ouBean = null;
			ouBean = (OrgUnitBean) converter.HB2AB(ouH);
			return ouDAO.findResource((ResourceBean) resBean, ouBean, code_scope, paging);
		}
		else if (type == 3 || type == 4 || type == 5)
			return findIntResource(res, p, profile, type, grouped, paging, code_scope);
		else if (type == 2)
			return findDirectResource(res, p, profile, paging, code_scope);
		else if (type == 0) {
			if (paging == null)
				paging = new Paging();
			// The sub-paging layout and the rebuild rule are the same as in findResource: first
			// the org-unit part, then the direct part.
			if (paging.iPaging.size() != 2 || !(paging.iPaging.get(0) instanceof Paging)
					|| !(paging.iPaging.get(1) instanceof Paging)) {
				paging.iPaging.clear();

				paging.setTotNoPages(1);
				paging.setCurrentPage(1);
				Paging ou = new Paging();
				ou.setPageSize(paging.getPageSize());
				Paging empl = new Paging();
				empl.setPageSize(paging.getPageSize());
				paging.iPaging.add(ou);
				paging.iPaging.add(empl);
			}
			Paging ou = (Paging) paging.iPaging.get(0);
			Paging empl = (Paging) paging.iPaging.get(1);
			BeanList result = new BeanList();
			boolean isNotEmpty = true;
			if (paging.getCurrentPage() <= ou.getTotNoPages()) {
				ou.setCurrentPage(paging.getCurrentPage());
				isNotEmpty = false;
				OrgUnitResourceDAO ouDAO = new OrgUnitResourceDAO();
				ouDAO.setSQLH(this);
				OrganizationalUnit ouH = p.getOrganizationalUnit();
				OrgUnitBean ouBean = null;
				ouBean = (OrgUnitBean) converter.HB2AB(ouH);
				result = ouDAO.findResource((ResourceBean) resBean, ouBean, code_scope, paging);
				ou = result.getPaging();
				paging.setTotNoPages(ou.getTotNoPages());
				paging.setCurrentPage(ou.getCurrentPage());
				paging.setMorePage(ou.hasMorePage());
				// aggiunti privilegi diretti
				if (!ou.hasMorePage() && ((result.size() < ou.getPageSize()))) {
					Paging tmp = new Paging();
					tmp.setPageSize(paging.getPageSize());
					// findDirectResource already returns a BeanList, so no conversion step is
					// needed here, unlike the job-role path.
					BeanList bl = findDirectResource(res, p, profile, tmp, code_scope);
					tmp = bl.getPaging();
					result.addAll(bl);
					paging.setTotNoPages(tmp.getTotNoPages() + ou.getTotNoPages());
					paging.setMorePage(tmp.hasMorePage());

				}
			}

			int totNum = ou.getTotNoPages();
			if (isNotEmpty && (paging.getCurrentPage() - ou.getTotNoPages()) <= empl.getTotNoPages()) {
				empl.setCurrentPage(paging.getCurrentPage() - totNum);
				Paging emplPNew = empl;
				BeanList ol = findDirectResource(res, p, profile, emplPNew, code_scope);
				empl = ol.getPaging();
				result.addAll(ol);
				paging.setTotNoPages(empl.getTotNoPages() + ou.getTotNoPages());
				paging.setCurrentPage(empl.getCurrentPage() + ou.getTotNoPages());
				paging.setMorePage(empl.hasMorePage());
				isNotEmpty = false;
			}

			// A page beyond both parts raises code 315, as in findResource.
			if (isNotEmpty && (paging.getCurrentPage() - ou.getTotNoPages()) > empl.getTotNoPages())
				throw new PMSecurityException(315);
			if (result.size() > paging.getPageSize()) {
				BeanList fullResult = result;
				result = new BeanList();
				result.addAll((Collection) fullResult.subList(0, paging.getPageSize()));
			}
			paging.iPaging.clear();
			result.setPaging(paging);
			return result;
		} else {
			BeanList noResult = new BeanList();
			noResult.setPaging(new Paging());
			return noResult;
		}
	}

	/**
	 * Runs the same query as the job-role variant, but the employment is matched through criteria
	 * on jobRole, itRoles and profiles instead of a fixed job role. When no employment resolves,
	 * an empty BeanList with a fresh Paging is returned instead of an exception. Failures to
	 * resolve the person or profile still give 611.
	 */
	private BeanList findIntResource(Bean res, Person person, Profile profile, int type, boolean grouped,
			Paging paging, String code_scope) throws Exception {
		try {
			person = (Person) this.cntSQL.cmdHome.checkID(person, true);
			profile = (Profile) this.cntSQL.cmdHome.checkID(profile, true);
		} catch (Exception e1) {
			throw new PMSecurityException(611);
		}

		// The profile becomes a criterion on the IT role's profiles, and that IT role becomes a
		// criterion on the job role's itRoles. The job role is thus matched by what it contains
		// rather than by its id.
		ItRole itRole = new ItRole();
		itRole.addCriteria("profiles", profile, 4);

		JobRole jobRole = new JobRole();
		jobRole.addCriteria("itRoles", itRole, 4);

		Employment employment = new Employment();
		employment.setJobRole(jobRole);
		employment.setPerson(person);
		try {
			employment = (Employment) this.cntSQL.cmdHome.checkID(employment, true);
		} catch (Exception e1) { // restituisco una paginazione vuota

			Paging p = new Paging();
			BeanList result = new BeanList();
			result.setPaging(p);
			return result;
		}

		IntResAuth intResAuth = new IntResAuth();
		intResAuth.setEmployment(employment);
		if (type == 3) {
			intResAuth.setOrganizationalUnit((OrganizationalUnit) res);
			intResAuth.addCriteria("application", null, 6);
			intResAuth.addCriteria("jobRole", null, 6);
			intResAuth.setObjReturn("organizationalUnit");
		}
		if (type == 4) {
			intResAuth.setJobRole((JobRole) res);
			intResAuth.addCriteria("application", null, 6);
			intResAuth.addCriteria("organizationalUnit", null, 6);
			intResAuth.setObjReturn("jobRole");
		}
		if (type == 5) {
			intResAuth.setApplication((Application) res);
			intResAuth.addCriteria("organizationalUnit", null, 6);
			intResAuth.addCriteria("jobRole", null, 6);
			intResAuth.setObjReturn("application");
		}

		BeanList bl = null;
		List resources;
		try {
			resources = this.cntSQL.cmdHome.findByCriteria(intResAuth, paging);
			bl = ConverterImplWrapper.List2BeanList(resources);
		} catch (Exception e) {
			throw new PMSecurityException(701);
		}

		// Grouping applies only to org-unit results and works exactly as in the job-role variant:
		// parent paths go to OUGroup.
		if (grouped && type == 3) {
			OrgUnitDAO ouDao = new OrgUnitDAO();
			ouDao.setSQLH(this);
			ArrayList<BeanList<OrgUnitBean>> al = new ArrayList<>();
			for (Object ouObj : bl) {
				OrgUnitBean ou = (OrgUnitBean) ouObj;
				BeanList blTmp = ouDao.findParentPath(ou, "1");
				al.add(blTmp);
			}
			OUGroup ouGroup = new OUGroup();
			ouGroup.init(al);
			bl = ouGroup.getResult();
			return bl;
		}
		return bl;
	}

	/**
	 * Runs a paged ResAuthorization query for the employment of the resolved person and the given
	 * job role. It is filtered by res, returns the resource side, and hands back the raw list for
	 * the caller to convert. Only the person is resolved, and res must be a Resourc or null for
	 * the cast to pass.
	 */
	public List<?> findDirectResourceSW(Bean res, Person person, JobRole jobRole, Paging paging, String code_scope)
			throws PMSecurityException {

		String dbUser = this.cntSQL.getRealmDB();
		Log.getLog(dbUser, this.logExt).debug("START ");

		try {
			person = (Person) this.cntSQL.cmdHome.checkID(person, true);
		} catch (Exception e1) {
			throw new PMSecurityException(611);
		}

		Employment employment = new Employment();
		employment.setJobRole(jobRole);
		employment.setPerson(person);

		ResAuthorization resAuth = new ResAuthorization();
		resAuth.setEmployment(employment);
		resAuth.setResourc((Resourc) res);
		resAuth.setObjReturn("resourc");
		List resources = null;
		try {
			resources = this.cntSQL.cmdHome.findByCriteria(resAuth, paging);
		} catch (Exception e) {
			// Query failures are logged with their cause and reported as code 701.
			Log.getLog(dbUser, this.logExt).error("ERROR ", e);
			throw new PMSecurityException(701);
		}

		Log.getLog(dbUser, this.logExt).debug("STOP ");
		return resources;

	}

	/**
	 * Profile-based variant that builds its own BeanList. With a null profile, the employment
	 * carries no job role, so only the person is set on it. Otherwise the job role is matched
	 * through itRoles and profiles criteria, as in the profile version of findIntResource.
	 */
	private BeanList findDirectResource(Bean res, Person person, Profile profile, Paging paging, String code_scope)
			throws PMSecurityException {

		String dbUser = this.cntSQL.getRealmDB();
		Log.getLog(dbUser, this.logExt).debug("START ");

		try {
			person = (Person) this.cntSQL.cmdHome.checkID(person, true);
		} catch (Exception e1) {
			throw new PMSecurityException(611);
		}
		JobRole jobRole = null;
		if (profile != null) {
			ItRole itRole = new ItRole();
			itRole.addCriteria("profiles", profile, 4);

			jobRole = new JobRole();
			jobRole.addCriteria("itRoles", itRole, 4);
		}

		Employment employement = new Employment();
		employement.setJobRole(jobRole);
		employement.setPerson(person);

		ResAuthorization resAuth = new ResAuthorization();
		resAuth.setEmployment(employement);
		resAuth.setResourc((Resourc) res);
		resAuth.setObjReturn("resourc");
		BeanList bl = null;
		try {
			// The raw rows are converted inside the try block, so a conversion failure is also
			// reported as code 701.
			List resources = this.cntSQL.cmdHome.findByCriteria(resAuth, paging);
			bl = ConverterImplWrapper.List2BeanList(resources);
		} catch (Exception e) {
			Log.getLog(dbUser, this.logExt).error("ERROR ", e);
			throw new PMSecurityException(701);
		}

		Log.getLog(dbUser, this.logExt).debug("STOP ");
		return bl;

	}
}
