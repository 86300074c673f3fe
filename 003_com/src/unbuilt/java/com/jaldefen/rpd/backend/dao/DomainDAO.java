/*
 * Maps domain-related beans into persistence entities and runs inserts, updates, deletes, link
 * changes and paged lookups on them through cntSQL.cmdHome, converting results back into beans.
 * Most methods share one sequence: reject a null DomainBean with PMSecurityException(310), resolve
 * the environment with checkEnvironment, attach it to the converted domain, then look the domain
 * up with checkID before touching any link. Links from a domain to profiles, remediations and
 * tasks are keyed by domain, linked-entity and environment ids. Application operations expand each
 * application into its profiles and change the domain-profile links for those. After
 * removeProfile, addApplication and removeApplication change domain-profile links,
 * calculateDomainTask is run for the environment id.
 */
package com.jaldefen.rpd.backend.dao;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.Profile;
import com.jaldefen.profilemanager.backend.utility.converters.ConverterImplWrapper;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.ProfileBean;
import com.jaldefen.rpd.backend.dao.procedure.RpdQueries;
import com.jaldefen.rpd.backend.hbean.Domain;
import com.jaldefen.rpd.backend.hbean.DomainProfile;
import com.jaldefen.rpd.backend.hbean.DomainRemediation;
import com.jaldefen.rpd.backend.hbean.DomainTask;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.Remediation;
import com.jaldefen.rpd.backend.hbean.Task;
import com.jaldefen.rpd.backend.hbean.key.DomainKey;
import com.jaldefen.rpd.backend.hbean.key.DomainProfileKey;
import com.jaldefen.rpd.backend.utility.ConverterRpdABH;
import com.jaldefen.rpd.backend.utility.RPDConverterImpl;
import com.jaldefen.rpd.common.bean.DomainBean;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.rpd.common.bean.RemediationBean;
import com.jaldefen.rpd.common.bean.TaskBean;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

import java.util.List;

/**
 * DAO for domains and their links. cntSQL, converter, logExt and helpers such as checkEnvironment,
 * insertHB, findHB, generateDomainKey and calculateDomainTask are not declared here, so they are
 * inherited from RpdQueries. The error codes follow one pattern: 310 for a null domain bean, 611
 * when the domain lookup fails, and 701 when a criteria query fails.
 */
public class DomainDAO extends RpdQueries {

	/**
	 * Domain object is associated to an environment present on db. <br>
	 * If environmet with bean parameter do not exist destroy this operation, in other cases <br>
	 * save domain on database afterwards return a DomainBean representative of inserted domain.
	 * @param domainBean
	 * @param envBean
	 * @return DomainBean
	 * @throws Exception
	 */
	public DomainBean insertDomain(DomainBean domainBean, EnvironmentBean envBean) throws Exception {
		
		// The realm DB name is the key for every START/STOP log line, so each method's traces are
		// grouped per realm.
		final String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		
		// The null check comes before any conversion, so a null bean fails with code 310 and no
		// converter or database call is made.
		if(domainBean == null) throw new PMSecurityException(310);

		Domain domain = (Domain) ConverterRpdABH.AB2HB(domainBean);

		// The environment must be resolved before the key is built, because the new composite key
		// pairs the generated domain id with this environment's id.
		Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
		domain.setEnvironment(environment);
		
		// set new domain id
		domain.setCompositeKey(new DomainKey(generateDomainKey(), environment.getId()));
		
		// The value returned by insertHB replaces the local entity, so the bean returned below is
		// built from what the insert handed back, not from the input bean.
		domain = (Domain) insertHB(domain);
		
		Log.getLog(dbUser, logExt).debug("STOP ");

		// Incoming beans are converted with ConverterRpdABH, but results go back through the
		// inherited converter's HB2AB.
		return (DomainBean) converter.HB2AB(domain);
	}

	/**
	 * @param domainBean
	 * @param envBean
	 * @return DomainBean
	 * @throws Exception
	 */
	public DomainBean updateDomain(DomainBean domainBean, EnvironmentBean envBean) throws Exception {
		
		final String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		
		if(domainBean == null) throw new PMSecurityException(310);

		Domain domain = (Domain) ConverterRpdABH.AB2HB(domainBean);
		
		Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
		domain.setEnvironment(environment);
		
		// checkID with true runs before the save; if it throws, the exception leaves the method
		// and saveORupdate is never reached.
		cntSQL.cmdHome.checkID(domain, true);
		domain = (Domain) cntSQL.cmdHome.saveORupdate(domain);
		
		Log.getLog(dbUser, logExt).debug("STOP ");

		return (DomainBean) converter.HB2AB(domain);
	}

	
	/**
	 * erase domain bean 
	 * @param domainBean
	 * @param envBean
	 * @throws Exception
	 */
	public void deleteDomain(DomainBean domainBean, EnvironmentBean envBean) throws Exception {
		
		final String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		
		if(domainBean == null) throw new PMSecurityException(310);

		Domain domain = (Domain)ConverterRpdABH.AB2HB(domainBean);
		
		Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
		domain.setEnvironment(environment);
		
		// Here checkID is called with false and its result replaces the entity. The delete below
		// only runs when that result carries a key, so deleting a domain that is not found does
		// nothing and raises no error.
		domain = (Domain) cntSQL.cmdHome.checkID(domain, false);		
		
		if(domain.getKey() != null ){
			cntSQL.cmdHome.delete(domain);
		}
		
		Log.getLog(dbUser, logExt).debug("STOP ");
	}

	/**
	 * @param domainBean
	 * @param envBean
	 * @param paging
	 * @return BeanList<DomainBean>
	 * @throws Exception
	 */
	public BeanList<DomainBean> findDomain(DomainBean domainBean, EnvironmentBean envBean, Paging paging) throws Exception {
		
		final String dbUser = cntSQL.getRealmDB();		
		Log.getLog(dbUser, logExt).debug("START ");
		
		// check if argument are not null
		if(domainBean == null) throw new PMSecurityException(310);

		Domain domain = (Domain) ConverterRpdABH.AB2HB(domainBean);
		
		// check if environment exits, in other case message
		final Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
		domain.setEnvironment(environment);
				
		// The converted domain, with its environment set, is passed to findHB as example criteria
		// together with the paging.
		List<?> list = findHB(domain, paging);
		
		Log.getLog(dbUser, logExt).debug("STOP ");
		
		// This unchecked cast assumes List2BeanList produced DomainBean elements from the Domain
		// entities found.
		BeanList<DomainBean> listBeanDomain = (BeanList<DomainBean>) ConverterImplWrapper.List2BeanList(list);
		
		return listBeanDomain;
	}

	/**
	 * associo profilo al domain setto dominio al DomainProfile associo profilo a
	 * DomainProfile associo domainProfile con relativo environment se non
	 * esiste lo creo
	 * @param blProfile
	 * @param domainBean
	 * @param envBean
	 * @throws Exception
	 */
	public void addProfile(BeanList<ProfileBean> blProfile, DomainBean domainBean, EnvironmentBean envBean) throws Exception {
		// Both argument checks come before logging, so a null domain throws 310 and an empty or
		// null profile list returns without any START/STOP trace.
		if (domainBean == null)
			throw new PMSecurityException(310);
		if (blProfile==null || blProfile.isEmpty())
			return;

		final String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
		Domain domain  = (Domain)ConverterRpdABH.AB2HB(domainBean);
		domain.setEnvironment(environment);

		try{
			// Any failure while resolving the domain is logged with its cause and rethrown as code
			// 611, which hides the original exception type from callers.
			domain = (Domain) cntSQL.cmdHome.checkID(domain, true);
		} catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(611);
		}
		
		for (int i = 0; i < blProfile.size(); i++) {
			ProfileBean pb = (ProfileBean)blProfile.get(i);
			Profile profile =(Profile) converter.AB2HB(pb);
			// Unlike the domain lookup, profile lookup failures are not wrapped, so they reach the
			// caller unchanged. The rest of the loop uses the resolved profile's id.
			profile = (Profile)cntSQL.cmdHome.checkID(profile,true);

			DomainProfile rdp = new DomainProfile();
			rdp.setEnvironment(environment);
			rdp.setProfile(profile);
			rdp.setDomain(domain);
			
			// A key is built only if the new link still has no composite key after its setters
			// run. The argument order is domain id, profile id, environment id.
			if(rdp.getCompositeKey() == null){
				rdp.setCompositeKey(new DomainProfileKey( domain.getCompositeKey().getId(), profile.getId(), environment.getId() ));
			}
			
			cntSQL.cmdHome.saveORupdate(rdp);
			
			// The sod flag is cleared only when it equals 1 and the environment reports working.
			// For example, sod 1 in a working environment is saved as 0, while sod 1 in a
			// non-working environment, or any other value, is left unchanged.
			if ( profile.getSod() == 1 && environment.getWorking() ){
				profile.setSod(0L);
				cntSQL.cmdHome.saveORupdate(profile);
			}
		}

		Log.getLog(dbUser, logExt).debug("STOP ");
	}
	/**
	 * @param profileBean
	 * @param domainBean
	 * @param envBean
	 * @param paging
	 * @return
	 * @throws Exception
	 */
	public BeanList<ProfileBean> findProfile(ProfileBean profileBean, DomainBean domainBean,
			EnvironmentBean envBean, Paging paging) throws Exception {
		Profile p = null;
		if (domainBean == null)
			throw new PMSecurityException(310);
		// The profile filter is optional. With a null bean, p stays null, so the link carries no
		// profile and the query matches on domain and environment.
		if (profileBean != null) {
			p = (Profile) converter.AB2HB(profileBean);
		}

		final String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		
		Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());

		Domain domain = (Domain) ConverterRpdABH.AB2HB(domainBean);
		domain.setEnvironment(environment);
		
		try {
			domain = (Domain) cntSQL.cmdHome.checkID(domain, true);
		} catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(611);
		}
		
		DomainProfile rdp = new DomainProfile();
		rdp.setEnvironment(environment);
		rdp.setProfile(p);
		rdp.setDomain(domain);
		// The "profile" return property matches the cast below, which treats the criteria result
		// as a list of profile beans rather than link entities.
		rdp.setObjReturn("profile");
		
		// The key is set only for a profile that has a positive id. A profile bean with no id yet
		// is used only through the profile reference set above.
		if (p != null && p.getId() > 0){
			// The key here is built as domain, profile, environment, the same order addProfile uses;
			// the constructor argument order decides which field each id lands in, so keep both
			// call sites consistent with DomainProfileKey.
			rdp.setCompositeKey(new DomainProfileKey(domain.getCompositeKey().getId(), p.getId(), environment.getId()));
		}
		
		// The paging object is handed to findByCriteria, and the result goes straight to
		// List2BeanList without any separate paging handling.
		BeanList<ProfileBean> bl = (BeanList<ProfileBean>) ConverterImplWrapper.List2BeanList(cntSQL.cmdHome.findByCriteria(rdp, paging));

		return bl;
	}
	
	/**
	 * remove profile bean collection 
	 * @param blProfile
	 * @param domainBean
	 * @param envBean
	 * @throws Exception
	 */
	public void removeProfile(BeanList<ProfileBean> blProfile, DomainBean domainBean, EnvironmentBean envBean) throws Exception {
		if (domainBean == null) throw new PMSecurityException(310);
		if (blProfile==null  || blProfile.isEmpty()) return;
		
		// In this method the environment is resolved before the START line is logged, so a failing
		// environment check leaves no trace from this method.
		Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
		final String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		Domain domain = (Domain) ConverterRpdABH.AB2HB(domainBean);
		domain.setEnvironment(environment);
		
		try {
			domain =(Domain)cntSQL.cmdHome.checkID(domain,true);
		} catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(611);
		}

		for (int i = 0; i < blProfile.size(); i++) {
			ProfileBean pofileBean = (ProfileBean)blProfile.get(i);
			Profile profile = (Profile)converter.AB2HB(pofileBean);
			profile = (Profile) cntSQL.cmdHome.checkID(profile, true);
			
			// The key is filled through setters with the same three ids that addProfile passes to
			// the constructor, so the link being deleted is identified by domain, profile and
			// environment.
			DomainProfileKey dpk = new DomainProfileKey();
			dpk.setDomainKey(domain.getCompositeKey().getId());
			dpk.setProfileKey(profile.getId());
			dpk.setEnvironmentKey(environment.getId());
			
			DomainProfile rdp = new DomainProfile(dpk);
			// delProfile ignores links that do not exist, so removing a profile that was never
			// linked does not break the loop.
			delProfile(rdp);
		}
		
		// Task recalculation runs once after every link in the list has been removed, not once per
		// profile, and only for this environment's id.
		calculateDomainTask(environment.getId());
		Log.getLog(dbUser, logExt).debug("STOP ");
	}
	
	/**
	 * Deletes the domain-profile link if it exists
	 * @param beanHibernate
	 * @throws PMSecurityException
	 */
	private void delProfile(DomainProfile beanHibernate) throws PMSecurityException {
		// Any lookup failure is turned into code 704 without logging, so the original cause is
		// lost at this point.
		try {
			beanHibernate = (DomainProfile) cntSQL.cmdHome.checkID(beanHibernate, true);

		} catch (Exception e) {
			throw new PMSecurityException(704);
		}
		
		// The delete runs only when the lookup returned an entity with a composite key, which
		// makes the removal of a missing link a no-op.
		if( beanHibernate.getCompositeKey() != null){
			cntSQL.cmdHome.delete(beanHibernate);
		}
	}

	/**
	 * Associates every profile of the given applications with the domain
	 * in the environment, then recalculates the domain tasks.
	 * @param blApplication
	 * @param domainBean
	 * @param envBean
	 * @throws Exception
	 */
	public void addApplication(BeanList<ApplicationBean> blApplication, DomainBean domainBean, EnvironmentBean envBean) throws Exception {
		if (domainBean == null)
			throw new PMSecurityException(310);

		if (blApplication == null || blApplication.isEmpty())
			return;
		
		final String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		
		Domain domain = (Domain) ConverterRpdABH.AB2HB(domainBean);
		
		Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
		domain.setEnvironment(environment);
		
		try {
			domain = (Domain) cntSQL.cmdHome.checkID(domain, true);
		} catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(611);
		}
		
		// Each application is expanded into its profiles with a criteria query on a blank Profile
		// whose only set field is the application. An application with no profiles adds no links.
		for (int i = 0; i < blApplication.size(); i++) {
			ApplicationBean applicationBean = (ApplicationBean)blApplication.get(i);
			Application application = (Application) converter.AB2HB(applicationBean);

			Profile profile = new Profile();
			profile.setApplication(application);
			
			List<?> lstProfile = cntSQL.cmdHome.findByCriteria(profile);

			for (int j = 0; j < lstProfile.size(); j++) {
				profile = (Profile) lstProfile.get(j);
				DomainProfileKey compositeKey = new DomainProfileKey();
				compositeKey.setEnvironmentKey(environment.getId());
				compositeKey.setProfileKey(profile.getId());
				compositeKey.setDomainKey(domain.getId());
				
				// The link is saved with only its composite key set. No domain, profile or
				// environment references are attached, unlike in addProfile.
				DomainProfile rpd = new DomainProfile();
				rpd.setCompositeKey(compositeKey);
				
				cntSQL.cmdHome.saveORupdate(rpd);
			}
		}
		
		// Unlike addProfile, this method recalculates domain tasks after linking, once for the
		// whole application list.
		calculateDomainTask(environment.getId());
		Log.getLog(dbUser, logExt).debug("STOP ");
	}
	
	
	/**
	 * Mirrors addApplication. Each given application is expanded into its profiles, and the
	 * domain-profile link for each profile in this environment is removed. Domain tasks are then
	 * recalculated for the environment.
	 */
	public void removeApplication(BeanList<ApplicationBean> blApplication, DomainBean domainBean, EnvironmentBean envBean) throws Exception {
		if (domainBean == null)
			throw new PMSecurityException(310);
		
		if (blApplication == null || blApplication.isEmpty())
			return;
				
		final String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
		
		Domain domain  = (Domain) ConverterRpdABH.AB2HB(domainBean);	
		domain.setEnvironment(environment);
		
		try {
			domain = (Domain) cntSQL.cmdHome.checkID(domain,true);
		} catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(611);
		}
		
		for (int i = 0; i < blApplication.size(); i++) {
			ApplicationBean applicationBean = (ApplicationBean)blApplication.get(i);
			Application application = (Application) converter.AB2HB(applicationBean);
			
			Profile profile = new Profile();
			profile.setApplication(application);
			
			List<?> lstProfile = cntSQL.cmdHome.findByCriteria(profile);

			for(int j=0; j < lstProfile.size(); j++) {			
				profile = (Profile)lstProfile.get(j);
				
				DomainProfileKey key = new DomainProfileKey();
				key.setEnvironmentKey(environment.getId());
				key.setProfileKey(profile.getId());
				key.setDomainKey(domain.getId());
				
				DomainProfile rdp = new DomainProfile();
				rdp.setCompositeKey(key);
				// The link is looked up with checkID(false) and the result replaces the local link
				// before it is passed to delete.
				rdp = (DomainProfile)cntSQL.cmdHome.checkID(rdp, false);
				
				cntSQL.cmdHome.delete(rdp);	
			}	
		}
		
		calculateDomainTask(environment.getId());
		Log.getLog(dbUser, logExt).debug("STOP ");
	}
	
	public BeanList<ApplicationBean> findApplication(ApplicationBean applicationBean, DomainBean domainBean, EnvironmentBean envBean, Paging paging) throws Exception {
		final String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		
		if (domainBean == null)
			throw new PMSecurityException(310);
		
		// A null application bean is replaced by an empty one, so the application criterion is
		// still built and the converter always receives an object.
		if (applicationBean == null)
			applicationBean = new ApplicationBean();
		
		Application application = (Application)converter.AB2HB(applicationBean);
		
		Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
		
		Domain domain  = (Domain) ConverterRpdABH.AB2HB(domainBean);	
		domain.setEnvironment(environment);
		
		Profile profile = new Profile();
		// The query starts from Profile and joins on both its domains and its application, so only
		// applications that have at least one profile linked to this domain can match. The numeric
		// argument is passed as it stands.
		profile.addCriteria("domains", domain, 4);
		profile.addCriteria("application", application, 4);
		// Setting "application" as the return property makes the query return the matching
		// applications rather than the profiles, which is what the cast to an application bean
		// list below relies on.
		profile.setObjReturn("application");
		
		List<?> list;
		
		try{
			list = cntSQL.cmdHome.findByCriteria(profile, paging);
		} catch (Exception e){
			Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(701);
		}
		
		BeanList<ApplicationBean> result = (BeanList<ApplicationBean>) ConverterImplWrapper.List2BeanList(list);
		
		Log.getLog(dbUser, logExt).debug("STOP ");
		
		return result;
	} 
	
	
	/**
	 * The method declares only BackendException, so the PMSecurityException thrown below must be a
	 * BackendException or unchecked for this to compile.
	 */
	public BeanList<TaskBean> findTask(TaskBean taskBean, DomainBean domainBean, EnvironmentBean envBean, Paging paging) throws BackendException {
		Task task;
		
		if (domainBean == null){
			throw new PMSecurityException(310);
		}
			
		if (taskBean == null){
			taskBean = new TaskBean();
		}
		
		final String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");

		Domain domain = (Domain) ConverterRpdABH.AB2HB(domainBean);

		Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
		domain.setEnvironment(environment);
		
		try {
			domain = (Domain) cntSQL.cmdHome.checkID(domain, true);
		} catch (Exception e) {
			Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(611);
		}
		
		// A null task bean has already been replaced by an empty one, so the task criterion is
		// built from a blank task and filters on domain and environment only.
		task = (Task) ConverterRpdABH.AB2HB(taskBean);

		DomainTask ridt = new DomainTask();
		ridt.setEnvironment(environment);
		ridt.setTask(task);
		ridt.setDomain(domain);
		
		List<?> list;
		
		try{
			list = cntSQL.cmdHome.findByCriteria(ridt, paging);
		} catch (Exception e){
			Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(701);
		}
		
		// The query result has a fixed layout: index 0 is the Paging, and every later element is a
		// DomainTask. For example, a result of size 3 yields a Paging plus two task beans.
		Paging p = (Paging)list.get(0);
		BeanList<TaskBean> result = new BeanList(); 
		result.setPaging(p);
		
		for (int i=1; i<list.size(); i++) {//I start from 1 since position 0 holds the Paging
			ridt = (DomainTask) list.get(i);
			task = ridt.getTask();
			taskBean = (TaskBean) ConverterRpdABH.HB2AB(task);
			
			// The profile count and threshold are stored on the domain-task link, not the task, so
			// they are copied onto each bean here. The threshold goes into profileTask.
			taskBean.setNProfile(ridt.getNprofile());
			taskBean.setProfileTask(ridt.getThreshold());
			
			result.add(taskBean);
		}
		
		Log.getLog(dbUser, logExt).debug("STOP ");
		
		return result;
	}
	
	/**
	 * Given a list of remediations associates one or more remediations with the identified domain
	 * @param blRemediationBean
	 * @param domainBean
	 * @param envBean
	 * @throws Exception
	 */
	public void addRemediation(BeanList<RemediationBean> blRemediationBean, DomainBean domainBean, EnvironmentBean envBean) throws Exception {
		if (domainBean == null)
			throw new PMSecurityException(310);
		if (blRemediationBean == null || blRemediationBean.size() == 0) 
			return;
		// A new RPDConverterImpl converts the domain here, while remediations still go through the
		// inherited converter.
		RPDConverterImpl rpdConv = new RPDConverterImpl();
		
		final String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		
		Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
		// No environment is set on this domain before checkID, unlike in the domain and profile
		// methods. The environment is used only on the link built below.
		Domain domain  = (Domain) rpdConv.AB2HB(domainBean);

		try {
			domain = (Domain) cntSQL.cmdHome.checkID(domain, true);
		} catch(BackendException e1) {
			throw new PMSecurityException(611);
		}
		
		for (int i = 0; i < blRemediationBean.size(); i++) {
			RemediationBean remediationBean  = (RemediationBean) blRemediationBean.get(i);
			Remediation remediation =(Remediation) converter.AB2HB(remediationBean);
			remediation = (Remediation)cntSQL.cmdHome.checkID(remediation,true);
			DomainRemediation domainRemediation = new DomainRemediation();
			domainRemediation.setDomain(domain);
			domainRemediation.setRemediation(remediation);
			domainRemediation.setEnvironment(environment);
			
			// checkID with false lets a link that does not exist yet pass through, so saveORupdate
			// below either writes a new link or rewrites the existing one.
			domainRemediation = (DomainRemediation)cntSQL.cmdHome.checkID(domainRemediation,false);
			
			cntSQL.cmdHome.saveORupdate(domainRemediation);
		}
	}
	
	
	/**
	 * Dissociates the given remediations from the identified domain in the environment
	 * @param blRemediationBean
	 * @param domainBean
	 * @param envBean
	 * @throws Exception
	 */
	public void removeRemediation(BeanList<RemediationBean> blRemediationBean, DomainBean domainBean, EnvironmentBean envBean) throws Exception {
		if (domainBean == null)
			throw new PMSecurityException(310);
		
		if (blRemediationBean == null || blRemediationBean.size() == 0) 
			return;
		
		RPDConverterImpl rpdConv = new RPDConverterImpl();
		
		final String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		
		Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
		Domain domain = (Domain) rpdConv.AB2HB(domainBean);
		
		try {
			domain = (Domain) cntSQL.cmdHome.checkID(domain, true);
		} catch(BackendException e1) {
			throw new PMSecurityException(611);
		}

		for (int i = 0; i < blRemediationBean.size(); i++) {
			RemediationBean remediationBean  = (RemediationBean) blRemediationBean.get(i);
			Remediation remediation =(Remediation) converter.AB2HB(remediationBean);
			remediation = (Remediation)cntSQL.cmdHome.checkID(remediation,true);
			
			DomainRemediation domainRemediation = new DomainRemediation();
			domainRemediation.setDomain(domain);
			domainRemediation.setRemediation(remediation);
			domainRemediation.setEnvironment(environment);
			
			domainRemediation = (DomainRemediation)cntSQL.cmdHome.checkID(domainRemediation,false);
			// The remove runs only when the lookup found the link, so removing an unlinked
			// remediation is skipped without error.
			if (domainRemediation.getCompositeKey()!=null){
				cntSQL.cmdHome.remove(domainRemediation);
			}
		}
	}
	
	public BeanList<RemediationBean> findRemediation(RemediationBean remediationBean, DomainBean domainBean, EnvironmentBean envBean, Paging paging) throws Exception {	
		if (domainBean == null)
			throw new PMSecurityException(310);
		
		RPDConverterImpl rpdConv = new RPDConverterImpl();
		
		final String dbUser = cntSQL.getRealmDB();
		Log.getLog(dbUser, logExt).debug("START ");
		
		Environment environment = checkEnvironment(envBean, cntSQL.getRealmDB());
		Domain domain = (Domain) rpdConv.AB2HB(domainBean);
		
		domain.setEnvironment(environment);	
		
		try {
			domain = (Domain) cntSQL.cmdHome.checkID(domain, true);
		} catch(BackendException e1) {
			throw new PMSecurityException(611);
		}

		// The remediation bean is converted without a null check, and the domain is resolved with
		// the environment already attached.
		Remediation remediation = (Remediation) converter.AB2HB(remediationBean);
		DomainRemediation domainRemediation = new DomainRemediation();
		domainRemediation.setDomain(domain);
		domainRemediation.setRemediation(remediation);
		domainRemediation.setEnvironment(environment);
		// The "remediation" return property makes the criteria query return remediation entities,
		// which matches the List<Remediation> type it is assigned to.
		domainRemediation.setObjReturn("remediation");
		List<Remediation> list;
		
		try{
			list = cntSQL.cmdHome.findByCriteria(domainRemediation, paging);
		} catch (Exception e){
			Log.getLog(dbUser, logExt).error("ERROR " + e.toString(), e);
			throw new PMSecurityException(701);
		}
		
		// The conversion uses the RPDConverterImpl instance rather than ConverterImplWrapper,
		// unlike the other find methods.
		BeanList<RemediationBean> result = rpdConv.list2BeanList(list);
		
		Log.getLog(dbUser, logExt).debug("STOP ");
		
		return result;
	}
}
