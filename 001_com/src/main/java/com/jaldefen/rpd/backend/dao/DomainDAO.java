/*
 * Stores and queries domains, each scoped to an environment, and manages the links between a
 * domain and its permission entitlements, applications and remediations. Every public method
 * starts the same way: it rejects a null domain bean with DBMSException 310, converts the bean
 * into its persistence object and resolves the environment through checkEnvironment with the
 * connection's database user. All database work then goes through cntSQL.cmdHome. The link methods
 * first confirm that the domain row exists, turning a lookup failure into DBMSException 611, and
 * then save or delete one join row per list item. The finders pass a Paging value to
 * findByCriteria or findHB and convert the rows back into a BeanList, and query failures in three
 * of them become DBMSException 701.
 */
package com.jaldefen.rpd.backend.dao;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.rpd.backend.dao.procedure.RiskQueries;
import com.jaldefen.rpd.backend.hbean.Domain;
import com.jaldefen.rpd.backend.hbean.DomainProfile;
import com.jaldefen.rpd.backend.hbean.DomainRemediation;
import com.jaldefen.rpd.backend.hbean.DomainTask;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Remediation;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.key.DomainKey;
import com.jaldefen.rpd.backend.hbean.key.DomainProfileKey;
import com.jaldefen.rpd.backend.utility.RPDConverterImpl;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;

import java.util.Iterator;
import java.util.List;

/**
 * Takes logger, converter, cntSQL and the helpers checkEnvironment, insertHB, findHB,
 * generateDomainKey, getFilter, translateEntity and calculateDomainTask from RiskQueries or its
 * ancestors rather than declaring them here.
 */
public class DomainDAO extends RiskQueries {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

	/**
	 * The logger goes to the superclass, which gives every method the logger field used for its
	 * START and STOP debug lines.
	 */
	public DomainDAO(ILogger logger) {
		super(logger);
	}

	
	/**
	 * Builds a new Domain from the bean and ties it to the resolved environment. Its composite key
	 * is a newly generated domain key plus the environment id, so any key carried in the bean is
	 * replaced. The object that insertHB returns is converted back, so the caller receives the
	 * generated key.
	 */
	public DomainBean insertDomain(DomainBean domainBean, EnvironmentBean envBean) throws Exception {
		logger.debug("START ");
		if (domainBean == null) {
			throw new DBMSException(310);
		}
		Domain domain = (Domain) converter.AB2HB(domainBean);
		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
		domain.setEnvironment(environment);
		domain.setCompositeKey(new DomainKey(generateDomainKey(), environment.getId()));
		domain = (Domain) insertHB(domain);
		logger.debug("STOP ");
		return (DomainBean) converter.HB2AB(domain);
	}


	/**
	 * checkID(domain, true) runs before the write, but its return value is discarded. saveORupdate
	 * therefore writes the fields converted from the caller's bean, not the stored row.
	 */
	public DomainBean updateDomain(DomainBean domainBean, EnvironmentBean envBean) throws Exception {
		logger.debug("START ");
		if (domainBean == null) {
			throw new DBMSException(310);
		}
		Domain domain = (Domain) converter.AB2HB(domainBean);
		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
		domain.setEnvironment(environment);
		cntSQL.cmdHome.checkID(domain, true);// recupera Domain persistito se la riga non esiste solleva eccezione
		domain = cntSQL.cmdHome.saveORupdate(domain);
		logger.debug("STOP ");
		return (DomainBean) converter.HB2AB(domain);
	}


	/**
	 * Deleting a domain that is not stored does nothing and raises no error: checkID is called
	 * with false, and delete runs only when the returned domain carries a key.
	 */
	public void deleteDomain(DomainBean domainBean, EnvironmentBean envBean) throws Exception {
		logger.debug("START ");
		if (domainBean == null) {
			throw new DBMSException(310);
		}
		Domain domain = (Domain) converter.AB2HB(domainBean);
		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
		domain.setEnvironment(environment);
		domain = (Domain) cntSQL.cmdHome.checkID(domain, false);// recupera Domain persistito, se presente
		if (domain.getKey() != null) {
			cntSQL.cmdHome.delete(domain);
		}
		logger.debug("STOP ");
	}


	/**
	 * This is a query by example: the converted domain, with its environment set, is the filter
	 * that findHB applies with the given paging. There is no existence check, so an unmatched
	 * filter gives an empty result rather than an error.
	 */
	public BeanList<DomainBean> findDomain(DomainBean domainBean, EnvironmentBean envBean, Paging paging) throws Exception {
		logger.debug("START ");
		if (domainBean == null) {
			throw new DBMSException(310);
		}
		Domain domain = (Domain) converter.AB2HB(domainBean);
		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
		domain.setEnvironment(environment);
		List<?> list = findHB(domain, paging);
		logger.debug("STOP ");
		BeanList<DomainBean> list2BeanList = converter.list2BeanList(list);
		return list2BeanList;
	}


	/**
	 * The null-domain check comes before the empty-list check, so a null domain throws even when
	 * there is nothing to add. For each entitlement the type is forced to PERMISSION before the
	 * checkID lookup. A DomainProfile is then saved whose key is built from the domain's composite
	 * id, the entitlement id and the environment id, in that constructor order. An entitlement
	 * that fails its lookup throws straight out of the loop, after earlier items have already gone
	 * to saveORupdate.
	 */
	@SuppressWarnings("unchecked")
	public void addProfile(BeanList<EntitlementBean> blProfile, DomainBean domainBean, EnvironmentBean envBean) throws Exception {

		Environment environment;
		DomainProfile rdp;
		DomainBean domainBeanTmp;
		Domain domain;
		EntitlementBean profileBeanTmp;
		Entitlement profile;
		if (domainBean == null) {
			throw new DBMSException(310);
		}
		if ((blProfile == null) || blProfile.isEmpty()) {
			return;
		}
		logger.debug("START ");
		environment = checkEnvironment(envBean, cntSQL.dbUser);
		domainBeanTmp = domainBean;
		domain = (Domain) converter.AB2HB(domainBeanTmp);
		domain.setEnvironment(environment);
		try {
			domain = (Domain) cntSQL.cmdHome.checkID(domain, true);
		}
		catch (Exception e) {
			// associare l'impresa non presente in anagrafica viene gestito come un errore
			logger.error("ERROR " + e.toString(), e);
			throw new DBMSException(611);
		}

		// The loop walks the caller's list in order, so a duplicate entitlement produces the same
		// key twice and saveORupdate is called for it twice.
		Iterator<EntitlementBean> it = blProfile.iterator();
		while (it.hasNext()) {
			profileBeanTmp = it.next();
			profile = (Entitlement) converter.AB2HB(profileBeanTmp);
			profile.setType(EntitlementType.PERMISSION.getCode());
			profile = (Entitlement) cntSQL.cmdHome.checkID(profile, true); // associare il permesso non
																						// presente in anagrafica viene
																						// gestito come un errore
			rdp = new DomainProfile();
			rdp.setEnvironment(environment);
			rdp.setProfile(profile);
			rdp.setDomain(domain);
			if (rdp.getCompositeKey() == null) {
				rdp.setCompositeKey(new DomainProfileKey(domain.getCompositeKey().getId(), profile.getId(), environment.getId()));
			}
			cntSQL.cmdHome.saveORupdate(rdp);
		}
		logger.debug("STOP ");
	}


	/**
	 * Works like addProfile in reverse: it runs the same domain and permission lookups, then looks
	 * up the DomainProfile for the domain, profile and environment triple. A missing domain
	 * becomes 611, while an entitlement lookup failure propagates without being wrapped.
	 */
	@SuppressWarnings("unchecked")
	public void removeProfile(BeanList<EntitlementBean> blProfile, DomainBean domainBean, EnvironmentBean envBean) throws Exception {

		Environment environment;
		DomainProfile rdp;
		DomainBean domainBeanTmp;
		Domain domain;
		EntitlementBean profileBeanTmp;
		Entitlement profile;
		if (domainBean == null) {
			throw new DBMSException(310);
		} 
		if ((blProfile == null) || blProfile.isEmpty()) {
			return;
		}
		environment = checkEnvironment(envBean, cntSQL.dbUser);
		logger.debug("START ");
		domainBeanTmp = domainBean;
		domain = (Domain) converter.AB2HB(domainBeanTmp);
		domain.setEnvironment(environment);
		try {
			domain = (Domain) cntSQL.cmdHome.checkID(domain, true); // recupera Domain persistito se la riga
																				// non esiste solleva eccezione
		}
		catch (Exception e) {
			logger.error("ERROR " + e.toString(), e);
			throw new DBMSException(611);
		}

		Iterator<EntitlementBean> it = blProfile.iterator();
		while (it.hasNext()) {
			profileBeanTmp = it.next();
			profile = (Entitlement) converter.AB2HB(profileBeanTmp);
			profile.setType(EntitlementType.PERMISSION.getCode());
			profile = (Entitlement) cntSQL.cmdHome.checkID(profile, true); // recupera Permission
																						// persistita se la riga non
																						// esiste solleva eccezione
			rdp = new DomainProfile();
			rdp.setEnvironment(environment);
			rdp.setProfile(profile);
			rdp.setDomain(domain);
			rdp = (DomainProfile) cntSQL.cmdHome.checkID(rdp, true);
			// The link is deleted only when the lookup returned an object with a composite key, so
			// a pair that was never linked is skipped.
			if (rdp.getCompositeKey() != null) {
				cntSQL.cmdHome.delete(rdp);
			}
			
		}
		logger.debug("STOP ");
	}


	/**
	 * Each application is expanded into all of its permission entitlements, and one DomainProfile
	 * is saved per entitlement. An application with no permissions adds nothing.
	 * calculateDomainTask runs once with the environment id after every application has been
	 * handled. Example: two applications with three and two permissions lead to five saveORupdate
	 * calls and then one recalculation.
	 */
	@SuppressWarnings("unchecked")
	public void addApplication(BeanList<ApplicationBean> blApplication, DomainBean domainBean, EnvironmentBean envBean) throws Exception {

		Environment environment;
		ApplicationBean appBeanTmp;
		Application application;
		Domain domain;
		DomainBean domainBeanTmp;
		Entitlement profile;
		List<Entitlement> listProfile;
		if (domainBean == null) {
			throw new DBMSException(310);
		}
		
		if ((blApplication == null) || blApplication.isEmpty()) {
			return;
		}
		logger.debug("START ");
		domainBeanTmp = domainBean;
		domain = (Domain) converter.AB2HB(domainBeanTmp);
		environment = checkEnvironment(envBean, cntSQL.dbUser);
		domain.setEnvironment(environment);
		try {
			domain = (Domain) cntSQL.cmdHome.checkID(domain, true);
		}
		catch (Exception e) {
			// associare l'impresa non presente in anagrafica viene gestito come un errore
			logger.error("ERROR " + e.toString(), e);
			throw new DBMSException(611);
		}

		for (int i = 0; i < blApplication.size(); i++) {
			DomainProfileKey compositeKey;
			DomainProfile rpd;
			appBeanTmp = blApplication.get(i);
			application = (Application) converter.AB2HB(appBeanTmp);
			profile = new Entitlement();
			profile.setType(EntitlementType.PERMISSION.getCode());
			profile.setApplication(application);
			// The example entity carries only the PERMISSION type and the converted application,
			// so the query is scoped to that application's permissions.
			listProfile = cntSQL.cmdHome.findByCriteria(profile);
			
			for (Entitlement profileTmp : listProfile) {
				// The key is filled from environment id, entitlement id and domain.getId(), in the
				// same three-part form that addProfile passes to the DomainProfileKey constructor.
				compositeKey = new DomainProfileKey();
				compositeKey.setEnvironmentKey(environment.getId());
				compositeKey.setProfileKey(profileTmp.getId());
				compositeKey.setDomainKey(domain.getId());
				rpd = new DomainProfile();
				rpd.setCompositeKey(compositeKey);
				cntSQL.cmdHome.saveORupdate(rpd);
			}
		}
		calculateDomainTask(environment.getId());
		logger.debug("STOP ");
	}

	/**
	 * Uses the same permission expansion as addApplication, but each link is looked up by its
	 * three-part key with checkID(false) and then passed to delete. calculateDomainTask is called
	 * once at the end, after every application has been processed.
	 */
	@SuppressWarnings("unchecked")
	public void removeApplication(BeanList<ApplicationBean> blApplication, DomainBean domainBean, EnvironmentBean envBean) throws Exception {

		Environment environment;
		Domain domain;
		DomainBean domainBeanTmp;
		ApplicationBean appBeanTmp;
		Application application;
		Entitlement profile;
		List<Entitlement> listProfile;
		if (domainBean == null) {
			throw new DBMSException(310);
		}
		

		
		if ((blApplication == null) || blApplication.isEmpty()) {
			return;
		}
		logger.debug("START ");
		environment = checkEnvironment(envBean, cntSQL.dbUser);
		domainBeanTmp = domainBean;
		domain = (Domain) converter.AB2HB(domainBeanTmp);
		domain.setEnvironment(environment);
		try {
			domain = (Domain) cntSQL.cmdHome.checkID(domain, true); // recupera Domain persistito se la riga non
																				// esiste solleva eccezione
		}
		catch (Exception e) {
			logger.error("ERROR " + e.toString(), e);
			throw new DBMSException(611);
		}

		for (int i = 0; i < blApplication.size(); i++) {
			DomainProfile rdp;
			DomainProfileKey compositeKey;
			appBeanTmp = blApplication.get(i);
			application = (Application) converter.AB2HB(appBeanTmp);
			profile = new Entitlement();// recupero di tutti i permessi collegati a quell'applicazione
			profile.setType(EntitlementType.PERMISSION.getCode());
			profile.setApplication(application);
			listProfile = cntSQL.cmdHome.findByCriteria(profile);
			for (Entitlement profileItem : listProfile) {
				compositeKey = new DomainProfileKey();
				compositeKey.setEnvironmentKey(environment.getId());
				compositeKey.setProfileKey(profileItem.getId());
				compositeKey.setDomainKey(domain.getId());
				rdp = new DomainProfile();
				rdp.setCompositeKey(compositeKey);
				rdp = (DomainProfile) cntSQL.cmdHome.checkID(rdp, false);// recupera DomainProfile
																										// persistita, se presente
				cntSQL.cmdHome.delete(rdp);
			}
		}
		calculateDomainTask(environment.getId());
		logger.debug("STOP ");
	}


	/**
	 * Finds applications whose permissions are linked to the domain in the environment. A null
	 * application filter is replaced by an empty bean, which converts to an example with no
	 * application fields set. The domain is not checked for existence here, so an unknown domain
	 * simply matches nothing.
	 */
	public BeanList<ApplicationBean> findApplication(ApplicationBean applicationBean, DomainBean domainBean, EnvironmentBean envBean, Paging paging)
			throws Exception {
		Entitlement profile;
		List<?> list;
		logger.debug("START ");
		if (domainBean == null) {
			throw new DBMSException(310);
		}
		if (applicationBean == null) {
			applicationBean = new ApplicationBean();
		}
		Application application = (Application) converter.AB2HB(applicationBean);
		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
		Domain domain = (Domain) converter.AB2HB(domainBean);
		// lastCalcTime is cleared on the converted domain so that the caller's value is not
		// carried into the "domains" criterion.
		domain.setLastCalcTime(null);
		domain.setEnvironment(environment);
		profile = new Entitlement();
		profile.addCriteria("domains", domain, 4);
		profile.setApplication(application);
		// The rows are asked for as "application", and list2BeanList then converts them into
		// ApplicationBean values.
		profile.setObjReturn("application");

		try {
			// Any query failure is logged and reported as 701, which keeps it apart from the 611
			// used for domain lookups elsewhere.
			list = cntSQL.cmdHome.findByCriteria(profile, paging);
		}
		catch (Exception e) {
			logger.error("ERROR " + e.toString(), e);
			throw new DBMSException(701);
		}
		BeanList<ApplicationBean> result = converter.list2BeanList(list);
		logger.debug("STOP ");
		return result;
	}

	/**
	 * Checks that the domain exists, then queries its DomainTask links using the environment, a
	 * task example and the domain as criteria. A null task filter becomes an empty TaskBean, so
	 * the query is not narrowed by any task fields.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<TaskBean> findTask(TaskBean taskBean, DomainBean domainBean, EnvironmentBean envBean, Paging paging) throws BackendException {

		if (domainBean == null) {
			throw new DBMSException(310);
		}
		DomainTask ridt;
		if (taskBean == null) {
			taskBean = new TaskBean();
		}
		logger.debug("START ");
		Domain domain = (Domain) converter.AB2HB(domainBean);
		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
		domain.setEnvironment(environment);
		domain = (Domain) cntSQL.cmdHome.checkID(domain, true);// verifico l'esistenza del dominio
		Task task = (Task) converter.AB2HB(taskBean);
		ridt = new DomainTask();
		ridt.setEnvironment(environment);
		ridt.setTask(task);
		ridt.setDomain(domain);
		List<?> list = cntSQL.cmdHome.findByCriteria(ridt, paging);
		// findByCriteria puts the Paging at index 0 and the DomainTask rows after it. The cast
		// relies on that layout.
		Paging p = (Paging) list.get(0);
		BeanList result = new BeanList();
		result.setPaging(p);
		// The loop starts at index 1 to skip the Paging. Each row's task is converted and given
		// the row's nprofile and threshold. Example: a page of three tasks arrives as a
		// four-element list and yields three beans with the paging attached.
		for (int i = 1; i < list.size(); i++) {
			ridt = (DomainTask) list.get(i);
			task = ridt.getTask();
			taskBean = (TaskBean) converter.HB2AB(task);
			taskBean.setNProfile(ridt.getNprofile());
			taskBean.setProfileTask(ridt.getThreshold());
			result.add(taskBean);
		}
		logger.debug("STOP ");
		return result;
	}

	/**
	 * The domain is converted by a fresh RPDConverterImpl, while remediations use the inherited
	 * converter. Only BackendException from the domain lookup becomes 611; other exceptions
	 * propagate unchanged. For each remediation, checkID(false) loads any existing link first, so
	 * saveORupdate is given the stored link when there is one and a new link otherwise.
	 */
	@SuppressWarnings("unchecked")
	public void addRemediation(BeanList<RemediationBean> blRemediationBean, DomainBean domainBean, EnvironmentBean envBean) throws Exception {

		Environment environment;
		Domain domain;
		DomainRemediation domainRemediation;
		RPDConverterImpl rpdConv;
		if (domainBean == null) {
			throw new DBMSException(310);
		}
		if ((blRemediationBean == null) || (blRemediationBean.size() == 0)) {
			return;
		}
		rpdConv = new RPDConverterImpl();
		logger.debug("START ");
		environment = checkEnvironment(envBean, cntSQL.dbUser);
		domain = (Domain) rpdConv.AB2HB(domainBean);
		try {
			domain = (Domain) cntSQL.cmdHome.checkID(domain, true);
		}
		catch (BackendException e1) {
			throw new DBMSException(611);
		}

		// Remediations are handled one at a time, so a remediation that fails its lookup stops the
		// loop after earlier items have already been passed to saveORupdate.
		for (int i = 0; i < blRemediationBean.size(); i++) {
			RemediationBean remediationBean = blRemediationBean.get(i);
			Remediation remediation = (Remediation) converter.AB2HB(remediationBean);
			remediation = (Remediation) cntSQL.cmdHome.checkID(remediation, true);// se il remediation
																								// non esiste viene
																								// gestito un errore
			domainRemediation = new DomainRemediation();
			domainRemediation.setDomain(domain);
			domainRemediation.setRemediation(remediation);
			domainRemediation.setEnvironment(environment);
			domainRemediation = (DomainRemediation) cntSQL.cmdHome.checkID(domainRemediation,
					false);// recupera DomainRemediation persistita, se presente
			cntSQL.cmdHome.saveORupdate(domainRemediation);
		}
	}

	/**
	 * Uses the same lookups as addRemediation, but removes the link through cmdHome.remove, and
	 * only when the lookup returned a composite key. A remediation that was never linked is
	 * skipped without error.
	 */
	@SuppressWarnings("unchecked")
	public void removeRemediation(BeanList<RemediationBean> blRemediationBean, DomainBean domainBean, EnvironmentBean envBean) throws Exception {

		Environment environment;
		Domain domain;
		DomainRemediation domainRemediation;
		RPDConverterImpl rpdConv;
		if (domainBean == null) {
			throw new DBMSException(310);
		}
		if ((blRemediationBean == null) || (blRemediationBean.size() == 0)) {
			return;
		}
		rpdConv = new RPDConverterImpl();
		logger.debug("START ");
		environment = checkEnvironment(envBean, cntSQL.dbUser);
		domain = (Domain) rpdConv.AB2HB(domainBean);
		try {
			domain = (Domain) cntSQL.cmdHome.checkID(domain, true);
		}
		catch (BackendException e1) {
			throw new DBMSException(611);
		}

		for (int i = 0; i < blRemediationBean.size(); i++) {
			RemediationBean remediationBean = blRemediationBean.get(i);
			Remediation remediation = (Remediation) converter.AB2HB(remediationBean);
			remediation = (Remediation) cntSQL.cmdHome.checkID(remediation, true);// se il remediation
																								// non esiste viene
																								// gestito un errore
			domainRemediation = new DomainRemediation();
			domainRemediation.setDomain(domain);
			domainRemediation.setRemediation(remediation);
			domainRemediation.setEnvironment(environment);
			domainRemediation = (DomainRemediation) cntSQL.cmdHome.checkID(domainRemediation,
					false);// recupera DomainRemediation persistita, se presente
			if (domainRemediation.getCompositeKey() != null) {
				cntSQL.cmdHome.remove(domainRemediation);
			}
		}
	}


	/**
	 * Checks that the domain exists, then queries DomainRemediation links with the domain, the
	 * converted remediation filter and the environment as criteria. The rows are asked for as
	 * "remediation" and converted by the local RPDConverterImpl. A failed query becomes 701.
	 */
	public BeanList<RemediationBean> findRemediation(RemediationBean remediationBean, DomainBean domainBean, EnvironmentBean envBean, Paging paging)
			throws Exception {
		Environment environment;
		Domain domain;
		List<Remediation> list;
		DomainRemediation domainRemediation;
		RPDConverterImpl rpdConv;
		if (domainBean == null) {
			throw new DBMSException(310);
		}
		rpdConv = new RPDConverterImpl();
		logger.debug("START ");
		environment = checkEnvironment(envBean, cntSQL.dbUser);
		domain = (Domain) rpdConv.AB2HB(domainBean);
		domain.setEnvironment(environment);
		try {
			domain = (Domain) cntSQL.cmdHome.checkID(domain, true);
		}
		catch (BackendException e1) {
			throw new DBMSException(611);
		}
		Remediation remediation = (Remediation) converter.AB2HB(remediationBean);
		domainRemediation = new DomainRemediation();
		domainRemediation.setDomain(domain);
		domainRemediation.setRemediation(remediation);
		domainRemediation.setEnvironment(environment);
		domainRemediation.setObjReturn("remediation");
		try {
			list = cntSQL.cmdHome.findByCriteria(domainRemediation, paging);
		}
		catch (Exception e) {
			logger.error("ERROR " + e.toString(), e);
			throw new DBMSException(701);
		}
		BeanList<RemediationBean> result = rpdConv.list2BeanList(list);
		logger.debug("STOP ");
		return result;
	}


	/**
	 * The entitlement filter comes from getFilter applied to the caller's bean. The DomainProfile
	 * criteria return the "profile" side of each link, and translateEntity turns those
	 * entitlements into the result list. A missing domain becomes 611 and a failed query becomes
	 * 701.
	 */
	public BeanList<EntitlementBean> findProfile(EntitlementBean filterProfileBean, DomainBean domainBean, EnvironmentBean envBean, Paging paging)
			throws Exception {
		if (domainBean == null) {
			throw new DBMSException(310);
		}
		logger.debug("START ");
		Environment environment = checkEnvironment(envBean, cntSQL.dbUser);
		Domain domain = (Domain) converter.AB2HB(domainBean);
		domain.setEnvironment(environment);
		try {
			domain = (Domain) cntSQL.cmdHome.checkID(domain, true);
		}
		catch (BackendException e1) {
			throw new DBMSException(611);
		}
		Entitlement entitlement = getFilter(filterProfileBean);
		DomainProfile domainProfile = new DomainProfile();
		domainProfile.setDomain(domain);
		domainProfile.setEnvironment(environment);
		domainProfile.setProfile(entitlement);
		domainProfile.setObjReturn("profile");
		List<Entitlement> list;
		try {
			list = cntSQL.cmdHome.findByCriteria(domainProfile, paging);
		}
		catch (Exception e) {
			logger.error("ERROR " + e.toString(), e);
			throw new DBMSException(701);
		}
		BeanList<EntitlementBean> result = translateEntity(list);

		logger.debug("STOP ");
		return result;
	}

}
