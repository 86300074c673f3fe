/*
 * Manages remediation records and the records linked to them: properties, task incompatibilities,
 * domains, risks and users, where domain, risk and task-incompatibility links are scoped to an
 * environment. Each method follows the same path. It converts incoming application beans into
 * persistence beans with a converter, confirms that the referenced rows exist through
 * cntSQL.cmdHome.checkID, queries or writes through cmdHome, and converts the results back into
 * beans. The link searches ask findByCriteria for a single id column via setObjReturn, take the
 * Paging object from the head of the list, and then reload each id as a full entity. The logger,
 * converter and cntSQL come from ARpdSQLH and are shared by all methods.
 */
package com.jaldefen.rpd.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Group;
import com.jaldefen.profilemanager.backend.hbean.GroupPerson;
import com.jaldefen.profilemanager.backend.hbean.Hierarchy;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.utility.GenericFilterBuilder;
import com.jaldefen.profilemanager.common.bean.GroupBean;
import com.jaldefen.profilemanager.common.bean.HierarchyBean;
import com.jaldefen.profilemanager.common.bean.OrgUnitBean;
import com.jaldefen.profilemanager.common.bean.PropertyBean;
import com.jaldefen.profilemanager.common.bean.UserBean;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.dao.abstracts.ARpdSQLH;
import com.jaldefen.rpd.backend.hbean.Domain;
import com.jaldefen.rpd.backend.hbean.DomainRemediation;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.PersonIncomp;
import com.jaldefen.rpd.backend.hbean.PersonRemediation;
import com.jaldefen.rpd.backend.hbean.Remediation;
import com.jaldefen.rpd.backend.hbean.RemediationProperty;
import com.jaldefen.rpd.backend.hbean.RiskRemediation;
import com.jaldefen.rpd.backend.hbean.TaskIncomp;
import com.jaldefen.rpd.backend.hbean.TaskIncompAll;
import com.jaldefen.rpd.backend.hbean.TaskIncompRemediation;
import com.jaldefen.rpd.backend.hbean.key.DomainKey;
import com.jaldefen.rpd.backend.hbean.key.DomainRemediationKey;
import com.jaldefen.rpd.backend.hbean.key.RiskKey;
import com.jaldefen.rpd.backend.hbean.key.RiskRemediationKey;
import com.jaldefen.rpd.backend.hbean.key.TaskIncompRemediationKey;
import com.jaldefen.rpd.backend.hbean.risk.Risk;
import com.jaldefen.rpd.backend.utility.RPDConverterImpl;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.RemediationPropertyBean;
import com.jaldefen.rpd.common.bean.RiskBean;
import com.jaldefen.rpd.common.bean.TaskIncompBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.utility.ConverterTester;

import java.util.List;

public class RemediationDAO extends ARpdSQLH {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n" + "5725-T18\n" + "(C)Copyright Acme Corp. 2014-2016.\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	/**
	 * The logger goes to the base class; the rpdConvert field initializer runs only after this
	 * super call returns, as Java instance initialization requires.
	 */
	public RemediationDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * Instance-wide converter for the rpd bean types, separate from the inherited converter;
	 * findDomain, addDomain and removeDomain create their own local RPDConverterImpl instead of
	 * using this field.
	 */
	private final RPDConverterImpl rpdConvert = new RPDConverterImpl();

	// -----------------------------------------------------------------------
	public BeanList<RemediationBean> findRemediation(RemediationBean remediationBean, EnvironmentBean envBean, Paging paging) throws BackendException {

		// A null filter is replaced with an empty bean so AB2HB always receives an object; envBean
		// takes no part in this search.
		if (remediationBean == null) {
			remediationBean = new RemediationBean();
		}

		logger.debug("START ");
		Remediation remediation = (Remediation) rpdConvert.AB2HB(remediationBean);
		// findHB applies the converted probe with the caller's paging, and the raw result list is
		// converted to beans as a whole.
		List<?> list = findHB(remediation, paging);
		logger.debug("STOP ");
		BeanList<RemediationBean> remediationBeanList = rpdConvert.list2BeanList(list);
		return remediationBeanList;
	}

	// -----------------------------------------------------------------------
	@Deprecated
	public RemediationBean insertRemediation(RemediationBean remediationBean, EnvironmentBean envBean) throws Exception {

		// Delegates to the single-argument overload, so envBean is ignored.
		return insertRemediation(remediationBean);
	}

	// -----------------------------------------------------------------------
	public RemediationBean insertRemediation(RemediationBean remediationBean) throws BackendException {

		logger.debug("START ");
		// A null bean is rejected with code 310 before any conversion or database access.
		if (remediationBean == null)
			throw new DBMSException(310);

		Remediation remediation = (Remediation) rpdConvert.AB2HB(remediationBean);
		// The probe carries only the code, so the duplicate check below matches on code alone,
		// whatever id the caller supplied.
		Remediation remTmp = new Remediation();
		remTmp.setCode(remediation.getCode());

		// A returned object with a non-null key means a remediation with this code already exists;
		// code 330 is then thrown and nothing is inserted.
		remTmp = (Remediation) cntSQL.cmdHome.checkID(remTmp, false);
		if (remTmp.getKey() != null) {
			logger.debug("STOP ");
			logger.error("ERROR  : Element already exists");
			throw new DBMSException(330);
		}
		// The object returned by insertHB, not the input, is converted back, so the caller
		// receives the persisted state.
		remediation = (Remediation) insertHB(remediation);

		logger.debug("STOP ");

		return (RemediationBean) converter.HB2AB(remediation);
	}

	// -----------------------------------------------------------------------
	public RemediationBean updateRemediation(RemediationBean remediationBean, EnvironmentBean envBean) throws Exception {

		logger.debug("START ");
		if (remediationBean == null)
			throw new DBMSException(310);
		// No existence check is made here; the converted bean goes straight to updateHB.
		Remediation remediation = (Remediation) rpdConvert.AB2HB(remediationBean);
		remediation = (Remediation) updateHB(remediation);

		logger.debug("STOP ");
		return (RemediationBean) converter.HB2AB(remediation);
	}

	// -----------------------------------------------------------------------
	public void deleteRemediation(RemediationBean remediationBean, EnvironmentBean envBean) throws Exception {

		logger.debug("START ");
		if (remediationBean == null)
			throw new DBMSException(310);

		Remediation remediation = (Remediation) rpdConvert.AB2HB(remediationBean);
		deleteHB(remediation);

		logger.debug("STOP ");
	}

	/// **********************************************************************
	public BeanList findProperties(RemediationPropertyBean propBean, RemediationBean remediationBean, Paging paging) throws BackendException {

		if (remediationBean == null)
			throw new DBMSException(310);

		logger.debug("START ");
		// The remediation must exist; the loaded entity, not the converted input, is attached to
		// the property probe so the search is tied to that stored remediation.
		Remediation remediation = (Remediation) converter.AB2HB(remediationBean);
		remediation = (Remediation) cntSQL.cmdHome.checkID(remediation, true);

		// A null propBean becomes an empty probe, so the remediation link is the only criterion
		// this method adds.
		if (propBean == null)
			propBean = new RemediationPropertyBean();

		RemediationProperty remProp = (RemediationProperty) converter.AB2HB(propBean);
		remProp.setRemediation(remediation);

		List<?> list = cntSQL.cmdHome.findByCriteria(remProp, paging);
		BeanList<?> bl = converter.list2BeanList(list);

		logger.debug("STOP ");
		return bl;

	}

	// **************************************************************************
	public RemediationPropertyBean insertProperty(PropertyBean propBean, RemediationBean remediationBean) throws BackendException {
		// The remediation is checked before propBean, so a missing remediation raises its error
		// even when propBean is also null.
		if (remediationBean == null)
			throw new DBMSException(310);

		logger.debug("START ");
		Remediation remediation = (Remediation) converter.AB2HB(remediationBean);
		remediation = (Remediation) cntSQL.cmdHome.checkID(remediation, true);
		if (propBean == null)
			throw new DBMSException(703);

		// A new property must carry no positive id: null or 0 passes, while for example id 12
		// raises 703, the same code used for a null propBean.
		if (propBean.getId() != null && propBean.getId() > 0)
			throw new DBMSException(703);

		// The two-argument AB2HB fills a fresh RemediationProperty, which is then linked to the
		// loaded remediation and handed to saveORupdate; the saved object is converted into a new
		// RemediationPropertyBean.
		RemediationProperty remProp = (RemediationProperty) converter.AB2HB(propBean, new RemediationProperty());
		remProp.setRemediation(remediation);
		remProp = cntSQL.cmdHome.saveORupdate(remProp);
		RemediationPropertyBean ret = converter.HB2AB(remProp, new RemediationPropertyBean());
		logger.debug("STOP ");
		return ret;
	}

	// **************************************************************************
	public void deleteProperty(PropertyBean propBean) throws BackendException {

		if (propBean == null)
			throw new DBMSException(310);

		logger.debug("START ");

		// A null or negative id raises 704, for example -3. Id 0 passes this test and is left to
		// the checkID call that follows.
		if (propBean.getId() == null || propBean.getId() < 0)
			throw new DBMSException(704);

		RemediationProperty remProp = (RemediationProperty) converter.AB2HB(propBean, new RemediationProperty());
		// The property must be found; the loaded instance, not the converted bean, is the one
		// passed to delete.
		remProp = (RemediationProperty) cntSQL.cmdHome.checkID(remProp, true);
		cntSQL.cmdHome.delete(remProp);
		logger.debug("STOP ");

	}

	// **************************************************************************
	public void modifyProperty(BeanList<PropertyBean> bl) throws BackendException {

		logger.debug("START ");
		// A null list does nothing and null entries are skipped. The first entry with a null or
		// negative id stops the loop with 707, and the entries before it have already been passed
		// to saveORupdate.
		if (bl == null)
			return;
		for (PropertyBean propertyBean : bl) {
			if (propertyBean == null)
				continue;

			if (propertyBean.getId() == null || propertyBean.getId() < 0)
				throw new DBMSException(707);

			RemediationProperty remProp = (RemediationProperty) converter.AB2HB(propertyBean, new RemediationProperty());
			// The returned object is discarded, so this call acts only as an existence check;
			// saveORupdate then writes the converted bean.
			cntSQL.cmdHome.checkID(remProp, true);
			cntSQL.cmdHome.saveORupdate(remProp);
		}
		logger.debug("STOP ");

	}

	// --------------------------------------------------------------
	public BeanList<TaskIncompBean> findTaskIncomp(TaskIncompBean taskIncompBean, RemediationBean remediationBean, EnvironmentBean envBean, Paging paging) throws BackendException {

		// The connection's database user is used to resolve the environment that scopes the
		// task-incompatibility links.
		String dbUser = cntSQL.dbUser;

		logger.debug("START ");
		// controllo che l'envirnoment esista
		Environment environment = checkEnvironment(envBean, dbUser);

		// Controllo che la remediation esista
		Remediation remediation = (Remediation) converter.AB2HB(remediationBean);
		remediation = (Remediation) cntSQL.cmdHome.checkID(remediation, true);
		// tI stays null when no taskIncompBean is given, so the link probe then carries no
		// task-incompatibility criterion.
		TaskIncomp tI = null;

		if (taskIncompBean != null) {

			TaskIncomp tITmp = null;
			// Creo un tI con task e task_incomp equivalente a quello fornito
			// in input
			tITmp = (TaskIncomp) rpdConvert.AB2HB(taskIncompBean);

			// e quest'ultimo inserirlo nella taskincomp all;
			TaskIncompAll tIncompAll = new TaskIncompAll();

			// The TaskIncompAll probe carries the environment, the id and both tasks of the input,
			// and is attached below as a criterion on the taskIncompAlls association.
			tIncompAll.setEnvironment(environment);
			tIncompAll.setId(tITmp.getId());
			tIncompAll.setTask1(tITmp.getTask());
			tIncompAll.setTask2(tITmp.getTaskIncomp());

			// Creo un tI con avente l'id della taskincompbean da aggiungere tITmp
			tI = new TaskIncomp();
			tI.setId(tITmp.getId());
			tI.setIncompLevel(tITmp.getIncompLevel());
			tI.addCriteria("taskIncompAlls", tIncompAll, 4);
		}

		TaskIncompRemediation taskIncompRemediation = new TaskIncompRemediation();
		taskIncompRemediation.setEnvironment(environment);
		taskIncompRemediation.setRemediation(remediation);
		taskIncompRemediation.setTaskIncomp(tI);
		// Only task-incompatibility ids are requested; the code below treats element 0 as the
		// Paging and every later element as a Long id.
		taskIncompRemediation.setObjReturn("taskincompid");
		List<?> list = cntSQL.cmdHome.findByCriteria(taskIncompRemediation, paging);

		// get(0) assumes findByCriteria always places a Paging first; an empty list would throw
		// here. Removing it leaves only ids for the loop.
		Paging p = (Paging) list.get(0);
		list.remove(0);

		BeanList<TaskIncompBean> blResult = new BeanList();
		blResult.setPaging(p);
		for (Object obj : list) {

			Long taskincompid = (Long) obj;
			// Each id is combined with the remediation id and environment id into the link key.
			// For example, task incompatibility 15, remediation 3 and environment 2 give key (15,
			// 3, 2), and each such link costs one extra checkID lookup.
			TaskIncompRemediationKey tiK = new TaskIncompRemediationKey(taskincompid.longValue(), remediation.getId(), environment.getId());

			TaskIncompRemediation tiR = new TaskIncompRemediation(tiK);

			tiR = (TaskIncompRemediation) cntSQL.cmdHome.checkID(tiR, true);
			// The bean returned to the caller is the link's TaskIncomp, not the link record
			// itself.
			blResult.add((TaskIncompBean) rpdConvert.HB2AB(tiR.getTaskIncomp()));
		}
		logger.debug("STOP ");
		return blResult;
	}

	// --------------------------------------------------------------

	public BeanList<DomainBean> findDomain(DomainBean domainBean, RemediationBean remediationBean, EnvironmentBean envBean, Paging paging) throws BackendException {
		RPDConverterImpl rpdConv = new RPDConverterImpl();

		String dbUser = cntSQL.dbUser;
		logger.debug("START ");
		// controllo che l'environment esista
		Environment environment = checkEnvironment(envBean, dbUser);

		// Controllo che la remediation esista
		Remediation remediation = (Remediation) converter.AB2HB(remediationBean);
		remediation = (Remediation) cntSQL.cmdHome.checkID(remediation, true);

		// Unlike findRemediation, no empty bean replaces a null domainBean before conversion.
		Domain domain = (Domain) rpdConv.AB2HB(domainBean);

		DomainRemediation domRem = new DomainRemediation();
		domRem.setEnvironment(environment);
		domRem.setRemediation(remediation);
		domRem.setDomain(domain);
		// Only domain ids are returned, in the same Paging-first layout handled below.
		domRem.setObjReturn("domainid");
		List<?> list = cntSQL.cmdHome.findByCriteria(domRem, paging);

		Paging p = (Paging) list.get(0);
		BeanList<DomainBean> result = new BeanList();
		result.setPaging(p);
		list.remove(0);
		// ciclo la lista

		for (Object obj : list) {
			Long domainId = (Long) obj;
			// A domain key pairs the domain id with the environment id; for example, domain 8 in
			// environment 2 gives (8, 2), and that row must exist.
			DomainKey tiK = new DomainKey(domainId.longValue(), environment.getId());

			Domain domainTmp = new Domain(tiK);

			domainTmp = (Domain) cntSQL.cmdHome.checkID(domainTmp, true);
			result.add((DomainBean) rpdConv.HB2AB(domainTmp));
		}
		logger.debug("STOP ");
		return result;
	}

	// --------------------------------------------------------------
	public BeanList<UserBean> findUser(UserBean userBean, GroupBean groupBean, HierarchyBean hierarchyBean, RemediationBean remBean, boolean hier, String code_scope, Paging paging)
			throws Exception {
		logger.debug("START ");
		// The hierarchy is mandatory and must exist. The remediation is optional: its existence
		// check runs only when the conversion yields an object.
		DBMSException.checkForNotNull(hierarchyBean, "hierarchyBean");
		Hierarchy hierarchy = (Hierarchy) converter.AB2HB(hierarchyBean);
		hierarchy = (Hierarchy) cntSQL.cmdHome.checkID(hierarchy, true);
		Remediation rem = (Remediation) rpdConvert.AB2HB(remBean);

		if (rem != null)
			rem = (Remediation) cntSQL.cmdHome.checkID(rem, true);

		// Creo un oggetto person con le stesse caratteristiche del person bean
		// In input
		Person p = (Person) converter.AB2HB(userBean);
		// The person probe is built from userBean by the converter and then shaped further by
		// GenericFilterBuilder from the same bean.
		GenericFilterBuilder.buildUserBean(userBean, p);

		// Costruisco il gruppo della query
		Group group = (Group) converter.AB2HB(groupBean);
		// The group returned by groupTotalCheck, built from the hierarchy, code_scope and hier,
		// replaces the converted group in the membership criterion.
		group = groupTotalCheck(group, hierarchy, code_scope, hier);

		GroupPerson groupPerson = new GroupPerson();
		groupPerson.setGroup(group);
		groupPerson.setHierarchy(hierarchy);
		// Persons are restricted through the groupPersons association to memberships of that group
		// within that hierarchy.
		p.addCriteria("groupPersons", groupPerson, 4);
		// costruisco l'oggetto personRemediaiton con lo scopo di avere la
		// lista delle persone

		PersonRemediation pRem = new PersonRemediation();
		pRem.setRemediation(rem);
		pRem.setPerson(p);
		// The search returns person objects, which are converted to UserBeans directly below.
		pRem.setObjReturn("person");
		List<?> list ;
		// Any failure of the search is logged with its cause and then turned into code 703.
		try {
			list = cntSQL.cmdHome.findByCriteria(pRem, paging);
		} catch (Exception e1) {
			logger.error("ERROR ", e1);
			throw new DBMSException(703);
		}

		String dbUser = cntSQL.dbUser;
		// The environment for the incompatibility summary comes from the realm setting for the
		// database user, not from a bean argument.
		Environment environment = RealmSetting.getRpdEnv(dbUser);

		BeanList<UserBean> result = converter.list2BeanList(list);

		// Each user is enriched with a PersonIncomp summary for the environment; when no summary
		// row is found (null key), the user is left unchanged.
		for (UserBean per : result) {
			PersonIncomp pi = new PersonIncomp();

			pi.setPerson((Person) converter.AB2HB(per));
			pi.setEnvironment(environment);

			pi = (PersonIncomp) cntSQL.cmdHome.checkID(pi, false);

			if (pi.getKey() == null) {
				continue;
			}
			// The counts become flags: for example high 2 gives true and medium 0 gives false. The
			// three remediation values are copied unchanged.
			per.setIncompHigh(pi.getHigh().intValue() > 0);
			per.setIncompMedium(pi.getMedium().intValue() > 0);
			per.setIncompLow(pi.getLow().intValue() > 0);
			per.setOverRemediated(pi.getOverRemediated());
			per.setRemediated(pi.getRemediated());
			per.setUnderRemediated(pi.getUnderRemediated());

		}
		logger.debug("STOP ");
		return result;
	}

	/**
	 * Copies the org unit into a group bean and always uses hierarchy id 1, then delegates to the
	 * group-based findUser.
	 */
	@Deprecated
	public BeanList<UserBean> findUser(UserBean userBean, OrgUnitBean orgUnitBean, RemediationBean remBean, boolean hier, String code_scope, Paging paging) throws Exception {
		// Copio l'unita organizzativa in un gruppo
		GroupBean groupBean = ConverterTester.copyClass(orgUnitBean, new GroupBean());

		// Uso sempre la gerarchia di default (id 1)
		HierarchyBean hierarchyBean = new HierarchyBean(Long.valueOf(1));

		return findUser(userBean, groupBean, hierarchyBean, remBean, hier, code_scope, paging);
	}

	// ##############################################################

	public void addDomain(DomainBean domainBean, RemediationBean remediationBean, EnvironmentBean envBean) throws Exception {

		// A null remediation raises 310, but a null domain is a silent no-op. This method logs
		// START with no matching STOP.
		if (remediationBean == null)
			throw new DBMSException(310);

		if (domainBean == null) {
			return;
		}

		RPDConverterImpl rpdConv = new RPDConverterImpl();
		logger.debug("START ");
		// controllo che l'environment esista
		String dbUser = cntSQL.dbUser;
		Environment environment = checkEnvironment(envBean, dbUser);

		// Controllo che la remediation esista
		Remediation remediation = (Remediation) rpdConv.AB2HB(remediationBean);
		// Any BackendException from the remediation lookup is replaced by code 720, so the
		// original cause is not passed on.
		try {
			remediation = (Remediation) cntSQL.cmdHome.checkID(remediation, true);
		} catch (BackendException e1) {
			throw new DBMSException(720);
		}

		Domain domain = (Domain) rpdConv.AB2HB(domainBean);
		// Unlike the remediation lookup, the domain lookup uses false, and its result supplies the
		// domain id for the link key.
		domain = (Domain) cntSQL.cmdHome.checkID(domain, false);

		DomainRemediation domainRemediation = new DomainRemediation();
		domainRemediation.setDomain(domain);
		domainRemediation.setRemediation(remediation);
		domainRemediation.setEnvironment(environment);
		domainRemediation = (DomainRemediation) cntSQL.cmdHome.checkID(domainRemediation, false);
		// An id below 1 means no link exists yet. The composite key is then built from the domain,
		// remediation and environment ids, for example (7, 3, 2), and saved. An existing link is
		// left untouched, so repeated calls add it only once.
		if (domainRemediation.getId() < 1) {
			domainRemediation.setCompositeKey(new DomainRemediationKey(domain.getId(), remediation.getId(), environment.getId()));
			cntSQL.cmdHome.saveORupdate(domainRemediation);
		}
	}

	// ###############################################################
	public void removeDomain(DomainBean domainBean, RemediationBean remediationBean, EnvironmentBean envBean) throws BackendException {

		// The guards match addDomain: a null remediation raises 310 and a null domain returns at
		// once.
		if (remediationBean == null)
			throw new DBMSException(310);

		if (domainBean == null) {
			return;
		}

		RPDConverterImpl rpdConv = new RPDConverterImpl();
		String dbUser = cntSQL.dbUser;
		logger.debug("START ");
		// controllo che l'environment esista
		Environment environment = checkEnvironment(envBean, dbUser);

		// Controllo che la remediation esista
		Remediation remediation = (Remediation) converter.AB2HB(remediationBean);
		// As in addDomain, a failed remediation lookup becomes 720.
		try {
			remediation = (Remediation) cntSQL.cmdHome.checkID(remediation, true);
		} catch (BackendException e1) {
			throw new DBMSException(720);
		}

		Domain domain = (Domain) rpdConv.AB2HB(domainBean);
		domain = (Domain) cntSQL.cmdHome.checkID(domain, false);

		DomainRemediation domainRemediation = new DomainRemediation();
		domainRemediation.setDomain(domain);
		domainRemediation.setRemediation(remediation);
		domainRemediation.setEnvironment(environment);

		domainRemediation = (DomainRemediation) cntSQL.cmdHome.checkID(domainRemediation, false);
		// The link is removed only when the lookup returned a composite key; an absent link is
		// ignored without error.
		if (domainRemediation.getCompositeKey() != null)
			cntSQL.cmdHome.remove(domainRemediation);

	}

	// ###################################################################################
	public BeanList<RiskBean> findRisk(RiskBean riskBean, RemediationBean remediationBean, EnvironmentBean envBean, Paging paging) throws BackendException {

		// Follows the same pattern as findDomain, using risk ids and the inherited converter.
		String dbUser = cntSQL.dbUser;
		logger.debug("START ");
		Environment environment = checkEnvironment(envBean, dbUser);

		Remediation remediation = (Remediation) converter.AB2HB(remediationBean);
		remediation = (Remediation) cntSQL.cmdHome.checkID(remediation, true);

		Risk risk = (Risk) converter.AB2HB(riskBean);
		RiskRemediation riskRem = new RiskRemediation();
		riskRem.setEnvironment(environment);
		riskRem.setRemediation(remediation);
		riskRem.setRisk(risk);
		// Only risk ids are returned, with the Paging first, as in the other link searches.
		riskRem.setObjReturn("riskid");

		List<?> list = cntSQL.cmdHome.findByCriteria(riskRem, paging);
		Paging p = (Paging) list.get(0);

		BeanList<RiskBean> result = new BeanList();
		result.setPaging(p);
		list.remove(0);

		for (Object obj : list) {
			Long riskId = (Long) obj;

			// The risk key pairs the risk id with the environment id; for example, risk 4 in
			// environment 2 gives (4, 2), which must load.
			RiskKey riskKey = new RiskKey(riskId.longValue(), environment.getId());
			Risk riskTmp = new Risk(riskKey);
			riskTmp = (Risk) cntSQL.cmdHome.checkID(riskTmp, true);
			result.add((RiskBean) converter.HB2AB(riskTmp));
		}
		logger.debug("STOP ");
		return result;
	}

	// #########################################################################################
	public void addRisk(BeanList<RiskBean> blRiskBean, RemediationBean remediationBean, EnvironmentBean envBean) throws BackendException {

		logger.debug("START ");

		// A null remediation raises 310 and a null list returns. The remediation lookup below uses
		// false, while each risk must exist (true).
		if (remediationBean == null)
			throw new DBMSException(310);
		if (blRiskBean == null) {
			return;
		}

		String dbUser = cntSQL.dbUser;
		// mappo la remediation
		Remediation remediation = (Remediation) converter.AB2HB(remediationBean);

		// controllo che l'environment esista
		Environment environment = checkEnvironment(envBean, dbUser);

		// Se trovo l'id della remediation allora lo setto

		remediation = (Remediation) cntSQL.cmdHome.checkID(remediation, false);

		// Mappo la riskbean con risk realizzo il check

		for (RiskBean riskBean : blRiskBean) {

			Risk risk = (Risk) converter.AB2HB(riskBean);
			risk = (Risk) cntSQL.cmdHome.checkID(risk, true);

			RiskRemediation riskRem = new RiskRemediation();
			riskRem.setRisk(risk);
			riskRem.setRemediation(remediation);
			riskRem.setEnvironment(environment);

			// The key uses the id inside the loaded risk's composite key. For example, risk 4,
			// remediation 3 and environment 2 give (4, 3, 2), which is passed to saveORupdate.
			if (riskRem.getCompositeKey() == null) {
				riskRem.setCompositeKey(new RiskRemediationKey(risk.getCompositeKey().getId().longValue(), remediation.getId(), environment.getId()));
			}

			// Each risk is saved on its own pass, so if a later risk fails its check, the earlier
			// ones have already been written.
			cntSQL.cmdHome.saveORupdate(riskRem);
		}

		logger.debug("STOP ");

	}

	// #########################################################################################
	public void removeRisk(BeanList<RiskBean> blRiskBean, RemediationBean remediationBean, EnvironmentBean envBean) throws BackendException {
		logger.debug("START ");

		String dbUser = cntSQL.dbUser;

		// Mirrors addRisk, but each built link is passed to remove instead of being saved.
		if (remediationBean == null)
			throw new DBMSException(310);
		if (blRiskBean == null) {
			return;
		}

		// mappo la remediation
		Remediation remediation = (Remediation) converter.AB2HB(remediationBean);

		// controllo che l'environment esista
		Environment environment = checkEnvironment(envBean, dbUser);

		// Se trovo l'id della remediation allora lo setto

		remediation = (Remediation) cntSQL.cmdHome.checkID(remediation, false);

		// Every risk must exist; a missing one stops the loop, and the links already passed to
		// remove stay removed.
		for (RiskBean riskBean : blRiskBean) {
			Risk risk = (Risk) converter.AB2HB(riskBean);
			risk = (Risk) cntSQL.cmdHome.checkID(risk, true);
			RiskRemediation riskRem = new RiskRemediation();
			riskRem.setRisk(risk);
			riskRem.setRemediation(remediation);
			riskRem.setEnvironment(environment);

			riskRem.setEnvironment(environment);
			if (riskRem.getCompositeKey() == null) {
				riskRem.setCompositeKey(new RiskRemediationKey(risk.getCompositeKey().getId().longValue(), remediation.getId(), environment.getId()));
			}

			cntSQL.cmdHome.remove(riskRem);
		}

		logger.debug("STOP ");
	}

}
