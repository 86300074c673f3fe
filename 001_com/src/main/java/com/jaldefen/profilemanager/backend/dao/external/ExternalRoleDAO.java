/*
 * Creates, updates, links, lists and deletes entitlements of the external kinds that
 * isExternalRole accepts, using the Hibernate entities of the shared SQLH base. Each public method
 * converts beans to entities with converter, resolves referenced rows through
 * cntSQL.cmdHome.checkID, saves them and converts the result back to a bean. Calls where checkID
 * is given false serve as lookups, and a null key on the result means "not found". Changes to
 * parent/child links are always followed by entitlementFlatHierAlign on the parent so the
 * flattened hierarchy matches. The attr4 column acts as a sync stamp: updateTouchAttr and
 * addExtRoleChild write a flag, and removeUntouched and realignUntouchedHier then delete every row
 * of the application not carrying that flag, so stamping must come before removal for the same
 * flag.
 */
package com.jaldefen.profilemanager.backend.dao.external;

import com.jaldefen.logger.ILogger;
import com.jaldefen.pm.entity.Bean;
import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.pm.entity.Paging;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.backend.dao.entitlement.EntitlementDAO;
import com.jaldefen.profilemanager.backend.dao.procedure.PMQueries;
import com.jaldefen.profilemanager.backend.hbean.Application;
import com.jaldefen.profilemanager.backend.hbean.FunctionalityType;
import com.jaldefen.profilemanager.backend.hbean.I18nEntity;
import com.jaldefen.profilemanager.backend.hbean.Language;
import com.jaldefen.profilemanager.backend.hbean.Person;
import com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFamily;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementFlatHier;
import com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementHier;
import com.jaldefen.profilemanager.common.bean.ApplicationBean;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;
import com.jaldefen.profilemanager.common.enumerations.EntitlementType;
import com.jaldefen.profilemanager.common.enumerations.LiveEvents;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.hbean.EntitlementIncomp;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.key.EntitlementIncompKey;
import com.jaldefen.ruleengine.backend.hbean.Flow;
import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.DBMSException;
import com.jaldefen.toolkit.common.RetryException;
import com.jaldefen.toolkit.common.enums.IdeasLanguage;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;

public class ExternalRoleDAO extends SQLH {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	/**
	 * Name of the functionality type that getProfileType finds or creates per application for
	 * fulfilled entries inserted without one. No shown code reassigns it.
	 */
	private String externalPermissionType="<NOT ASSIGNED>"; 

	public ExternalRoleDAO(ILogger logger) {
		super(logger);
	}


	/**
	 * 
	 * @param entitlementBean
	 * @param applicationBean
	 * @param isFulFilled : 
	 * 		null : means both fulfilled and not fulfilled
	 * @param paging
	 * @return
	 * @throws BackendException
	 */
	public com.jaldefen.pm.entity.BeanList<EntitlementBean> findExtRole(EntitlementBean entitlementBean,ApplicationBean applicationBean,Boolean isFulFilled,Paging paging) throws BackendException {
		logger.debug("START ");
		// A null filter bean is replaced by an empty one, so a call with no filter lists every
		// entry the extType and type criteria allow.
		if(entitlementBean==null){
			entitlementBean=new EntitlementBean();
		}

		if(isFulFilled!=null){
			entitlementBean.setFulFilled(isFulFilled);
		}
		Map<String, Integer> orderByClause=entitlementBean.getOrderByClause();
		Entitlement entitlementFilter=getFilter(entitlementBean);
		// Restricts results to extType values bounded by 0 and 11. The application set on the
		// filter is cleared here and assigned again in one of the branches below.
		entitlementFilter.addCriteria("extType",0,11);
		entitlementFilter.setApplication(null);
		// With no fulfilled flag, the type is limited to the set {1, -1} instead of filtering on
		// the flag itself.
		if(isFulFilled==null){
			entitlementFilter.addInCriteria("type",1L);			
			entitlementFilter.addInCriteria("type",-1L);								
		}

		
		Bean filterBean=null;
		Application application=null;

		// With an application, the query goes through EntitlementFlatHier rows whose parent
		// application matches, and objReturn "parent" makes it return the parent entitlements
		// rather than the flat rows. Without one, an empty Application still goes into the
		// ordering and the filter.
		if(applicationBean!=null){
			application=(Application)converter.AB2HB(applicationBean);
			application=(Application)cntSQL.cmdHome.checkID(application,true);
			addApplicationOrderBy(orderByClause,application);
			entitlementFilter.setApplication(application);
			EntitlementFlatHier efh=new EntitlementFlatHier();
			efh.setParentApplication(application);
			efh.setParent(entitlementFilter);
			efh.setObjReturn("parent");			
			filterBean=efh;
		} else {
			application=new Application();
			addApplicationOrderBy(orderByClause,application);
			entitlementFilter.setApplication(application);
			filterBean=entitlementFilter;
		}

		List<?> list = cntSQL.cmdHome.findByCriteria(filterBean,paging);
		BeanList<EntitlementBean> result = new BeanList<EntitlementBean>();
		// findByCriteria puts the Paging as the first element of its list, so it must be removed
		// before the remaining elements are cast to Entitlement.
		result.setPaging((Paging)list.remove(0));
		for (Entitlement tmp : (List<Entitlement>)list) {
			EntitlementBean entBean=(EntitlementBean)translateEntity(tmp);
			// Looks up the incompatibility counters for this entitlement in the environment
			// RealmSetting gives for the current DB user. When no row exists, the three incomp
			// flags stay unset on the bean.
			EntitlementIncomp entIncomp=new EntitlementIncomp();
			entIncomp.setEnvironment(RealmSetting.getRpdEnv(cntSQL.dbUser));
			entIncomp.setEntitlement(tmp);
			entIncomp=(EntitlementIncomp)cntSQL.cmdHome.checkID(entIncomp,false);
			if(entIncomp.getKey()!=null){
				// Each flag is true when its counter is positive; for example, high=2, medium=0
				// gives incompHigh true and incompMedium false.
				entBean.setIncompHigh(entIncomp.getHigh()>0);
				entBean.setIncompMedium(entIncomp.getMedium()>0);
				entBean.setIncompLow(entIncomp.getLow()>0);
			}
			result.add(entBean);
		}

		logger.debug("STOP ");
		return result;
	}
	
	
	/**
	 * Same as the two-argument form with safeUpdate false, so a name conflict throws DBMSException
	 * 720 directly.
	 */
	public EntitlementBean updateExtRole(EntitlementBean entitlementBean) throws BackendException{
		return updateExtRole(entitlementBean, false);
	}
	
	
	public EntitlementBean updateExtRole(EntitlementBean entitlementBean,boolean safeUpdate) throws BackendException{

		// A null bean is returned unchanged with no database work, unlike insertExternalRole,
		// which rejects null with 310.
		if (entitlementBean == null) {
			return entitlementBean;
		}
		
		if (!isExternalRole(entitlementBean)){
			throw new DBMSException(709);
		}

		logger.debug("START ");

		Entitlement entitlement = (Entitlement) converter.AB2HB(entitlementBean);

		Application app = entitlement.getApplication();
		app = (Application) cntSQL.cmdHome.checkID(app, true);
		entitlement.setApplication(app);

		FunctionalityType ft = entitlement.getFunctionalityType();
		if(ft!=null){
			// A functionality type sent without an application is bound to the entitlement's
			// application before being resolved.
			if(ft.getApplication() == null){
				ft.setApplication(app);
			} 
			ft=(FunctionalityType)cntSQL.cmdHome.checkID(ft, true);
			entitlement.setFunctionalityType(ft);
		}


		// Probe for another entitlement with the same name, type, external reference,
		// functionality type and application. A conflict needs both keys set and different, so a
		// probe that matches the row being updated passes.
		Entitlement entitlement2 = new Entitlement();
		entitlement2.setName(entitlement.getName());
		entitlement2.setType(entitlement.getType());
		entitlement2.setExternalRef(entitlement.getExternalRef());
		if(ft!=null) {
			entitlement2.setFunctionalityType(ft);
		}
		entitlement2.setApplication(app);
		entitlement2 = (Entitlement) cntSQL.cmdHome.checkID(entitlement2, false);
		if ((entitlement2.getKey() != null && entitlement.getKey() != null)
				&& (!entitlement2.getKey().equals(entitlement.getKey()))) {
			logger.debug("STOP ");
			logger.error("ERROR "+" : Element already exists");
			// With safeUpdate the 720 error is wrapped in RetryException, letting the caller tell
			// a retryable conflict from a plain failure.
			if(!safeUpdate) {
				throw new DBMSException(720);
			} else {
				throw new RetryException(new DBMSException(720));
			}
		}
		
		

		Person p = entitlement.getPerson();
		if (p != null) {
			p = (Person) cntSQL.cmdHome.checkID(p, true);
			entitlement.setPerson(p);
		}

		Flow fWF = entitlement.getFlowCheck();
		if (fWF != null) {
			fWF = (Flow) cntSQL.cmdHome.checkID(fWF, true);
			entitlement.setFlowCheck(fWF);
		}

		Flow fWA = entitlement.getFlowAuth();
		if (fWA != null) {
			fWA = (Flow) cntSQL.cmdHome.checkID(fWA, true);
			entitlement.setFlowAuth(fWA);
		}
		// Reloads the stored row by id. Its published, modified and application values always win
		// over the bean's, while revision and scopeVisibility fall back to it only when the bean
		// leaves them null.
		Entitlement eTmp = new Entitlement();
		eTmp.setId(entitlement.getId());
		eTmp = (Entitlement) cntSQL.cmdHome.checkID(eTmp, true);

		entitlement.setPublished(eTmp.getPublished());
		entitlement.setModified(eTmp.getModified());
		// applicazione non aggiornabile
		entitlement.setApplication(eTmp.getApplication());
		
		// Example: bean revision null and stored revision 3 keeps 3; bean revision 4 writes 4.
		entitlement.setRevision(entitlementBean.getRevision()==null ? eTmp.getRevision() :entitlementBean.getRevision());
		
		entitlement.setScopeVisibility(entitlementBean.getScopeVisibility()==null ? eTmp.getScopeVisibility() :entitlementBean.getScopeVisibility());
		EntitlementDAO entDao = new EntitlementDAO(logger);
		entDao.setDAO(this);
		// The required-resources string is computed by EntitlementDAO from the stored row and the
		// incoming bean, so it reflects both.
		String requiredResources = entDao.buildRequiredResources4Update(eTmp, entitlementBean);
		entitlement.setRequiredResources(requiredResources);
		// With the UNUSED locale the localized name and description overwrite the entity's own
		// columns. Otherwise they go to the I18nEntity for the client's language, linked to the
		// stored entitlement.
		if (clientInfo.getLocale().equals(IdeasLanguage.UNUSED)) {
			// update details in default language
			entitlement.setName(entitlementBean.getNameI18n());
			entitlement.setDescription(entitlementBean.getDescriptionI18n());
		} else {
			Language l = new Language();
			l.setCode(clientInfo.getLocale().getCode());
			l = (Language) cntSQL.cmdHome.checkID(l, true);
			I18nEntity eI18n = new I18nEntity();
			eI18n.setEntitlement(eTmp);
			eI18n.setLanguage(l);
			eI18n = (I18nEntity) cntSQL.cmdHome.checkID(eI18n, true);
			eI18n.setName(entitlementBean.getNameI18n());
			eI18n.setDescription(entitlementBean.getDescriptionI18n());
		}

		entitlement = (Entitlement) updateHB(entitlement);

		// delete entitlement pending internal cause resource changes
		entitlementBean = (EntitlementBean) converter.HB2AB(entitlement);
		// The bean rebuilt from the saved entity is what deleteIntResource receives, so it sees
		// the values actually written.
		entDao.deleteIntResource(entitlementBean);

		logger.debug("STOP ");
		return entitlementBean;
	}

	/**
	 * 
	 * @param entitlementBeanList
	 * @param parentExtRole
	 * @throws BackendException
	 */
	public void addExtRoleChild(BeanList<EntitlementBean> entitlementBeanList, EntitlementBean parentExtRole)
			throws BackendException {

		// Both arguments are required; either one null fails with 310 before any lookup.
		if ((entitlementBeanList == null) || (parentExtRole == null)) {
			throw new DBMSException(310);
		}
		logger.debug("START ");

		String touchedAttr=null;
		// A non-empty attr4 on the parent bean becomes the stamp written on every link handled
		// below, including links that already exist.
		if ((parentExtRole.getAttr4()!=null) && (!parentExtRole.getAttr4().equals(""))){
			touchedAttr=parentExtRole.getAttr4();
		}

		Entitlement entitlementParent = (Entitlement) converter.AB2HB(parentExtRole);
		entitlementParent = (Entitlement) cntSQL.cmdHome.checkID(entitlementParent, true);

		// The type check runs on the stored parent, not on the incoming bean, so it uses the
		// persisted type.
		if (!isExternalRole((EntitlementBean)converter.HB2AB(entitlementParent))){
			throw new DBMSException(709);			
		}

		// Parents with extType below 4 are refused as permissions, matching removeUntouched, where
		// extType 3 is the permission kind and 4 the role kind.
		if(entitlementParent.getExtType()<4){
			DBMSException ex=new DBMSException(709,"Entitlement of type PERMISSION cannot have childs");
			logger.error(ex.getMessage(),ex);
			throw ex;
		}

		for (EntitlementBean entitlementBean : entitlementBeanList) {
			Entitlement entitlementChild = (Entitlement) converter.AB2HB(entitlementBean);

			entitlementChild = (Entitlement) cntSQL.cmdHome.checkID(entitlementChild, false);

			// Children that do not exist are skipped silently instead of failing the whole list.
			if(entitlementChild.getKey()==null){
				continue;
			}

			if (!isExternalRole((EntitlementBean)converter.HB2AB(entitlementChild))){
				throw new DBMSException(709);			
			}

			EntitlementDAO entDAO = new EntitlementDAO(logger);
			entDAO.setDAO(this);
			// A result of 0 means the link may be added; each negative code is mapped to its own
			// error below, and any other non-zero value gives 343.
			int checkHier = entDAO.checkEntitlementHierarchy(entitlementChild.getId(), entitlementParent.getId());

			if(checkHier==0){
				EntitlementHier entitlementHier = new EntitlementHier();
				entitlementHier.setChildType(entitlementChild.getType());
				entitlementHier.setChild(entitlementChild);
				entitlementHier.setParentType(entitlementParent.getType());
				entitlementHier.setParent(entitlementParent);
				entitlementHier = (EntitlementHier) cntSQL.cmdHome.checkID(entitlementHier, false);
				// An existing link is saved again only to store a new stamp. Only a new link marks
				// the parent as modified and writes account event 102, so repeating a call for the
				// same child adds no duplicate events.
				boolean isNew=entitlementHier.getKey()==null;
				if(touchedAttr!=null){
					entitlementHier.setAttr4(touchedAttr);
				}
				if(isNew || touchedAttr!=null){
					cntSQL.cmdHome.saveORupdate(entitlementHier);
				}
				if(isNew){
					entitlementParent.setModified(1);
					writeToAccount(102,entitlementChild.getName(), entitlementParent.getName());				
				}
			} else {
				switch (checkHier) {
				case -3: throw new DBMSException(342);
				case -2: throw new DBMSException(341);
				case -1: throw new DBMSException(340);
				default: throw new DBMSException(343);
				}
			}

		}
		
		//Update della tabella di flatten
		PMQueries pmQueries = new PMQueries(logger);
		// Realignment runs once for the parent after the whole list has been processed, not once
		// per child.
		pmQueries.setDAO(this);
		pmQueries.entitlementFlatHierAlign(entitlementParent.getId(), null);		
		
		logger.debug("STOP ");
	}
	

	public void removeExtRoleChild(EntitlementBean entitlementBean, EntitlementBean parentExtRole)
			throws BackendException {

		if ((entitlementBean == null) || (parentExtRole == null)) {
			throw new DBMSException(310);
		}
		
		// Types are checked on the incoming beans as given, before anything is loaded.
		if(!isExternalRole(entitlementBean) || !isExternalRole(parentExtRole)){
			throw new DBMSException(709);
		}

		logger.debug("START ");
		
		Entitlement entitlementParent = (Entitlement) converter.AB2HB(parentExtRole);
		entitlementParent = (Entitlement) cntSQL.cmdHome.checkID(entitlementParent, true);


		logger.debug("START ");
		Entitlement entitlementChild = (Entitlement) converter.AB2HB(entitlementBean);
		entitlementChild = (Entitlement) cntSQL.cmdHome.checkID(entitlementChild, false);
		// A missing child ends the call before the flat hierarchy is realigned.
		if(entitlementChild.getKey()==null){
			logger.debug("Entitlement child not found. Nothing to delete");
			return;
		}
		
		EntitlementHier entitlementHier = new EntitlementHier();
		entitlementHier.setParent(entitlementParent);
		entitlementHier.setParentType(entitlementParent.getType());
		entitlementHier.setChild(entitlementChild);
		entitlementHier.setChildType(entitlementChild.getType());
		entitlementHier = (EntitlementHier) cntSQL.cmdHome.checkID(entitlementHier, false);
		// A missing link is not an error; in that case neither the parent's modified mark nor
		// account event 103 happens, but the realignment below still runs.
		if(entitlementHier.getKey()!=null){
			cntSQL.cmdHome.delete(entitlementHier);
			entitlementParent.setModified(1);
			writeToAccount(103, entitlementChild.getName(),entitlementParent.getName());
		} 
		
		//Update della tabella di flatten
		PMQueries pmQueries = new PMQueries(logger);
		pmQueries.setDAO(this);
		pmQueries.entitlementFlatHierAlign(entitlementParent.getId(), null);		
	}


	/**
	 * Same as the two-argument form with safeCreate false, so conflicts throw directly instead of
	 * as RetryException.
	 */
	public EntitlementBean insertExternalRole(EntitlementBean entitlementBean) throws BackendException {
		return insertExternalRole(entitlementBean, false);
	}


	public EntitlementBean insertExternalRole(EntitlementBean entitlementBean,boolean safeCreate) throws BackendException {

		if (entitlementBean == null) {
			throw new DBMSException(310);
		}		

		if (!isExternalRole(entitlementBean)){
			throw new DBMSException(709);
		}

		EntitlementDAO dao = new EntitlementDAO(logger);
		dao.setDAO(this);

		// verifica  integrità dati applicazione
		ApplicationBean applBean = new ApplicationBean();
		applBean.setId(entitlementBean.getApplication_id());
		applBean.setName(entitlementBean.getApplication_name());
		// Validates that the application named by the bean's id and name exists before anything is
		// written.
		applBean = (ApplicationBean) checkAB(applBean, true);

		//setta lo stato di published a false
		entitlementBean.setPublished(0);

		if(entitlementBean.isFulFilled()==null) {
			entitlementBean.setFulFilled(false);
		}
		if(entitlementBean.getModified()==null) {
			entitlementBean.setModified(0);
		}

		//setta administrative a 0
		entitlementBean.setAdministrative(0L);
		Entitlement entitlement = (Entitlement) converter.AB2HB(entitlementBean);

		// Non-empty localized name and description replace the converted values, because on insert
		// they become the default-language text.
		if(entitlementBean.getNameI18n()!=null && !entitlementBean.getNameI18n().isEmpty()){
			entitlement.setName(entitlementBean.getNameI18n());
		} 
		if(entitlementBean.getDescriptionI18n()!=null && !entitlementBean.getDescriptionI18n().isEmpty()){
			entitlement.setDescription(entitlementBean.getDescriptionI18n());
		}

		Long typeId = entitlement.getType();

		Entitlement entitlementCheck = new Entitlement();
		entitlementCheck.setName(entitlement.getName());
		// The name probe falls back to the external reference when the name is empty. For example,
		// name "" with externalRef "ABC" checks for name "ABC", and the entity is later saved
		// under that name.
		if (entitlement.getName() == null || entitlement.getName().equals("")) {
			entitlementCheck.setName(entitlement.getExternalRef());
		}
		entitlementCheck.setType(typeId);

		Application application = entitlement.getApplication();
		if (application == null) {
			logger.error("Application null");
			throw new DBMSException(310);
		} else {
			application = (Application) cntSQL.cmdHome.checkID(application, true);
			entitlement.setApplication(application);
			entitlementCheck.setApplication(application);
		}

		FunctionalityType fT = entitlement.getFunctionalityType();
		if (fT != null) {
			// The functionality type is always bound to the entitlement's application, even when
			// the bean gave another one.
			fT.setApplication(entitlement.getApplication());
			fT = (FunctionalityType) cntSQL.cmdHome.checkID(fT, true);
			entitlementCheck.setFunctionalityType(fT);
		}


		entitlementCheck = (Entitlement) cntSQL.cmdHome.checkID(entitlementCheck, false);
		// Without safeCreate a name conflict throws a plain BackendException 720; with it, a
		// RetryException wrapping DBMSException 720.
		if (entitlementCheck.getKey() != null) {
			if(!safeCreate) {
				throw new BackendException(720);
			} else {
				throw new RetryException(new DBMSException(720));				
			}
		}

		if (entitlement.getName() == null || entitlement.getName().equals("")) {
			entitlement.setName(entitlement.getExternalRef());
		}


		String externalRef = null;

		// External references are checked across the whole target, since the probe's application
		// carries only the target of the resolved application, plus type and functionality type.
		Entitlement entitlementExtRefCheck = new Entitlement();
		// externalRef can be empty, but if not empty is unique by tartget and ft name if any 
		if (entitlement.getExternalRef() != null &&  !entitlement.getExternalRef().trim().equals("")) {
			entitlementExtRefCheck.setExternalRef(entitlement.getExternalRef());
		} else {
			// An empty reference is replaced by a random code, which goes through the same
			// uniqueness check and is assigned to the entity only after passing.
			externalRef = getRandomCode();
			entitlementExtRefCheck.setExternalRef(externalRef);
		}
		Application appToCheck = new Application();
		appToCheck.setTarget(application.getTarget());
		entitlementExtRefCheck.setApplication(appToCheck);
		entitlementExtRefCheck.setType(typeId);
		if (fT != null) {
			entitlementExtRefCheck.setFunctionalityType(fT);
		}
		entitlementExtRefCheck = (Entitlement) cntSQL.cmdHome.checkID(entitlementExtRefCheck, false);
		if (entitlementExtRefCheck.getKey() != null) {
			if(!safeCreate) {
				throw new BackendException(720);
			} else {
				throw new RetryException(new DBMSException(720));				
			}
		}

		if(entitlement.getExternalRef() == null || entitlement.getExternalRef().trim().equals("")) {
			entitlement.setExternalRef(externalRef);
		}

		// Fulfilled entries with no functionality type get the shared type named by
		// externalPermissionType, created on first use for that application.
		if((entitlementBean.isFulFilled()!=null && entitlementBean.isFulFilled()) && fT==null) {
			fT = getProfileType(entitlement.getApplication());
		}
		entitlement.setFunctionalityType(fT);


		//settaggi default

		entitlement.setSod(1L);


		//riferimento person se presente
		Person p = entitlement.getPerson();
		if (p != null) {
			p = (Person) cntSQL.cmdHome.checkID(p, true);
			entitlement.setPerson(p);
		}
		// riferimento job family se presente
		EntitlementFamily jrf = entitlement.getFamily();
		if (jrf != null) {
			jrf = (EntitlementFamily) cntSQL.cmdHome.checkID(jrf, true);
			entitlement.setFamily(jrf);
		}

		// An empty code is filled with a random one, separate from any random external reference
		// generated above.
		if(entitlement.getCode() == null || entitlement.getCode().equalsIgnoreCase(""))
			entitlement.setCode(getRandomCode());

		try {
			entitlement = cntSQL.cmdHome.saveORupdate(entitlement);
		} catch (DBMSException e) {
			// Save failures are rethrown as is, or wrapped in RetryException when safeCreate is
			// set, the same as the conflict checks.
			if(!safeCreate) {
				throw e;
			} else {
				throw new RetryException(e);			
			}
		}
		writeToAccount(100,entitlement.getName(), entitlement.getApplication()==null ? null :entitlement.getApplication().getName());

		//Creazione record con dati incompatibilita per l'entitlement
		// prendo il record environment della versione utilizzata
		Environment env = RealmSetting.getRpdEnv(cntSQL.dbUser);

		// Each new entitlement gets an incompatibility row for the current environment with all
		// counters and the compute time at zero, which findExtRole then reads as no
		// incompatibility.
		EntitlementIncompKey eiK = new EntitlementIncompKey(entitlement.getId(), env.getId());
		EntitlementIncomp ei = new EntitlementIncomp(eiK);
		ei.setCompTime(0L);
		ei.setHigh(0);
		ei.setMedium(0);
		ei.setLow(0);
		ei.setHigh2(0);
		ei.setMedium2(0);
		ei.setLow2(0);
		cntSQL.cmdHome.saveORupdate(ei);
		
		PMQueries pmQueries = new PMQueries(logger);
		pmQueries.setDAO(this);
		pmQueries.entitlementFlatHierAlign(entitlement.getId(), null);		

		// The bean is built before the internal create event is sent, so the event does not change
		// what is returned.
		EntitlementBean eB = (EntitlementBean) converter.HB2AB(entitlement);

		// notifica evento interno di creazione
		notifyInternalEvent(entitlement,null, LiveEvents.INTERNAL_ENTITLEMENTCREATE);

		logger.debug("STOP ");


		return eB;

	}

	public void deleteExternalRole(EntitlementBean entitlementBean) throws BackendException{

		// Only the type check happens here; the rest of the deletion is done by EntitlementDAO
		// without its own type check.
		if (!isExternalRole(entitlementBean)){
			throw new DBMSException(709);
		}
		EntitlementDAO dao = new EntitlementDAO(logger);
		dao.setDAO(this);

		dao.deleteEntitlementNoTypeCheck(entitlementBean);

	}


	/**
	 * Aggiorna la entitlement esclusivamente in relazione all'attributo utilizzato nella sincronizzazione 
	 * esterno con conoscenza sincronizzazione corrente  
	 * @param entitlementBean
	 * @return
	 * @throws BackendException
	 */
	public EntitlementBean updateTouchAttr(EntitlementBean entitlementBean)
			throws BackendException {
		// Only attr4 is copied from the bean onto the stored row; every other field in the bean is
		// ignored. The id must point to an existing entitlement.
		Entitlement entitlement = new Entitlement();
		entitlement.setId(entitlementBean.getId());
		entitlement = (Entitlement) cntSQL.cmdHome.checkID(entitlement, true);
		entitlement.setAttr4(entitlementBean.getAttr4());
		entitlement = cntSQL.cmdHome.saveORupdate(entitlement);
		entitlementBean = (EntitlementBean) converter.HB2AB(entitlement);
		return entitlementBean;
	}

	/**
	 * Tutti gli entitlement di una applicazione che non rispettano il flag passato verranno cancellati  
	 * @param applicationId
	 * @param flag
	 * @throws BackendException
	 */
	public void removeUntouched(long applicationId,String flag)
			throws BackendException {
		// Bulk HQL delete of external permissions (extType 3) and roles (extType 4) in the
		// application whose stamp differs from flag. It runs as one statement in the database
		// without loading the entities. The explicit "is null" test is needed because "!=" is
		// never true for a null attr4, so unstamped rows would otherwise survive. Example: with
		// flag "S2", rows stamped "S1" or unstamped are removed and rows stamped "S2" remain.
		org.hibernate.Query qr = cntSQL.cmdHome.getSession().createQuery("delete from " 
				+ com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement.class.getName() 
				+ " e where " +
						"(e.extType=:perm or e.extType=:extrol) and e.application=:app " +
						"and (e.attr4 is null or e.attr4!=:flag)");
		Application appl=new Application();
		appl.setId(applicationId);
		appl=(Application)cntSQL.cmdHome.checkID(appl,true);
		qr.setParameter("perm", 3);
		qr.setParameter("extrol",4);
		qr.setParameter("app", appl);
		qr.setParameter("flag", flag);
		int result = qr.executeUpdate();
		logger.warn("Removed "+result+" entitlements from application "+appl.getName());
	}
	/**
	 * Tutti gli entitlementhier di una applicazione che non rispettano il flag passato verranno cancellati
	 * e la tabella di flatten dei parent coinvolti riallineata  
	 * @param applicationId
	 * @param flag
	 * @throws BackendException
	 */
	@SuppressWarnings("unchecked")
	public void realignUntouchedHier(long applicationId,String flag)
			throws BackendException {		
		// Selects links whose stamp is null or differs from flag and whose parent is an extType 4
		// role of the application, returning the link id and the parent entity.
		Query q = cntSQL.cmdHome.getSession().createQuery("select eh.id, eh.parent from " 
				+ com.jaldefen.profilemanager.backend.hbean.entitlement.EntitlementHier.class.getName() 
				+ " eh, "
				+ com.jaldefen.profilemanager.backend.hbean.entitlement.Entitlement.class.getName()
				+" e where (eh.attr4 is null or eh.attr4 != :flag) " +
				"and eh.parent = e.id and e.extType=:extrol and e.application = :app");
		Application appl=new Application();
		appl.setId(applicationId);
		appl=(Application)cntSQL.cmdHome.checkID(appl,true);
		q.setParameter("extrol",4);
		q.setParameter("app", appl);
		q.setParameter("flag", flag);
		List<Object[]> result4q = q.list();
		// Parent ids go into a set so each parent is realigned once. Example: three stale links
		// under two parents give three removals and two realignments.
		HashSet<Long> ehParentId=new HashSet<Long>(); 
		for (int i = 0; i < result4q.size(); i++) {
			Object[] obj = result4q.get(i);
			Long entHierId=(Long) obj[0];
			Entitlement entHierParent=(Entitlement) obj[1]; 
			ehParentId.add(entHierParent.getId());
			EntitlementHier eH=new EntitlementHier();
			eH.setId(entHierId);
			// Links are removed one by one by id, before any realignment runs.
			getCntSQL().cmdHome.remove(eH);
		}
		logger.warn("Removed "+result4q.size()+" entitlement hier from application "+appl.getName());
		PMQueries pmQueries = new PMQueries(logger);
		pmQueries.setDAO(this);
		for (Long parentId : ehParentId) {
			pmQueries.entitlementFlatHierAlign(parentId, null);			
		}
		logger.warn("Realigned "+ehParentId.size()+" entitlement flat hier from application "+appl.getName());
	}	
	
	/**
	 * Find-or-create: the lookup by name and application creates the type only when no key comes
	 * back, so repeated calls reuse one row per application.
	 */
	private FunctionalityType getProfileType(Application appl) throws BackendException {
		FunctionalityType ft = new FunctionalityType();
		ft.setName(externalPermissionType);
		ft.setApplication(appl);
		ft = (FunctionalityType)cntSQL.cmdHome.checkID(ft, false);
		if (ft.getKey() == null) {
			ft = cntSQL.cmdHome.saveORupdate(ft);
		}
		return ft;
	}

	/**
	 * A null type fails with 709. A type equal to GROUP's code or above PERMISSION's code is not
	 * external, and all other types are. Callers turn false into DBMSException 709.
	 */
	private boolean isExternalRole(EntitlementBean entitlementBean) throws BackendException{
		Long type = entitlementBean.getType();
		if (type == null) {
			throw new DBMSException(709);
		}else if(type == EntitlementType.GROUP.getCode() ||type > EntitlementType.PERMISSION.getCode()){
			return false;
		}else{
			return true;
		}
	}	


}
